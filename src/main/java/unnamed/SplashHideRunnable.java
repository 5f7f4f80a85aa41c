/*
 * BrowserView posts this to its Handler, so hideSplash runs on that handler's thread.
 */
package unnamed;

class SplashHideRunnable implements Runnable {
    final BrowserView browserView;

    SplashHideRunnable(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void run() {
        this.browserView.hideSplash();
    }
}
