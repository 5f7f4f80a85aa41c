/*
 * Click handler that passes a fixed sign-in address and the ConnectionView's context to
 * LemonUtilities.launchUriWithChooser on each click.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.ui.ConnectionView;

public class WifiSignInClickListener
  implements View.OnClickListener
{

  final ConnectionView connectionView;

  public WifiSignInClickListener(ConnectionView view)
  {
    connectionView = view;
    
  }

  @Override
  public void onClick(View view)
  {
    String uri = WifiSignInURL;
    LemonUtilities.launchUriWithChooser(connectionView.getContext(), uri);
  }
  
  /**
   * Static, so every listener instance opens the same address.
   */
  private static String WifiSignInURL = "http://www.vendor.example/wifisignin.htm";
  
  
}
