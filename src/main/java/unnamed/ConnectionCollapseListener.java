package unnamed;

import android.view.View;

import com.fenvoro.ui.ConnectionView;

public class ConnectionCollapseListener
    implements View.OnClickListener {
    final ConnectionView connectionView;

    public ConnectionCollapseListener(ConnectionView view) {
        connectionView = view;

    }

    @Override
    public void onClick(View view) {
        // Same action as ConnectionExpandListener: asks ConnectionView to switch its layout.
        ConnectionView.toggleLayout(connectionView);
    }
}
