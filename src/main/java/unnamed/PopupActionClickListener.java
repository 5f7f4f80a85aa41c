/*
 * Opens the host BrowserView's menu when the bound view is clicked.
 */
package unnamed;

import android.view.View;

class PopupActionClickListener implements View.OnClickListener{
	final BrowserView host;
	PopupActionClickListener(BrowserView host){
		this.host = host; 
	}
	@Override
	public void onClick(View v){
		host.showMenu();
	}
};
