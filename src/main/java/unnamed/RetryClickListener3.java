package unnamed;

import android.view.View;

import com.fenvoro.ui.ConnectionView;

public class RetryClickListener3
    implements View.OnClickListener {
    final ConnectionView connectionView;

    public RetryClickListener3(ConnectionView view) {
        connectionView = view;

    }

    @Override
    public void onClick(View view) {
        // Same action as RetryButtonClickListener: asks ConnectionView to switch its layout.
        ConnectionView.toggleLayout(connectionView);
    }
}
