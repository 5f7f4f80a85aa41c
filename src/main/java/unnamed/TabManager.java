/*
 * Process-wide registry of browser tabs, kept in a Stack whose top element is the current tab.
 * init must run before getInstance returns non-null, and the static helpers other than onLowMemory
 * rely on that. Adding a tab pushes it and reports it to the TabStateListener. Closing tabs pops
 * or removes them, tells the listener which view was hidden and which shown, and calls showHomeTab
 * when the new top has no view. On low memory, views of middle tabs are closed and flagged
 * loadPending so showHomeTab can rebuild them when they become current.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.os.Debug;
import android.os.Handler;

import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

import java.util.Iterator;
import java.util.Stack;

public class TabManager {
	private static TabManager instance = null;
	/**
	 * Index 0 is the bottom tab; lastElement is the current tab.
	 */
	private Stack tabs = new Stack();
	private LemonController callback;
	/**
	 * Total PSS in kilobytes from the last low-memory check.
	 */
	private int totalPss = 0;
	private TabStateListener viewListener;
	private Handler mHandler = new Handler();

	public TabManager(LemonController callback, TabStateListener viewListener, boolean reserved) {
		this.callback = callback;
		this.viewListener = viewListener;
	}

	/**
	 * A second call keeps the first instance and ignores its arguments. The return value is false
	 * in every case.
	 */
	public static boolean init(LemonController callback, TabStateListener viewListener) {
		if (instance == null) {
			instance = new TabManager(callback, viewListener, false);
						
		}
		return false;
	}

	public static TabManager getInstance() {
		return instance;
	}

	/**
	 * Needs a live instance. Afterwards getInstance returns null until init runs again.
	 */
	public static void onDestroy() {
		instance.destroy();
		instance = null;
	}

	public static void onLowMemory() {
		if (instance != null)
			instance.updateMemoryInfo();
	}

	public static void resumeAllTimers() {
		instance.resumeTimers();
	}

	public static void pauseAllTimers() {
		instance.pauseTimers();
	}

	/**
	 * callback is cleared first, and that is what isDestroyed checks, so removeTab then skips
	 * removing entries and showing a replacement.
	 */
	private void destroy() {
		this.callback = null;
		Iterator iterator = this.tabs.iterator();
		while (iterator.hasNext()) {
			TabInfo info = (TabInfo) iterator.next();
			if (info.view != null) {
				info.view.close();
				info.view = null;
			}
		}
		this.tabs.clear();
		this.viewListener = null;
	}

	private void updateMemoryInfo() {
		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		this.totalPss = memoryInfo.getTotalPss();
		discardBackgroundTabs();
	}

	private void logTabs() {
		int i;
		DebugLog.debug("lemon_app", "----------Tab info----------");

		for (i = 0; i < this.tabs.size(); i++) {
			TabInfo tab = (TabInfo) this.tabs.elementAt(i);
			DebugLog.debug("lemon_app", "Tab position=" + i + " title=" + tab.title);
			DebugLog.debug("lemon_app", "      view=" + tab.view + " url=" + tab.url);
			DebugLog.debug("lemon_app", "      pageId=" + tab.pageId);

		}
	}

	// Closes the views of all tabs except the first and the current one.
	private void discardBackgroundTabs() {
		// With 5 tabs, indexes 1, 2 and 3 are closed; with 2 or fewer tabs, none are.
		for (int i = 1; i < this.tabs.size() - 1; i++) {
			TabInfo info = (TabInfo) this.tabs.elementAt(i);

			if (info.view != null) {
				// The flag records that the view was dropped; recreateView clears it when the tab
				// is rebuilt.
				info.loadPending = true;
				info.view.close();
				info.view = null;
			}

		}
	}

	/**
	 * Rebuilds the current tab's view at the size the listener reports, or asks the controller to
	 * open the initial page when no tab is left.
	 */
	private void showHomeTab() {
		TabInfo info = getCurrentTab();
		if (info != null) {
			Point tabSize = new Point();
			this.viewListener.getTabSize(tabSize);
			
			info.recreateView(this.callback.activity, this.callback, tabSize.x, tabSize.y);
		}
		else {
			this.callback.openInitialPage();
		}
	}

	private boolean isDestroyed() {
		return this.callback == null;
	}

	/**
	 * Pushing the tab makes it current before the listener is told it is shown.
	 */
	public void addNewTab(Activity activity, int width, int height, String url, boolean useWebView, int pageId) {
		TabInfo info = new TabInfo(activity, this.callback, url, width, height, useWebView);
		this.tabs.push(info);
		this.viewListener.onTabShown(info.view);
		logTabs();
	}

	public void closeOtherTabs() {
		// Needs at least two tabs. It pops size-1 tabs and keeps only the bottom one; with 4 tabs,
		// 3 are popped and tab 0 becomes current.
		if (this.tabs.size() >= 2) {
			this.viewListener.onTabHidden(getCurrentView());
			int i = this.tabs.size() - 1;
			for (int j = 0; j < i; j++) {
				TabInfo info = (TabInfo) this.tabs.pop();
				if (info.view != null) {
					info.view.close();

				}

			}
			// The remaining tab may have been discarded earlier, in which case showHomeTab
			// rebuilds its view.
			if (getCurrentView() == null)
				showHomeTab();
			this.viewListener.onTabShown(getCurrentView());
			getCurrentView().setActive(true);
		}
	}

	public void removeTab(BrowserTab view) {
		boolean wasCurrent = false;

		if (getCurrentView() == view)
			wasCurrent = true;

		if (wasCurrent)
			this.viewListener.onTabHidden(getCurrentView());
		

		// Tabs flagged loadPending are left in the stack.
		TabInfo info = findTab(view);
		if ((info != null) && (!info.loadPending)) {
			info.view.close();
			info.view = null;
			if (!isDestroyed())
				this.tabs.remove(info);
		}

		// Only when the removed view was current is the new top shown and activated.
		if ((wasCurrent) && (!isDestroyed())) {
			if (getCurrentView() == null)
				showHomeTab();
			this.viewListener.onTabShown(getCurrentView());
			getCurrentView().setActive(true);
		}
	}

	/**
	 * Requires at least one tab, because pop on an empty Stack throws EmptyStackException.
	 */
	public void closeCurrentTab() {
		this.viewListener.onTabHidden(getCurrentView());
		((TabInfo) this.tabs.pop()).view.close();
		if (getCurrentView() == null)
			showHomeTab();
		this.viewListener.onTabShown(getCurrentView());
		getCurrentView().setActive(true);
		logTabs();
	}

	/**
	 * Wraps a view the page already owns instead of creating one, and uses the page's display URL
	 * as the title.
	 */
	public void addTabFromPage(PuffinPage page) {
		TabInfo info = new TabInfo();
		info.url = page.getUrl();
		info.title = page.getDisplayUrl();
		info.pageId = page.invokeGpid();
		info.view = page.getComboPuffinView();
		this.tabs.push(info);
		this.viewListener.onTabShown(getCurrentView());
		logTabs();
	}


	/**
	 * Pauses the timers of each tab that still has a view, bottom to top.
	 */
	private void pauseTimers() {
		int i = 0;

		while (true) {

			TabInfo info;
			if (i >= this.tabs.size())
				return;

			info = (TabInfo) this.tabs.elementAt(i);

			if (info.view != null)
				info.view.pauseTimers();

			i++;
		}

	}

	// Resumes the timers of the first tab that still has a view.
	private void resumeTimers() {
		for (int i = 0; i < this.tabs.size(); i++) {
			TabInfo info = (TabInfo) this.tabs.elementAt(i);

			if (info.view != null) {
				info.view.resumeTimers();
				return;
			}

		}

	}

	public TabInfo getCurrentTab() {
		if (this.tabs.empty())
			return null;
		return (TabInfo) this.tabs.lastElement();
	}

	public TabInfo findTab(BrowserTab view) {
		Iterator iterator = this.tabs.iterator();
		while (iterator.hasNext()) {
			TabInfo info = (TabInfo) iterator.next();
			// Matches by identity, and tabs whose view was discarded never match.
			if ((info.view != null) && (info.view == view))
				return info;
		}
		return null;
	}

	public TabInfo findTabByPage(PuffinPage page) {
		return findTab(page.getComboPuffinView());
	}

	public int getTabCount() {
		return this.tabs.size();
	}

	public String getCurrentTitle() {
		TabInfo info = getCurrentTab();
		if (info != null)
			return info.title;
		return null;
	}

	public String getCurrentUrl() {
		TabInfo info = getCurrentTab();
		if (info != null)
			return info.url;
		return null;
	}

	public BrowserTab getCurrentView() {
		TabInfo info = getCurrentTab();
		if (info != null)
			return info.view;
		return null;
	}

	/**
	 * Precondition: the view must belong to a tab, because the result of findTab is dereferenced
	 * directly.
	 */
	public String getTabUrl(BrowserTab view) {
		TabInfo info = findTab(view);
		return info.url;
	}

	/**
	 * Returns false and changes nothing when no tab holds this view.
	 */
	public boolean setTabUrl(BrowserTab view, String url) {
		boolean success = false;

		TabInfo info = findTab(view);

		if (info != null) {
			info.url = url;
			success = true;
		}
		return success;
	}

	public boolean setTabTitle(BrowserTab view, String title) {
		boolean success = false;

		TabInfo info = findTab(view);

		if (info != null) {
			info.title = title;
			success = true;
		}
		return success;
	}

	public boolean setTabPageId(PuffinPage page, int pageId) {
		boolean success = false;
		TabInfo tab = findTabByPage(page);

		if (tab != null) {
			tab.pageId = pageId;
			success = true;
		}
		return success;
	}

	/**
	 * Fails only for a null tab; a null history is stored as given.
	 */
	public boolean setTabHistory(TabInfo tab, NavigationHistoryInfo navigationHistory) {
		boolean success = false;

		if (tab != null) {
			tab.setNavigationHistory(navigationHistory);
			success = true;
		}
		return success;
	}
}
