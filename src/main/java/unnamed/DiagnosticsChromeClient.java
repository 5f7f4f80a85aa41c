/*
 * Hides the diagnostics progress bar once loading reaches 100; lower values leave the bar showing.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvoro.lemonade.DiagnosticsView;

public class DiagnosticsChromeClient extends WebChromeClient {
	final DiagnosticsView view;

	public DiagnosticsChromeClient(DiagnosticsView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			DiagnosticsView.getProgressBar(this.view).setVisibility(View.GONE);
		}
	}
}
