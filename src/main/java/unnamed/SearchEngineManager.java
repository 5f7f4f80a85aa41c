/*
 * Chooses the search engine list for the device locale and stores the default engine's URL in the
 * default shared preferences. Each engine entry is a string of tab-separated key=value pairs, read
 * with getEngineField. onAction narrows the session list to the most specific locale group, and
 * applyDefaultEngine then picks the saved engine and writes its localized URL. Both branches of
 * onAction end by asking BrowserClient to reload settings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.Html;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.util.ArrayList;

public class SearchEngineManager implements ActionCallback{
	private ArrayList searchEngines = null;
	
	/**
	 * The last matching key wins, and the value is everything after the first '=', so url=a=b
	 * yields a=b; a missing key gives null. The name check compares with ==, so it matches a
	 * caller's "name" literal, and such values go through Html.fromHtml to decode entities.
	 */
	public static String getEngineField(String engine, String field) {
		String[] fields = engine.split("\t");
		String ret = null;
		for (int i=0; i<fields.length; i++){
			int equalSign = fields[i].indexOf("=");
			if (equalSign!=-1 && fields[i].substring(0, equalSign).equals(field))
				ret = fields[i].substring(fields[i].indexOf("=")+1);
		}
		if (ret!=null && field=="name")
			ret = Html.fromHtml(ret).toString();
		return ret;
	}

	/**
	 * Expects a locale such as en-US, which fills {language} with en and {country} with US. A
	 * locale without '-' makes substring(0, -1) throw.
	 */
	public static String applyLocaleTemplate(String url) {
		String locale = LemonUtilities.getLocale();
		String language = locale.substring(0, locale.indexOf("-"));
		String country = locale.substring(locale.indexOf("-")+1);
		
		url = url.replace("{language}", language);
		url = url.replace("{country}", country);
		return url;
	}

	public static void applyDefaultEngine(String id) {
		if (BrowserClient.getInstance() == null) return;
		ArrayList engines = BrowserClient.getInstance().getSearchEngines();
		if (engines == null)
			return;
		Context context = LemonUtilities.getApplicationContext();
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		int selected = 0;
		// auto_search_engine, or an id with no match, leaves the index at 0, so the first engine
		// becomes the default. The engine comes from BrowserClient's list, not from the list that
		// onAction chose.
		if (!id.equals("auto_search_engine"))
			for (int i=0; i<engines.size(); i++)
				if (getEngineField((String)engines.get(i), "id").equals(id)) {
					selected = i;
					break;
				}
		editor.putString("default_search_engine_url", applyLocaleTemplate(getEngineField((String)engines.get(selected), "url")));
		editor.apply();
		// Searching stays enabled unless the chosen entry contains no_search_tag.
		SearchEngines.getInstance().setEnabled(!((String)engines.get(selected)).contains("no_search_tag"));
	}
	
	public ArrayList getSearchEngines(){
		return this.searchEngines;
	}
	
	@Override
	public void onAction() {
		Context context = LemonUtilities.getApplicationContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (BrowserClient.getInstance().isSessionEnabled()) {

			String[] allEngines = BrowserClient.getInstance().getSessionList();
			String defaultEngine = sp.getString("default_search_engine", "auto_search_engine");
			String locale = LemonUtilities.getLocale();
			String language = locale.substring(0, locale.indexOf("-"));
			
			ArrayList globalEngines = new ArrayList();
			ArrayList localeEngines = new ArrayList();
			ArrayList languageEngines = new ArrayList();
			
			// For the locale fr-CA, an fr-CA entry is a locale match, an fr-FR entry is a language
			// match, and an entry with no locale key is global.
			for (int i=0; i<allEngines.length; i++){
				String engineLocale = getEngineField(allEngines[i], "locale");
				if (engineLocale == null)
					globalEngines.add(allEngines[i]);
				else if (engineLocale.equalsIgnoreCase(locale))
					localeEngines.add(allEngines[i]);
				else if (engineLocale.substring(0, engineLocale.indexOf("-")).equalsIgnoreCase(language))
					languageEngines.add(allEngines[i]);
			}
			
			// The most specific non-empty group wins; if no locale or language entry matches, the
			// global group is used even when it is empty.
			if (localeEngines.size()>0)
				searchEngines = localeEngines;
			else if (languageEngines.size()>0)
				searchEngines = languageEngines;
			else
				searchEngines = globalEngines;
			
			applyDefaultEngine(defaultEngine);
		} else {
            // With sessions off, an empty string is stored as the default search URL.
            Editor edt = sp.edit();
            edt.putString("default_search_engine_url", "");
            edt.apply();
        }

		BrowserClient.getInstance().loadSettings();
	}
}
