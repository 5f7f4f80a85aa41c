/*
 * Click handler for a ConnectionView button. It keeps the view only to take its Context, which the
 * market call needs.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.ui.ConnectionView;

public class UpgradeAppClickListener
  implements View.OnClickListener
{

  final ConnectionView connectionView;

  public UpgradeAppClickListener(ConnectionView view)
  {
    connectionView = view;
    
  }

  @Override
  public void onClick(View view)
  {
      // A click opens the app's market page through LemonUtilities.openMarketForApp.
      LemonUtilities.openMarketForApp(connectionView.getContext());
  }
  
  
  
  
}
