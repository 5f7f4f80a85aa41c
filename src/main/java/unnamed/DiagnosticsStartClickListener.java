/*
 * Sets the view's result override to the network_test_result0 string before advancing the state,
 * so the override is in place when the next state begins.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.DiagnosticsView;

public class DiagnosticsStartClickListener implements View.OnClickListener {
    final DiagnosticsView view;

    public DiagnosticsStartClickListener(DiagnosticsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DiagnosticsView.setResultOverrideId(view,
                StringResources.network_test_result0);
        DiagnosticsView.advanceState(view);
    }
}
