/*
 * Click handler that stops the shared BrowserClient session; the clicked view is not consulted.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.ui.ConnectionView;

public class ReconnectClickListener
    implements View.OnClickListener {
    final ConnectionView connectionView;

    public ReconnectClickListener(ConnectionView view) {
        connectionView = view;

    }

    @Override
    public void onClick(View view) {
        BrowserClient.getInstance().stopSession();
    }
}
