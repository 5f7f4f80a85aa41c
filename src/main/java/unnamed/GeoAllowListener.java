/*
 * Answers a geolocation prompt from WebViewChromeClient by granting access to the stored origin,
 * then clears the prompt reference on the PuffinWebView.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;

class GeoAllowListener implements DialogInterface.OnClickListener
{
    final WebViewChromeClient chromeClient;
    final GeolocationPermissions.Callback callback;
    final String origin;
    final CheckBox rememberBox;
    GeoAllowListener(WebViewChromeClient chromeClient, GeolocationPermissions.Callback callback, String origin, CheckBox rememberBox)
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
		// The checkbox state decides whether WebView retains the grant for later requests from
		// this origin.
		callback.invoke(origin, true, rememberBox.isChecked());					

		// Clearing it keeps onGeolocationPermissionsHidePrompt from dismissing a dialog that has
		// already been answered.
		chromeClient.webView.locationDialog = null;
	}
}
