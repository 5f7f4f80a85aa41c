/*
 * Pull event listener that PuffinRefreshView installs; both scroll callbacks are empty, so they
 * change nothing.
 */
package unnamed;

class PullEventListener implements HeaderScrollListener
{
	final PuffinRefreshView pullView;
	
    PullEventListener(PuffinRefreshView view)
    {
      pullView = view;
    }
	@Override
	public void onScrollFinished() {
		
	}

	@Override
	public void onScrollStarted() {
		
	}

	
	
	
}
