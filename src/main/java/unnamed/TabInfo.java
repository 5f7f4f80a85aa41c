/*
 * Holds one browser tab's state for TabManager: its URL, title, page id, the BrowserTab view
 * showing it and its navigation history. The full constructor passes -1 as the page id to
 * TabConfig, then keeps the id the new view reports. recreateView builds a replacement view for
 * the stored URL and page id and restores the saved history into it. loadPending is set by
 * TabManager when it closes the view to free memory.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.puffinFB.R;

public class TabInfo {
  protected String url;
  protected String title;
  protected BrowserTab view;
  protected int pageId;
  protected boolean loadPending = false;
  private Handler mHandler = new Handler();
  /**
   * Starts with current index -1 and no entries, so canGoBack is false until real history is
   * stored.
   */
  private NavigationHistoryInfo navigationHistory = new NavigationHistoryInfo(-1, new String[0], new String[0]);

  public TabInfo() {}

  public TabInfo(Activity activity, PageEventListener listener, String url, int width, int height, boolean useWebView) {
    this.url = url;
    this.title = activity.getString(R.string.new_tab);
    this.loadPending = false;
    DebugLog.error("lemon_app", "ComboPuffinView.create width=" + width + " height=" + height);
    TabConfig config = new TabConfig(activity, BrowserClient.getInstance(), listener, -1);
    this.view = BrowserTab.create(config, width, height, url, useWebView);
    this.pageId = this.view.getPageId();
  }

  public void recreateView(Activity activity, PageEventListener listener, int width, int height) {
    TabConfig config = new TabConfig(activity, BrowserClient.getInstance(), listener, this.pageId);
    // The view is recreated with useWebView false, whatever the tab was created with.
    this.view = BrowserTab.create(config, width, height, this.url, false);
    this.loadPending = false;

    // History is restored only when at least one title is stored.
    if ((getNavigationHistory() != null) && (getNavigationHistory().mTitle.length > 0))
      this.view.restoreHistory(getNavigationHistory());
  }

  NavigationHistoryInfo getNavigationHistory() {
    return this.navigationHistory;
  }

  void setNavigationHistory(NavigationHistoryInfo navigationHistory) {
    this.navigationHistory = navigationHistory;
  }

  /**
   * True only when at least one entry precedes the current one.
   */
  public boolean canGoBack() {
    return this.navigationHistory.mCurrentIndex > 0;
  }
}
