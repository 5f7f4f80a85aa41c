package com.fenvoro.tab;

import com.fenvoro.lemonade.PuffinPage;

import unnamed.BrowserTab;
import unnamed.TabConfig;

/**
 * A tab of a single-tab screen: a browser tab that remembers the URL it opened with and the page
 * the engine created for it.
 */
public class Tab extends BrowserTab {

    /**
     * The page once the engine has created it; null before that and after the page closed.
     */
    public PuffinPage mContent;

    private final String mInitialUrl;

    public Tab(TabConfig config, int width, int height, String initialUrl) {
        super(config, width, height, initialUrl, false);
        mInitialUrl = initialUrl;
    }

    /**
     * The tab's next page is the next entry of its history.
     */
    public boolean hasNextPage() {
        return canGoForward();
    }

    public void showNextPage() {
        goForward();
    }

    /**
     * This tab's page when it has the given page id, else null.
     */
    public PuffinPage findPage(int id) {
        return getPageId() == id ? getPuffinPage() : null;
    }

    public void loadInitialPage() {
        loadUrl(mInitialUrl);
    }

    public void destroy() {
        close();
    }
}
