/*
 * Bundles the activity, client, listener and page options that BrowserTab's constructors read;
 * options is passed unchanged to PuffinPage.create.
 */
package unnamed;

import android.app.Activity;

import com.fenvoro.lemonade.BrowserClient;

public class TabConfig {
    public int options;
    public Activity activity = null;
    public BrowserClient browserClient = null;
    public PageEventListener tabListener = null;
    
    public TabConfig(Activity activity, BrowserClient bClient, PageEventListener tListener, int pageOption) {
        this.activity = activity;
        this.browserClient = bClient;
        this.tabListener = tListener;
        this.options = pageOption;
    }
}
