/*
 * Drops the host's menuPopup reference once the popup closes, so the host no longer refers to it.
 */
package unnamed;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BrowserView host;
	PopupDismissListener(BrowserView host) {
		this.host = host;
	}
	@Override
	public void onDismiss()
	{
		host.menuPopup = null;
	}
};
