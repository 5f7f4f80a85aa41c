/*
 * Answers a geolocation prompt from WebViewChromeClient by denying the stored origin, then clears
 * the prompt reference on the PuffinWebView.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;

class GeoDenyListener implements DialogInterface.OnClickListener
{
    final WebViewChromeClient chromeClient;
    final GeolocationPermissions.Callback callback;
    final String origin;
    final CheckBox rememberBox;
    GeoDenyListener(WebViewChromeClient chromeClient, GeolocationPermissions.Callback callback, String origin, CheckBox rememberBox)
    {
        super();
        this.chromeClient = chromeClient; 
        this.callback = callback;
        this.origin = origin;
        this.rememberBox = rememberBox;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// With the checkbox ticked, WebView retains the denial, so later requests from this origin
		// are refused without a new prompt.
		callback.invoke(origin, false, rememberBox.isChecked());					

		chromeClient.webView.locationDialog = null;
	}
}
