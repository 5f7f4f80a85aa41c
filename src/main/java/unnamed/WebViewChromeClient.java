/*
 * Handles WebView browser-chrome events for a PuffinWebView. It relays titles, icons, progress,
 * custom views and window close to the view's BrowserTab, supplies the tab's WebView for new
 * windows, and shows the geolocation prompt. JavaScript dialogs are left to WebView's default
 * handling. The prompt dialog is stored on the PuffinWebView so a hide request can dismiss it, and
 * its three listeners answer the callback and clear the reference.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

class WebViewChromeClient extends WebChromeClient
{
    final PuffinWebView webView;
    WebViewChromeClient(PuffinWebView webView) { super(); this.webView = webView; }
    
    @Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) 
	{
		// Returning false from these JavaScript dialog hooks leaves WebView to show its own
		// dialog.
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) 
	{
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) 
	{
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		
		return false;
	}
	
	@Override
	public boolean onJsTimeout() {
		return false;
	}

	@Override
	public void onCloseWindow(WebView window) 
	{
		DebugLog.info("lemon_java", "webview onCloseWindow window=" + 
				window);
		
		if (webView.callbacks != null) 
			webView.callbacks.onTabClosed();
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) 
	{
		DebugLog.info("lemon_java", "webview onCreateWindow" +
				" isDialog=" + isDialog + 
				" isUserGesture=" + isUserGesture +
				" resultMsg=" + resultMsg);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(webView.activity);
    	// Windows opened without a user gesture are refused unless block_popup_windows is false;
    	// the preference defaults to true.
    	if (!isUserGesture && sharedPrefs.getBoolean("block_popup_windows", true))
    		return false;
        
		// Dialog windows are refused, as is any request while no BrowserTab is attached.
		if (webView.callbacks != null && !isDialog) 
		{
			// The tab's WebView is handed over through the transport in resultMsg, and sending the
			// message completes the new-window request.
			WebView child = webView.callbacks.getWebView();
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

			transport.setWebView(child);
			resultMsg.sendToTarget();
			return true;
		} 
		else 
		{
			return false;
		}
	}

	@Override
	public void onRequestFocus(WebView view) 
	{
		super.onRequestFocus(view);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) 
	{	
		DebugLog.info("lemon_java", "webview onProgressChanged progress=" +
				newProgress + " this=" + this);
		
		if (webView.callbacks != null)
		{
			
			webView.callbacks.notifyProgressChanged(newProgress);
		}
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() 
	{
    	DebugLog.debug("lemon_java", "webview onGeolocationPermissionsHidePrompt");
		// Only a prompt still on screen is dismissed, since each listener nulls the field once the
		// prompt is answered.
		if (webView.locationDialog != null)
			webView.locationDialog.dismiss();
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
	{
    	DebugLog.debug("lemon_java", "webview onGeolocationPermissionsShowPrompt" +
    			" origin=" + origin);

    	// An inactive or detached tab gets no prompt, and the callback is left without an answer.
    	if (webView.callbacks == null || !webView.callbacks.isActive())
		{
			return;
		}
		
		LayoutInflater layoutInflater = LayoutInflater.from(webView.activity);
		View inflateView = layoutInflater.inflate(LayoutRes.geolocation_permissions_prompt, null);

        TextView tv = (TextView) inflateView.findViewById(IdRes.message);
        String messageFormat = tv.getText().toString();
        String host = Uri.parse(origin).getHost();
        tv.setText(messageFormat.replace("%s", host));
    	
    	DebugLog.debug("lemon_java", "webview onGeolocationPermissionsShowPrompt" +
    			" message=" + tv.getText());
        
    	// The same checkbox goes to both the grant and deny listeners, so either can read whether
    	// to remember the choice.
    	CheckBox remember = (CheckBox) inflateView.findViewById(IdRes.remember);
    	
    	// Keeping the dialog on the PuffinWebView lets onGeolocationPermissionsHidePrompt dismiss
    	// it.
    	webView.locationDialog = new CancelableDialogBuilder(webView.activity)
    			.setView(inflateView)
    			.setPositiveButton(StringResources.share_location, 
    					new GeoAllowListener(this, callback, origin, remember))
    			.setNegativeButton(StringResources.decline,
    					new GeoDenyListener(this, callback, origin, remember))
    			.setOnCancelListener(new GeoCancelListener(this, callback, origin))
    			.show();
	}
	
	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) 
	{
		
		if (webView.callbacks != null)
		{	
			webView.callbacks.notifyFaviconReceived(icon);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) 
	{
		if (webView.callbacks != null)		
			webView.callbacks.notifyTitleChanged(title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) 
	{
		if (webView.callbacks != null)
		{
			webView.callbacks.onShowCustomView(view, callback);
		}
	}
	
	@Override
	public void onHideCustomView() 
	{
		if (webView.callbacks != null)
		{
			webView.callbacks.onHideCustomView();
		}
	}

	@Override
	public Bitmap getDefaultVideoPoster() 
	{
		// Without a BrowserTab, this method and getVideoLoadingProgressView both return null.
		if (webView.callbacks != null)
		{
			return webView.callbacks.getDefaultVideoPoster();
		}
		return null;
	}

	@Override
	public View getVideoLoadingProgressView() 
	{
		if (webView.callbacks != null)
		{
			return webView.callbacks.getVideoLoadingProgressView();
		}
		return null;
	}	
}
