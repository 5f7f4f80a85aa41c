/*
 * Drives the network diagnostics panel end to end under Robolectric, with the tests playing the
 * engine by calling the panel's private native callbacks through reflection. A connection error
 * report makes the overlay show its diagnostics button, and a tap opens the panel in a dialog. A
 * local HTTP server on a system-chosen port serves a fixed page, and its address goes into the
 * panel's static statusUrl before each test so the status step loads a real page. Each step is
 * checked through the panel's title, buttons and content children, while ShadowDiagnosticsView
 * counts test starts and stops.
 */
package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import engine.ShadowDiagnosticsView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The network diagnostics panel, opened from the connection overlay; the engine runs the tests and
 * reports them through the panel's callbacks. The status page is served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsViewTest {

    /**
     * Returned for every path; the first test compares the fetched page with this exact string.
     */
    private static final String STATUS_PAGE = "<html><body>All services are up</body></html>";

    private HttpServer server;
    private Activity activity;

    @Before
    public void serveStatusPage() throws Exception {
        // Port 0 lets the system pick a free port, read back in the statusUrl below, so runs never
        // depend on a fixed port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so the "/status" request is served too.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = STATUS_PAGE.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, so the response is framed correctly even for
                // non-ASCII text.
                exchange.sendResponseHeaders(200, body.length);
                // Closing the body stream completes the exchange; without it the client's read
                // would not end.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        // statusUrl is static and read later by the panel, so it must hold this run's port before
        // the status step.
        DiagnosticsView.statusUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/status";
    }

    @After
    public void stopServer() {
        // Delay 0 stops at once, freeing the port for the next test's server.
        server.stop(0);
    }

    @Test
    public void testsThenStatusPageThenResultThenDone() throws Exception {
        activity = AppStart.launch(null);
        DiagnosticsView panel = openDiagnostics();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the panel starts the tests once, with no Next or Back yet.
        assertEquals(1, ShadowDiagnosticsView.of(panel).getTestStarts());
        assertEquals(activity.getString(R.string.network_diagnostics_network_test), text(panel, R.id.diagnostics_title));
        // Five result rows at first; a sixth appears only after the engine announces TestProxy, as
        // the count of six below shows.
        assertEquals(5, content(panel).getChildCount());

        engineTestStart(panel, "TestProxy");
        // Results fill rows in the order of report's test names, so only the sixth row, the proxy,
        // fails.
        report(panel, "TestResultPassed", "TestResultPassed", "TestResultPassed", "TestResultPassed",
                "TestResultPassed", "TestResultFailed");
        assertEquals(6, content(panel).getChildCount());
        for (int i = 0; i < 6; i++) {
            // For i from 0 to 4 the row must read passed; at i = 5 it must read failed.
            assertEquals(activity.getString(i < 5 ? R.string.network_test_result_passed : R.string.network_test_result_failed),
                    text(content(panel).getChildAt(i), R.id.test_result));
        }
        // After all tests complete, the right button turns from Cancel into Next.
        assertEquals(activity.getString(R.string.next), text(panel, R.id.diagnostics_right_button));

        // Next: the tests stop and the WebView is given the status address. The test WebView loads
        // nothing, so the page is fetched as it would be and the load reported finished.
        click(panel, R.id.diagnostics_right_button);
        assertEquals(1, ShadowDiagnosticsView.of(panel).getTestStops());
        assertEquals(activity.getString(R.string.network_diagnostics_service_status), text(panel, R.id.diagnostics_title));
        // On the status step the first content child is the WebView.
        WebView page = (WebView) content(panel).getChildAt(0);
        // The shadow keeps the last URL handed to the WebView; fetching it proves it is the
        // statusUrl set above.
        assertEquals(STATUS_PAGE, fetch(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.progress_bar).getVisibility());
        // Progress 100 ends the load and hides the progress bar.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, panel.findViewById(R.id.progress_bar).getVisibility());

        // Next: the verdict of the tests (connected, server and certificate passed), then Done.
        click(panel, R.id.diagnostics_right_button);
        assertEquals(activity.getString(R.string.network_test_result1a), ((TextView) content(panel).getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.done), text(panel, R.id.diagnostics_right_button));
        click(panel, R.id.diagnostics_right_button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelBackBlackListVerdictAndUnseenStatusPage() throws Exception {
        activity = AppStart.launch(null);
        // Cancel while testing stops the tests and closes the panel.
        DiagnosticsView panel = openDiagnostics();
        // While the tests run, the right button is Cancel rather than Next.
        assertEquals(activity.getString(R.string.alert_dialog_cancel), text(panel, R.id.diagnostics_right_button));
        click(panel, R.id.diagnostics_right_button);
        assertEquals(1, ShadowDiagnosticsView.of(panel).getTestStops());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Server and black-list tests failed while HTTPS passed: the network blocks the service.
        panel = openDiagnostics();
        // Five results: HTTP, servers, certificate and black list failed, HTTPS passed, with no
        // proxy row.
        report(panel, "TestResultFailed", "TestResultPassed", "TestResultFailed", "TestResultFailed", "TestResultFailed");
        // Next leads from the results to the status page.
        click(panel, R.id.diagnostics_right_button);
        // Back from the status page runs the tests again.
        click(panel, R.id.diagnostics_left_button);
        // A second start on this new panel: one on opening, one from Back.
        assertEquals(2, ShadowDiagnosticsView.of(panel).getTestStarts());
        // Rerunning clears the old text of the servers row before new results arrive.
        assertEquals("", text(content(panel).getChildAt(2), R.id.test_result));
        report(panel, "TestResultFailed", "TestResultPassed", "TestResultFailed", "TestResultFailed", "TestResultFailed");
        // First click reaches the status page, second the verdict.
        click(panel, R.id.diagnostics_right_button);
        click(panel, R.id.diagnostics_right_button);
        assertEquals(activity.getString(R.string.network_test_result3), ((TextView) content(panel).getChildAt(0)).getText().toString());

        // Back to the status page; "cannot see it" gives its own result.
        click(panel, R.id.diagnostics_left_button);
        // The middle button on the status page reports that the page cannot be seen.
        click(panel, R.id.diagnostics_middle_button);
        assertEquals(activity.getString(R.string.network_test_result0), ((TextView) content(panel).getChildAt(0)).getText().toString());
        click(panel, R.id.diagnostics_right_button);
        // Done on this result removes the panel from its parent.
        assertTrue(panel.getParent() == null);
    }

    /** The engine reports a connection error; the overlay offers diagnostics, which the user taps. */
    private DiagnosticsView openDiagnostics() {
        // Calls the private callback as the engine would, with error code 8.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onReportConnectionErrorNativeCallback",
                ClassParameter.from(int.class, 8));
        View diagnostics = activity.findViewById(R.id.diagnostics);
        assertEquals(View.VISIBLE, diagnostics.getVisibility());
        diagnostics.performClick();
        // Runs the work posted by the click so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The panel is the only view placed in the dialog's content frame.
        return (DiagnosticsView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void engineTestStart(DiagnosticsView panel, String test) {
        ReflectionHelpers.callInstanceMethod(panel, "onNetworkDiagnosticsTestStartNativeCallback",
                ClassParameter.from(String.class, test));
    }

    /**
     * The engine's results for HTTP, HTTPS, servers, certificate, black list (and proxy), then
     * "all complete".
     */
    private static void report(DiagnosticsView panel, String... results) {
        // Index i of results goes to tests[i]; more than six results would overrun this array.
        String[] tests = {"TestHttp", "TestHttps", "TestGDServers", "TestCertification", "TestBlackList", "TestProxy"};
        for (int i = 0; i < results.length; i++) {
            ReflectionHelpers.callInstanceMethod(panel, "onNetworkDiagnosticsTestCompleteNativeCallback",
                    ClassParameter.from(String.class, tests[i]), ClassParameter.from(String.class, results[i]));
        }
        // The all-complete callback comes after every single result; idling then runs the UI
        // updates it posts.
        ReflectionHelpers.callInstanceMethod(panel, "onNetworkDiagnosticsAllTestCompleteNativeCallback");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup content(DiagnosticsView panel) {
        return (ViewGroup) panel.findViewById(R.id.diagnostics_content);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idling after each click runs what the click posted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fetches a page as the WebView would. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8 to compare with STATUS_PAGE.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
