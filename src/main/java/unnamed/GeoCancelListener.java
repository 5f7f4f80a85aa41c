/*
 * Answers a geolocation prompt with a denial when its dialog is cancelled instead of closed with a
 * button, then clears the dialog reference.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoCancelListener implements DialogInterface.OnCancelListener
{
    final WebViewChromeClient chromeClient;
    final GeolocationPermissions.Callback callback;
    final String origin;
    GeoCancelListener(WebViewChromeClient chromeClient, GeolocationPermissions.Callback callback, String origin)
    {
        super();
        this.chromeClient = chromeClient; 
        this.callback = callback;
        this.origin = origin;
    }
    
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// No checkbox is held here, so a cancel never retains the denial.
		callback.invoke(origin, false, false);					
		chromeClient.webView.locationDialog = null;
	}
}
