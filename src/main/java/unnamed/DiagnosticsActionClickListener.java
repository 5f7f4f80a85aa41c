/*
 * Handles the right-hand button of a DiagnosticsView: when its label is the cancel string the view
 * hides, otherwise the diagnostics advance one state.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.DiagnosticsView;

public class DiagnosticsActionClickListener implements View.OnClickListener {
	final DiagnosticsView view;

	public DiagnosticsActionClickListener(DiagnosticsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (DiagnosticsView.getRightButton(view).getText().equals(view.getContext().getString(StringResources.alert_dialog_cancel)))
			view.hide();
		else
			DiagnosticsView.advanceState(view);
	}
}
