/*
 * Wraps one browser tab around one of two back ends: a PuffinPage, or a PuffinWebView that the
 * five-argument constructor builds when asked for an incognito tab. Most operations check
 * puffinPage first and fall back to fallbackView, so whichever object the constructor created
 * handles navigation, lifecycle and loading. Events flow the other way: the page objects call the
 * notify and on methods here, and these forward them to the PageEventListener taken from the
 * TabConfig, adding this tab where the listener needs it. The view size is held in static fields
 * and so is shared by every tab.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

public class BrowserTab {
	private Activity activity = null;
	protected PuffinPage puffinPage = null;
	protected PuffinWebView fallbackView = null;
	private PageEventListener tabListener;
	private BrowserClient browserClient;

	/**
	 * Shared by all tabs. The five-argument constructor overwrites them, and the one-argument
	 * constructor passes whatever values were last stored, or 0 if none were.
	 */
	private static int viewWidth, viewHeight;
    private boolean active = false;
    private boolean loadFlag = false;
    /**
     * Changed only through applyUserAgentMode; getUserAgentMode turns the pair into 0, 1 or 2.
     */
    private boolean forceMobile = false;
    private boolean forceDesktop = false;
    private boolean fullscreen = false;
    /**
     * Stays -1 until setProgress is called; notifyProgressChanged does not update it.
     */
    private int progress = -1;
    private int pendingFlags = 0;

	public static BrowserTab create(TabConfig config) {
		return new BrowserTab(config);
	}

    public static BrowserTab create(TabConfig config, int width, int height,
                                    String url, boolean isIncognito) {
		return new BrowserTab(config, width, height, url, isIncognito);
	}

	/**
	 * Builds a PuffinPage with no start URL at the shared static size, then attaches it with
	 * attachToCombo. fallbackView stays null, so every call routes to the page.
	 */
	public BrowserTab(TabConfig config) {
		activity = config.activity;
		tabListener = config.tabListener;
        browserClient = config.browserClient;
        puffinPage = PuffinPage.create(activity, this.browserClient, false, this, viewWidth, viewHeight, null, config.options);
        puffinPage.attachToCombo();

	}

	/**
	 * Stores width and height in the static fields before creating anything, so tabs made later
	 * with the one-argument constructor reuse them. An incognito request builds only a
	 * PuffinWebView and loads url into it directly, leaving puffinPage null. Otherwise the
	 * PuffinPage receives the URL at creation, and no attachToCombo call follows.
	 */
	public BrowserTab(TabConfig config, int width, int height, String url, boolean isIncognito) {
		activity = config.activity;
		tabListener = config.tabListener;
		browserClient = config.browserClient;

		viewWidth = width;
		viewHeight = height;

		if (isIncognito) {
			fallbackView = PuffinWebView.create(activity, this, this.browserClient.getNativeVersion(), true);
			fallbackView.loadUrl(url);
		} else {
			puffinPage = PuffinPage.create(activity, this.browserClient, true, this, viewWidth, viewHeight, url, config.options);
		}
	}

	/**
	 * Returns the page's content layout, or else the fallback web view itself, which is a
	 * ViewGroup here. The fallback path logs an error, and the result is null when neither back
	 * end exists.
	 */
	public View getContainerView() {
		ViewGroup group;
		if (puffinPage != null) {
			group = puffinPage.getContentLayout();
		} else {
			DebugLog.error("lemon_java", "getContainerView return mPuffinWebView="+fallbackView);
			group = fallbackView;
		}
		return group;
	}

    /**
     * Acts only when at least one flag differs from the stored value, so repeated calls with the
     * same pair do nothing. Unlike most methods here it tries fallbackView first, and that view
     * receives only the mobile flag; the page receives both flags.
     */
    public void applyUserAgentMode(boolean forceDesktopUA, boolean forceMobileUA) {
        if (forceDesktop != forceDesktopUA || forceMobile != forceMobileUA) {
            DebugLog.debug("lemon_java", "------------forceMobileUA changed to forceDesktop=" + forceDesktopUA + " forceMobile=" + forceMobileUA + " mClient.getMobileBrowserSetting()=" + this.browserClient.getMobileBrowserSettingNativeCallback());
            forceDesktop = forceDesktopUA;
            forceMobile = forceMobileUA;
            if (fallbackView != null) {
                fallbackView.setMobileMode(forceMobile);
            } else if (puffinPage != null) {
                puffinPage.invokeX(forceDesktop, forceMobile);
            }
        }
    }

	public boolean canGoBack() {
		if (puffinPage != null) {
			return puffinPage.canGoBack();
		} else if (fallbackView != null) {
			return fallbackView.canGoBack();
		}
		return false;
	}

	public boolean canGoForward() {
		if (puffinPage != null) {
			return puffinPage.canGoForward();
		} else if (fallbackView != null) {
			return fallbackView.canGoForward();
		}
		return false;
	}

	public void goBack() {
		if (puffinPage != null) {
			puffinPage.goBack();
		} else if (fallbackView != null) {
			fallbackView.goBack();	
		}
	}

	public void goForward() {
		if (puffinPage != null) {
			puffinPage.goForward();
		} else if (fallbackView != null) {
			fallbackView.goForward();
		}
	}

	public boolean isIncognito() {
		return false;
	}

	/**
	 * Without a PuffinPage the tab counts as ready at once, even when fallbackView is null.
	 */
	public boolean isReady() {
		if (puffinPage != null) {
			return puffinPage.isVisible();
		} else {
			return true;
		}
	}

	public void loadUrl(String url) {
		if (puffinPage != null) {
			puffinPage.loadUrl(url);
		} else if (fallbackView != null) {
			fallbackView.loadUrl(url);
		}
	}

	public void reload() {
		if (puffinPage != null) {
			puffinPage.invokeEFromPage();
		} else if (fallbackView != null) {
			fallbackView.reload();
		}
	}

	/**
	 * On the fallback path, pausing only runs the onHideCustomView hook, which is empty in this
	 * class.
	 */
	public void onPause() {
		if (puffinPage != null){
			puffinPage.onPause();
		} else if (fallbackView != null) {
			onHideCustomView();
		}
	}

	/**
	 * Only the PuffinPage has a stop step; a fallback tab ignores onStop, and onResume does
	 * nothing for it either.
	 */
	public void onStop() {
        if (puffinPage != null) {
            puffinPage.onStop();
        }
	}

	public void onResume() {
		if (puffinPage != null) {
			puffinPage.onResume();
		} else if (fallbackView != null) {
			// no-op
		}
	}

	/**
	 * The active flag is stored whichever back end exists. A fallback view takes focus when
	 * activated and runs the onHideCustomView hook when deactivated.
	 */
	public void setActive(boolean isActiveFlag) {
		this.active = isActiveFlag;
		if (puffinPage != null) {
			puffinPage.setActivated(isActiveFlag);
		}else if (fallbackView != null)  {
			if (isActiveFlag) {
				fallbackView.requestFocus();
			} else {
				onHideCustomView();
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	public void close() {
		if (puffinPage != null) {
			puffinPage.y();
		} else if (fallbackView != null) {
			fallbackView.destroy();
        }
    }

	/**
	 * Returns -1 when there is no PuffinPage, for instance on an incognito tab.
	 */
	public int getPageId(){
		int pageId = -1;
		if (puffinPage != null) {
			pageId = puffinPage.invokeGpid();
		}
		return pageId;
	}
	
	public PuffinPage getPuffinPage() {
		return puffinPage;
	}

    public PuffinWebView getFallbackView() {
        return fallbackView;
    }

	public boolean isFullscreen() {
		return this.fullscreen;
	}

    /**
     * Desktop wins when both flags are set, so applyUserAgentMode(true, true) makes this return 1.
     * Mobile alone gives 2, and neither flag gives 0.
     */
    public int getUserAgentMode() {
        if (forceDesktop)        return 1;
        else if (forceMobile)    return 2;
        else                     return 0;
    }

	/**
	 * Ignored on a fallback tab.
	 */
	public void restoreHistory(NavigationHistoryInfo info) {
		if (puffinPage != null) {
			puffinPage.restoreNavigationHistory(info);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public String getUrl() {
		if (puffinPage != null) {
			return puffinPage.getUrl();
		} else if (fallbackView != null) {
			return fallbackView.getUrl();
		}
		return null;
	}

	/**
	 * Acts only on the fallback web view; a PuffinPage tab ignores this call and resumeTimers.
	 */
	public void pauseTimers() {
		if (fallbackView != null) {
			fallbackView.pauseTimers();
		}
	}

	public void resumeTimers() {
		if (fallbackView != null) {
			fallbackView.resumeTimers();
		}
	}

	public void stopLoading() {
		if (puffinPage != null) {
			puffinPage.showImgRefineView();
		}
	}

	public void releaseResources() {
		if (puffinPage != null) {
			puffinPage.invokeCcsuFromPage();
		}
	}

	/**
	 * Clears the flag and asks the page to exit, but unlike exitFullscreen it does not notify the
	 * listener.
	 */
	public void resetFullscreen() {
		fullscreen = false;
        if (puffinPage != null) {
            puffinPage.exitFullscreen();
        }
    }

	/**
	 * Stores the flag, then reports the change to the listener. This method and every forwarding
	 * method below use tabListener without a null check, so a TabConfig without a listener makes
	 * them throw NullPointerException.
	 */
	public void setLoadFlag(boolean isLoading) {
		this.loadFlag = isLoading;
		this.tabListener.onLoadingChanged(this, isLoading);
	}

	public void notifyProgressChanged(int progress) {
		this.tabListener.onProgressChanged(this, progress);
	}

	public void notifyNewNavigation(String url) {
		this.tabListener.onNewNavigation(this, url);
	}

	public void notifyTitleChanged(String title) {
		this.tabListener.onReceivedTitle(this, title);
	}

	public void notifyUrlChanged(String url) {
		this.tabListener.onReceivedUrl(this, url);
	}

	public void notifyFaviconUrlChanged(String faviconUrl) {
		this.tabListener.onReceivedFaviconUrl(this, faviconUrl);
	}

	public void notifyUnknownScheme(String url) {
		this.tabListener.onLoadUnknownScheme(this, url);
	}

	public void notifyExternalLink(String url, String user) {
		this.tabListener.onExternalLink(url, user);
	}

	/**
	 * Page-level callbacks pass the PuffinPage instead of this tab, so the listener sees which
	 * page changed.
	 */
	public void notifyPageActivated(PuffinPage page) {
		this.tabListener.onPageActivated(page);
	}

	public void notifyPageCreated(PuffinPage page) {
		this.tabListener.onPageCreated(page);
	}

	public void notifyPageClosing(PuffinPage page) {
		this.tabListener.onPageClosing(page);
	}

	public void notifyPageReady(PuffinPage page) {
		this.tabListener.onPageReady(page);
	}

	public void notifyPageDeactivating(PuffinPage page) {
		this.tabListener.onPageDeactivating(page);
	}

	/**
	 * The JavaScript dialog callbacks return the listener's answer unchanged, so the listener
	 * decides whether the dialog was handled.
	 */
	public boolean onJsAlert(PuffinPage page, String url, String message,
							 JsResult result, boolean triggeredByUser) {
		return this.tabListener.onJsAlert(page, url, message, result, triggeredByUser);
	}

	public boolean onJsConfirm(PuffinPage page, String url, String message,
							   JsResult result, boolean triggeredByUser) {
		return this.tabListener.onJsConfirm(page, url, message, result, triggeredByUser);
	}

	public boolean onJsPrompt(PuffinPage page, String url, String message,
							  String defaultValue, JsResult result, boolean triggeredByUser) {
		return this.tabListener.onJsPrompt(page,url,message,defaultValue,result,triggeredByUser);
	}

	public void onAskSaveLogin(PuffinPage page, boolean update) {
		this.tabListener.onSaveLogin(page, update);
	}

	public void onFileChooserRequested(PuffinPage page, boolean multiple, String acceptType, boolean showChooser) {
		this.tabListener.onShowFileChooser(page, multiple, acceptType, showChooser);
	}

	/**
	 * The listener creates the new tab and returns it; openPopup only asks the listener to open
	 * the URL and returns nothing.
	 */
	public BrowserTab openNewTab(String url) {
		return this.tabListener.createTab(url);
	}

	public void openPopup(String url) {
		this.tabListener.openUrlInNewTab(url);
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, long lastModified) {
        this.tabListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength, lastModified);
    }

    public void notifyHistoryChanged(NavigationHistoryInfo info) {
        this.tabListener.onHistoryUpdated(this, info);
    }

	public void notifyFaviconReceived(Bitmap favicon) {
		this.tabListener.onFaviconReceived(this, favicon);
	}

	/**
	 * Empty hooks for custom views and video. onPause and setActive(false) call onHideCustomView
	 * on the fallback path, so a subclass override runs at those points.
	 */
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {}
	public void onHideCustomView() {}
	public android.graphics.Bitmap getDefaultVideoPoster() {return null;}
	public View getVideoLoadingProgressView() {return null;}

	/**
	 * Comes from the listener, not from this tab's fallbackView.
	 */
	public WebView getWebView() {
		return this.tabListener.getWebView();
	}

	public void onTabClosed() {
		this.tabListener.onTabClosed(this);
	}

	/**
	 * The listener is told before the flag changes, so inside the callback isFullscreen still
	 * reports the old state; exitFullscreen keeps the same order.
	 */
	public void enterFullscreen() {
		tabListener.onEnterFullscreen();
		this.fullscreen = true;
	}

	public void exitFullscreen() {
		tabListener.onExitFullscreen();
		this.fullscreen = false;
	}
}
