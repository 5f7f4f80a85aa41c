/*
 * Click handler that builds a new DiagnosticsView on the held ConnectionView's context and shows
 * it, once per click.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.DiagnosticsView;
import com.fenvoro.ui.ConnectionView;

public class DiagnosticsClickListener
  implements View.OnClickListener
{

  final ConnectionView connectionView;

  public DiagnosticsClickListener(ConnectionView view)
  {
    connectionView = view;
    
  }

  @Override
  public void onClick(View view)
  {
    new DiagnosticsView(connectionView.getContext()).show();
  }
  
  
  
  
}
