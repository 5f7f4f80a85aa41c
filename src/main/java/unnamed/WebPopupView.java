/*
 * Full-screen popup that shows a URL in a WebView. Loading starts in the constructor, and
 * PopupWebViewClient calls show on the first page that finishes without an error, which puts this
 * view into a Dialog. hide runs on a load error, when the page closes its window and, if
 * closeOnBack is set, on the back key. The listener gets onPageError and onHidden.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebPopupView extends RelativeLayout {
    Activity activity;
    private boolean closeOnBack = true;
    private Dialog dialog = null;
    boolean loaded = false;
    WebPopupListener listener = null;
    private WebView webView;

    public WebPopupView(Activity activity, String url, boolean closeOnBack) {
        super(activity);
        this.activity = activity;
        this.closeOnBack = closeOnBack;
        this.webView = new WebView(activity);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);

        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new PopupWebViewClient(this));
        this.webView.setWebChromeClient(new PopupChromeClient(this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.webView, layoutParams);
    }

    public static WebPopupView create(Activity activity, String url, boolean closeOnBack) {
        return new WebPopupView(activity, url, closeOnBack);
    }

    public void setOnChangedListener(WebPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Called by PopupWebViewClient on the first page finish without an error. The popup takes
     * focus, so that its own dispatchKeyEvent gets the back key.
     */
    public void show() {
        this.dialog = new Dialog(this.getContext(), android.R.style.Theme_Black_NoTitleBar);
        this.dialog.setContentView(this);
        this.dialog.show();
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    /**
     * Detaches the view, dismisses the dialog, drops the activity reference and then notifies the
     * listener; it can run more than once, and each run calls onHidden.
     */
    public void hide() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        this.activity = null;
        if (this.listener != null) {
            this.listener.onHidden();
        }

    }

    /**
     * The back key is consumed on both down and up, and the popup hides on the up event only when
     * closeOnBack is set; any other key is reported as not handled.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.closeOnBack) {
                    this.hide();
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
