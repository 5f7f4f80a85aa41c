package unnamed;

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
    // 0 is View.VISIBLE, so this makes the connection view visible.
    connectionView.setVisibility(0);
  }
  
 
  
}
