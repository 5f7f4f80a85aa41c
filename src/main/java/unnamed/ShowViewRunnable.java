/*
 * Runnable that sets its ConnectionView's visibility to VISIBLE each time it runs, so the change
 * can be scheduled like any other Runnable.
 */
package unnamed;

import android.view.View;

import com.fenvoro.ui.ConnectionView;

public class ShowViewRunnable
  implements Runnable
{

  final ConnectionView connectionView;

  public ShowViewRunnable(ConnectionView view)
  {
    connectionView = view;
    
  }

  @Override
  public void run()
  {
    connectionView.setVisibility(View.VISIBLE);
  }
  
 
  
}
