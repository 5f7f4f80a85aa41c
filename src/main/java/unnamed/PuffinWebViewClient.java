/*
 * Reacts to page navigation in a PuffinWebView. It forwards page start, page finish and history
 * changes to the view's BrowserTab, hands non-web URLs to other apps or the market, and answers
 * HTTP auth requests from the stored proxy list. Each tab callback is skipped when the view has no
 * BrowserTab.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.net.URISyntaxException;
import java.util.ArrayList;

class PuffinWebViewClient extends WebViewClient
{
    final PuffinWebView webView;
    PuffinWebViewClient(PuffinWebView webView) { super(); this.webView = webView; }
    
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (webView.callbacks != null)
            webView.callbacks.notifyNewNavigation(url);

        // Only whitelisted URLs reach the session store, each followed by a tab and "1".
        if (LemonUtilities.isUrlWhitelisted(url))
            BrowserClient.getInstance().setWebSession("url", url + "\t1");
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (webView.callbacks != null)
        {
            // Finishing forces progress to 100, clears the load flag that onPageStarted set, then
            // redraws the view.
            webView.callbacks.notifyProgressChanged(100);
            webView.callbacks.setLoadFlag(false);
            webView.invalidate();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        if(webView.callbacks != null)
        {
            webView.callbacks.notifyUrlChanged(url);
            webView.callbacks.notifyFaviconReceived(favicon);
            // A page start reports progress 10; WebViewChromeClient.onProgressChanged reports
            // later values.
            webView.callbacks.notifyProgressChanged(10);
            webView.callbacks.setLoadFlag(true);
        }
    }

    // Non-web schemes go to another app, or to the market search when no app handles them
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")))
        {
            Intent intent;
            try
            {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            }
            catch (URISyntaxException ex)
            {
                DebugLog.warn("Browser", "Bad URI " + url + ": " + ex.getMessage());
                // Returning false lets the WebView attempt the URL itself.
                return false;
            }

            if (webView.activity.getPackageManager().resolveActivity(intent, 0) == null)
            {
                String packagename = intent.getPackage();
                if (packagename != null)
                {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" 
                            + packagename));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try
                    {
                        webView.activity.startActivity(intent);
                        return true;
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            else
            {
                // Adding BROWSABLE and clearing the component, on both the intent and its
                // selector, keeps the page from naming a specific activity and limits the choice
                // to activities that accept links.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                Intent selector = intent.getSelector();
                if (selector != null)
                {
                    selector.addCategory(Intent.CATEGORY_BROWSABLE);
                    selector.setComponent(null);
                }
                try
                {
                    // startActivityIfNeeded returns false when this activity itself would handle
                    // the intent. That case, and a missing activity, fall through to false so the
                    // WebView loads the URL.
                    if (webView.activity.startActivityIfNeeded(intent, -1))
                    {
                        return true;
                    }
                }
                catch (ActivityNotFoundException ex)
                {
                }
            }
        }
        return false;
    }

    // If there is a proxy with authentication information, authenticate
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) 
	{
        ArrayList<ProxySetting> proxySettings = LemonUtilities.getProxySettings();
        int no = proxySettings.size();
        
        String hostAndPort;
        
        // The first proxy whose "address:port" or bare address equals the host, ignoring case,
        // supplies the credentials. For example, host "Proxy.lan:8080" matches address "proxy.lan"
        // with port 8080.
        for (int i=0; i<no; i++) 
        {
            hostAndPort = proxySettings.get(i).mAddress + ":" + proxySettings.get(i).mPort;
            if (hostAndPort.equalsIgnoreCase(host))
            {
                handler.proceed(proxySettings.get(i).mUsername, proxySettings.get(i).mPassword);
                return;
            }
            else if (proxySettings.get(i).mAddress.equalsIgnoreCase(host))
            {
                handler.proceed(proxySettings.get(i).mUsername, proxySettings.get(i).mPassword);
                return;
            }
        }
        // No match, including an empty list, cancels the request.
        handler.cancel();
    }
}
