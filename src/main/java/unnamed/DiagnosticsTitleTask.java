/*
 * Holds a title and message and applies them to the DiagnosticsView's test result when run, so the
 * update can be queued and run later.
 */
package unnamed;

import com.fenvoro.lemonade.DiagnosticsView;

public class DiagnosticsTitleTask implements Runnable {
	final DiagnosticsView view;
	final String title;
	final String message;

	public DiagnosticsTitleTask(DiagnosticsView view, String title, String message) {
		this.view = view;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		DiagnosticsView.setTestResultFromView(view, title, message);
	}

}
