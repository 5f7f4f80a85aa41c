/*
 * Keeps one shared list of search engines, lazily created by getInstance and rebuilt on each
 * onAction call from BrowserClient's page list. Each page string yields one SearchEngine filled
 * from its fields. The old list is cleared first, so entries never carry over between calls.
 */
package unnamed;

import android.text.Html;

import com.fenvoro.lemonade.BrowserClient;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchEngines implements ActionCallback
{
    private static final String LOGTAG = null;
	public static SearchEngines instance = null;
	public static SearchEngines getInstance() {
		if(instance == null) 
			instance = new SearchEngines();
		
		return instance;
	}
	
    private boolean enabled;
	private ArrayList engines = new ArrayList();
	
	public void setEnabled(boolean enable) {
		enabled = enable;
	}
	
	@Override
	public void onAction() {
		// An empty array leaves the list empty after the clear below.
		String[] pages = BrowserClient.getInstance().getPageList();

		// Remove old entries
		engines.clear();

		// Process engine entries
		for (int i = 0; i < pages.length; i++) {
			// The engine is added whether or not its fields appear, so an entry lacking a key
			// keeps null for that field.
			SearchEngine engine = new SearchEngine(this);

			// Each page string is tab-separated key=value fields. Unknown keys are ignored, and
			// values are HTML-decoded, so "name=A&amp;B" yields "A&B".
			String[] value = pages[i].split("\t");
			for (int j = 0; j< value.length; j++) {

			    // The key is the text before the first '=' and the value is everything after it,
			    // so "search_url=a?q=b" gives the value "a?q=b". A field with no '=' makes
			    // substring throw, which ends the rebuild with only the engines added so far.
			    String key = value[j].substring(0, value[j].indexOf("="));
			    // If a key repeats within one entry, the later value overwrites the earlier one.
			    if (key.equals("id")) {
				engine.id = Html.fromHtml(value[j].substring(value[j].indexOf("=") + 1)).toString();
			    } else if (key.equals("name")) {
				engine.name = Html.fromHtml(value[j].substring(value[j].indexOf("=") + 1)).toString();
			    } else if (key.equals("search_url")) {
				engine.searchUrl = Html.fromHtml(value[j].substring(value[j].indexOf("=") + 1)).toString();
			    } else if (key.equals("match_url")) {
				engine.matchUrl = Html.fromHtml(value[j].substring(value[j].indexOf("=") + 1)).toString();

				// The decoded matchUrl is compiled as a regular expression, and invalid syntax
				// throws PatternSyntaxException.
				engine.matchPattern = Pattern.compile(engine.matchUrl);
			    }
			}



			engines.add(engine);
		}

	}
}
