/*
 * Runnable that puts a ConnectionView back into the idle state through ConnectionView's static
 * helpers.
 */
package unnamed;

import com.fenvoro.ui.ConnectionView;

public class ResetStateRunnable
  implements Runnable
{

  final ConnectionView connectionView;

  public ResetStateRunnable(ConnectionView view)
  {
    connectionView = view;
    
  }

  @Override
  public void run()
  {
    PuffinStatusViewState puffinStatusViewState = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_IDLE;
    // Set and refresh run only on a real change, so running this on an already idle view does
    // nothing.
    if (puffinStatusViewState != ConnectionView.getState(connectionView))
    {
      ConnectionView.setState(connectionView, puffinStatusViewState);
      ConnectionView.refreshState(connectionView);
    }
  }
  
  
}
