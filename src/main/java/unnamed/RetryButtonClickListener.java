package unnamed;

import android.view.View;

import com.fenvoro.ui.ConnectionView;

public class RetryButtonClickListener
    implements View.OnClickListener {

    final ConnectionView connectionView;

    public RetryButtonClickListener(ConnectionView view) {
        connectionView = view;

    }

    @Override
    public void onClick(View view) {
        // Same action as RetryClickListener3: asks ConnectionView to switch its layout.
        ConnectionView.toggleLayout(connectionView);
    }
}
