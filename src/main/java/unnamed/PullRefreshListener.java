/*
 * Runs on a pull-to-refresh of a PuffinRefreshView. If BrowserClient reports no connection, the
 * refresh is ended at once; otherwise the view's tab is reloaded.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

class PullRefreshListener
  implements OnRefreshListener
{
	final PuffinRefreshView pullView;
  
  PullRefreshListener(PuffinRefreshView view)
  {
    pullView = view;
  }
  @Override
  public void onRefresh(PullToRefreshBase base)
  {
	  BrowserClient browserClient = BrowserClient.getInstance();
	    if (!browserClient.isConnected()) {
	      pullView.onRefreshComplete();
	    }
	    else{
	      pullView.comboPuffinView.reload();
	    }
  }
  
  
}
