package unnamed;

import android.view.View;

import com.fenvoro.ui.ConnectionView;

public class ConnectionExpandListener
    implements View.OnClickListener {

    final ConnectionView connectionView;

    public ConnectionExpandListener(ConnectionView view) {
        connectionView = view;

    }

    @Override
    public void onClick(View view) {
        // Same action as ConnectionCollapseListener: asks ConnectionView to switch its layout.
        ConnectionView.toggleLayout(connectionView);
    }
}
