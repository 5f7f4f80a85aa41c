/*
 * Picks one result message from stored diagnostic check results and relabels the right button with
 * the next string. A server result of 0 leads on to the certificate check. If that is also 0, the
 * message depends on whether BrowserClient reports a connection and then on whether the proxy
 * result is 1. A non-zero server result takes the first match in this order: blacklist result 1,
 * https result 0, http result 0, else a final fallback message.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.DiagnosticsView;

public class NetworkTestTask
        implements Runnable {
    final DiagnosticsView view;

    public NetworkTestTask(DiagnosticsView diagnosticsView) {
        this.view = diagnosticsView;
    }

    public void run() {
        if (DiagnosticsView.getServerResult(this.view).getResult() == 0) {
            if (DiagnosticsView.getCertResult(this.view).getResult() == 0) {
                if (BrowserClient.getInstance().isConnected()) {
                    DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result1a);
                } else if (DiagnosticsView.getProxyResult(this.view).getResult() == 1) {
                    DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result1c);
                } else {
                    DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result1b);
                }
            } else {
                DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result2);
            }
        } else {
            // Example: server 1, blacklist 0, https 1 and http 0 select network_test_result5.
            if (DiagnosticsView.getBlackListResult(this.view).getResult() == 1) {
                DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result3);
            } else if (DiagnosticsView.getHttpsResult(this.view).getResult() == 0) {
                DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result4);
            } else if (DiagnosticsView.getHttpResult(this.view).getResult() == 0) {
                DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result5);
            } else {
                DiagnosticsView.setDefaultResultId(this.view, StringResources.network_test_result6);
            }
        }
        DiagnosticsView.getRightButton(this.view).setText(this.view.getContext().getString(StringResources.next));
    }
}
