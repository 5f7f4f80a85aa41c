/*
 * Handles a choice from the BrowserView popup menu. It first dismisses the popup, then acts on the
 * current tab's URL: positions 0 and 1 open it in another app through a browsable intent, and
 * position 2 copies it to the clipboard.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinFB.R;

class PopupMenuItemClickListener implements AdapterView.OnItemClickListener{

	final BrowserView host;
	PopupMenuItemClickListener(BrowserView host){
		this.host = host;
	}
	
	@Override
	@TargetApi(15)
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		// menuPopup is set while the menu is showing and cleared by PopupDismissListener, so it
		// must be read before any other dismissal.
		host.menuPopup.dismiss();

		TabManager tabs = TabManager.getInstance();
		String siteURL = tabs.getCurrentUrl();

		// Position 0 rewrites the URL with FormatUtils.rewriteScheme, then takes the same launch
		// path as position 1. Positions above 2 do nothing.
		int action = pos;
		if (action == 0) {
			siteURL = FormatUtils.rewriteScheme(siteURL);
			action = 1;
		}

		switch (action) {
			case 1:
				Intent intent = null;

				try {
					intent = Intent.parseUri(siteURL, Intent.URI_INTENT_SCHEME);
				} 
				catch (Exception e) {
					// A URL that Intent.parseUri cannot parse ends the handler silently.
					break;
				}
				intent.addCategory("android.intent.category.BROWSABLE");
				// Clearing the component and, on API 15+, the selector drops any explicit target
				// carried in the parsed URI, so the system resolves it like an ordinary link.
				intent.setComponent(null);
				if (LemonUtilities.isSdkAtLeast(15)) {
					intent.setSelector(null);
				}
				try {
					host.activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// If no app handles the intent, a short toast is shown instead.
					Toast.makeText(host.activity, host.activity.getString(R.string.puffin_not_installed), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				BrowserClient client = BrowserClient.getInstance();
				client.onWriteClipboard(siteURL, null);
				client.setClipboardText(siteURL);
		}
		
	}
};
