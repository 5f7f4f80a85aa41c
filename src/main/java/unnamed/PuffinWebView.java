/*
 * Configures a WebView for a browser tab and routes its events to a BrowserTab through
 * WebViewChromeClient and PuffinWebViewClient, which read the callbacks, activity and
 * locationDialog fields directly. The constructor applies fixed settings, then syncSettings
 * applies the flash mode and user-agent choice from shared preferences. loadUrl turns input that
 * looks like search words into a search engine URL before loading. setMobileMode and syncSettings
 * both end in setMobileView, which swaps between the default user agent and the one passed in.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvoro.lemonade.BrowserClient;

import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
public class PuffinWebView extends WebView
{
    /**
     * Set by WebViewChromeClient while a geolocation prompt is shown, and set back to null by each
     * of its three listeners.
     */
    AlertDialog             locationDialog = null;
    private boolean             reserved = false;
    private boolean             mobileMode = false;
    private boolean             extraFlag = false;
    Activity            activity;
    BrowserTab              callbacks;
    private String userAgent;

    public PuffinWebView(Activity activity, BrowserTab callbacks, String uaString, boolean reserved)
    {
        super(activity);
        
        this.activity = activity;
        this.callbacks = callbacks;
        this.extraFlag = reserved;

        setScrollbarFadingEnabled(true);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setMapTrackballToArrowKeys(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        // activity must already be set, since syncSettings reads preferences and resources through
        // it. The chrome and view clients are attached only after this call.
        syncSettings(uaString);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCachePath(this.activity.getDir("appCache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        CookieManager.getInstance().setAcceptCookie(true);

        setWebChromeClient(new WebViewChromeClient(this));
        setWebViewClient(new PuffinWebViewClient(this));

        setInitialScale(100);
        
        requestFocus();
    }
    
    public static PuffinWebView create(Activity activity, BrowserTab callbacks, String uaString, boolean reserved)
    {
        return new PuffinWebView(activity, callbacks, uaString, reserved);
    }
    
    @Override
    public void loadUrl(String url)
    {
        if (url == null)
            return;
        
        String finalUrl = url;
        Uri uri = Uri.parse(url);
        // Input without a scheme counts as search words when it has no dot or has a space.
        // "weather today" and "news" become searches, while "example.com" loads as typed.
        boolean searchKeywords = uri.getScheme() == null && (!url.contains(".") || url.contains(" "));
        
        if (searchKeywords) {
            String nativeSearchUrl = BrowserClient.getInstance().getSearchEngineNativeCallback();
            String keywords;
            
            try {
                // URLEncoder turns spaces into '+' and escapes other reserved characters, so "a b"
                // becomes "a+b". If UTF-8 is reported unsupported, the raw input is used instead.
                keywords = java.net.URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keywords = url;
            }
            
            // Every {keywords} placeholder in the engine's template is replaced by the encoded
            // words.
            finalUrl = nativeSearchUrl.replace("{keywords}", keywords);
            
            // The session entry records the built URL and the raw input, separated by a tab.
            BrowserClient.getInstance().setWebSession("search_bar", finalUrl + "\t" + url);
        }
        
        super.loadUrl(finalUrl);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }

    public void syncSettings(String uaString)
    {	
		WebSettings settings = getSettings();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        String flashMode = pref.getString("flash_mode", "AUTO");
        // index 1 (ON_DEMAND) when the stored value is not in the list
        int type = 1;
        CharSequence[] values = activity.getResources().getTextArray(ArrayRes.pref_flash_mode_values);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(flashMode)) {
                type = i;
                break;
            }
        }
        // Only positions 0 to 2 change the plugin state; any other matched position leaves the
        // state as it was.
        switch (type) {
        case 0: settings.setPluginState(WebSettings.PluginState.ON); break;
        case 1: settings.setPluginState(WebSettings.PluginState.ON_DEMAND); break;
        case 2: settings.setPluginState(WebSettings.PluginState.OFF); break;
        }
        
        this.userAgent = uaString;
        // The stored flag is inverted and defaults to true, so mobileMode is false unless
        // request_desktop_mode is set to false.
        this.mobileMode = !pref.getBoolean("request_desktop_mode", true);
        setMobileView(mobileMode);
        
        DebugLog.debug("lemon_java", "PuffinWebView syncSettings" + 
                " FlashMode=" + type + "(" + flashMode + ")" +
                " MobileMode=" + pref.getBoolean("mobile_browser_mode", false) +
                " uaString=" + uaString);
    }
    
    public void setMobileMode(boolean mobileMode) {
        // The argument is ORed with the preference, so a caller can switch mobile mode on but
        // cannot switch it off while the preference demands it.
        this.setMobileView(mobileMode || this.mobileMode);
    }
    
    private void setMobileView(boolean mobileMode) {
        DebugLog.error("lemon_java", "______________PuffinWebView setMobileView=" + mobileMode);
        WebSettings settings = getSettings();
        String url = getUrl();
        // maps.google.com always gets the default user agent
        if (mobileMode || (url!=null && url.contains("maps.google.com"))) {
            // Passing null restores WebView's built-in user agent.
            settings.setUserAgentString(null);
            DebugLog.error("lemon_java", "set uaString to default " +
                    settings.getUserAgentString());
        } else if (!mobileMode) {
            DebugLog.error("lemon_java", "set uaString to " + this.userAgent);
            settings.setUserAgentString(this.userAgent);
        } 
    }
}
