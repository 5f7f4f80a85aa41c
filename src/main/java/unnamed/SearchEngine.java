/*
 * Holds one engine's id, name, search and match URLs and compiled match pattern, plus the
 * SearchEngines that created it.
 */
package unnamed;

import java.util.regex.Pattern;

public class SearchEngine
{
	public String id;
	public String name;
	public String searchUrl;
	public String matchUrl;
	Pattern matchPattern;
	
	final SearchEngines owner;
	
	public SearchEngine(SearchEngines engines)
	{
		owner = engines;
	}
}
