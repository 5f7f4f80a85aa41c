/*
 * Keeps diagnostics page loads inside the WebView and answers HTTP authentication requests from
 * the configured proxy list.
 */
package unnamed;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvoro.lemonade.DiagnosticsView;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.util.ArrayList;

public class DiagnosticsWebViewClient extends WebViewClient {
	final DiagnosticsView view;

	public DiagnosticsWebViewClient(DiagnosticsView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		ArrayList proxies = LemonUtilities.getProxySettings();
		for (int i = 0; i < proxies.size(); i++) {
			if ((((ProxySetting) proxies.get(i)).mAddress+":"+((ProxySetting) proxies.get(i)).mPort).equalsIgnoreCase(host) || ((ProxySetting) proxies.get(i)).mAddress.equalsIgnoreCase(host)) {
				handler.proceed(((ProxySetting) proxies.get(i)).mUsername, ((ProxySetting) proxies.get(i)).mPassword);
				return;
			}
		}
		handler.cancel();
	}
}
