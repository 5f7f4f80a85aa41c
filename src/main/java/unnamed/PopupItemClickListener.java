/*
 * Navigates the host's browser forward one history entry on click.
 */
package unnamed;

import android.view.View;

class PopupItemClickListener implements View.OnClickListener{
	final BrowserView host;
	PopupItemClickListener(BrowserView host){
		this.host = host; 
	}
	@Override
	public void onClick(View v)
	{
		host.browserHost.goForward();
	}
};
