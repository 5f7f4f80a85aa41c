/*
 * Moves the DiagnosticsView back one state when its retry button is clicked.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.DiagnosticsView;

public class DiagnosticsRetryClickListener implements View.OnClickListener {
	final DiagnosticsView view;

	public DiagnosticsRetryClickListener(DiagnosticsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		DiagnosticsView.goBackState(view);
	}
}
