/*
 * Full-screen network diagnostics panel driven by a small state machine: it runs the network tests
 * with live per-test rows, then shows a service-status web page, then a result text, and finally
 * hides itself. moveToNextState pushes the current state onto stateStack and advances,
 * moveToPreviousState pops it, and refreshView rebuilds the content area and the three buttons for
 * whichever state is current. Test results arriving through the private callbacks are posted to
 * mHandler, so row updates run on the thread that built the view. Static accessors expose private
 * fields and methods to other classes.
 */
package com.fenvoro.lemonade;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.DebugLog;
import unnamed.DiagnosticsActionClickListener;
import unnamed.DiagnosticsChromeClient;
import unnamed.DiagnosticsRetryClickListener;
import unnamed.DiagnosticsStartClickListener;
import unnamed.DiagnosticsState;
import unnamed.DiagnosticsTitleTask;
import unnamed.DiagnosticsWebViewClient;
import unnamed.LayoutRes;
import unnamed.NetworkTestTask;
import unnamed.StringResources;
import unnamed.TestResultView;
import unnamed.IdRes;

public class DiagnosticsView extends RelativeLayout {

    /** Address of the service-status page. */
    static String statusUrl = "http://status.example/";

    private int mNativeClass = 0;

    private TextView titleView;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView leftButton;
    private TextView rightButton;
    private TextView middleButton;

    private TestResultView httpResult;
    private TestResultView httpsResult;
    private TestResultView serverResult;
    private TestResultView certResult;
    private TestResultView blackListResult;
    private TestResultView proxyResult;

    private DiagnosticsState currentState;
    /**
     * String resource shown on the result page unless resultOverrideId has been set to something
     * other than -1.
     */
    private int defaultResultId = StringResources.network_test_result0;
    /**
     * -1 means no override; refreshView resets it to -1 each time the service-status page is
     * shown.
     */
    private int resultOverrideId = -1;
    /**
     * Created along with the view, so it posts to the looper of the thread that constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds earlier states for going back; entries are DiagnosticsState values stored in a raw
     * list.
     */
    private ArrayList stateStack = new ArrayList();
    private Dialog dialog = null;

    public static void advanceState(DiagnosticsView diagnosticsView) {
        diagnosticsView.moveToNextState();
    }

    public static void goBackState(DiagnosticsView diagnosticsView) {
        diagnosticsView.moveToPreviousState();
    }

    public static int setDefaultResultId(DiagnosticsView diagnosticsView, int defaultResultId) {
        diagnosticsView.defaultResultId = defaultResultId;
        return defaultResultId;
    }

    public static void setTestResultFromView(DiagnosticsView diagnosticsView, String testName, String result) {
        diagnosticsView.setTestResult(testName, result);
    }

    public static int setResultOverrideId(DiagnosticsView diagnosticsView, int resultOverrideId) {
        diagnosticsView.resultOverrideId = resultOverrideId;
        return resultOverrideId;
    }

    public static TestResultView getHttpResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.httpResult;
    }

    public static TestResultView getHttpsResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.httpsResult;
    }

    public static TestResultView getBlackListResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.blackListResult;
    }

    public static TestResultView getProxyResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.proxyResult;
    }

    public static TestResultView getCertResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.certResult;
    }

    public static TestResultView getServerResult(DiagnosticsView diagnosticsView) {
        return diagnosticsView.serverResult;
    }

    public static ProgressBar getProgressBar(DiagnosticsView diagnosticsView) {
        return diagnosticsView.progressBar;
    }

    public static TextView getRightButton(DiagnosticsView diagnosticsView) {
        return diagnosticsView.rightButton;
    }

    public DiagnosticsView(Context context) {
        super(context);

        setClickable(true);

        // Seeding the stack with the result state makes going back from the first page land on the
        // result page. Example: with stack [TEST_RESULT] and current NETWORK_TEST, back makes
        // TEST_RESULT current and leaves the stack empty.
        stateStack.add(DiagnosticsState.DIAGNOSTICS_TEST_RESULT);
        LayoutInflater.from(context).inflate(LayoutRes.diagnostics_view, this);
        titleView = (TextView) findViewById(IdRes.diagnostics_title);
        contentLayout = (LinearLayout) findViewById(IdRes.diagnostics_content);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);

        middleButton = (TextView) findViewById(IdRes.diagnostics_middle_button);
        middleButton.setOnClickListener(new DiagnosticsStartClickListener(this));

        leftButton = (TextView) findViewById(IdRes.diagnostics_left_button);
        leftButton.setOnClickListener(new DiagnosticsRetryClickListener(this));
        rightButton = (TextView) findViewById(IdRes.diagnostics_right_button);
        rightButton.setOnClickListener(new DiagnosticsActionClickListener(this));
        // currentState must be set and the rows created before refreshView runs, because it reads
        // both.
        currentState = DiagnosticsState.DIAGNOSTICS_NETWORK_TEST;
        createTestItems();
        refreshView();
    }

    private void createTestItems() {
        httpResult = new TestResultView(getContext());
        httpResult.setText(getContext().getString(StringResources.network_test_http));
        // Each row gets its own opaque ARGB text colour.
        httpResult.setTextColor(0xffe73a36);

        httpsResult = new TestResultView(getContext());
        httpsResult.setText(getContext().getString(StringResources.network_test_https));
        httpsResult.setTextColor(0xfff29417);

        serverResult = new TestResultView(getContext());
        serverResult.setText(getContext().getString(StringResources.network_test_server));
        serverResult.setTextColor(0xff9ec927);

        certResult = new TestResultView(getContext());
        certResult.setText(getContext().getString(StringResources.network_test_cert));
        certResult.setTextColor(0xff43b034);

        blackListResult = new TestResultView(getContext());
        blackListResult.setText(getContext().getString(StringResources.network_test_black_list));
        blackListResult.setTextColor(0xff1760ad);

        proxyResult = new TestResultView(getContext());
        proxyResult.setText(getContext().getString(StringResources.network_test_proxy));
        proxyResult.setTextColor(0xff161b61);
    }

    /**
     * The order is NETWORK_TEST, SERVER_STATUS, TEST_RESULT, DONE. From DONE no case matches, so
     * DONE is pushed again, stays current, and refreshView hides the view again.
     */
    private void moveToNextState() {
        // The test is stopped before leaving the test state, so it cannot keep reporting into rows
        // that are no longer shown.
        stopNetworkTestIfRunning();
        stateStack.add(currentState);

        switch (currentState) {
        case DIAGNOSTICS_NETWORK_TEST:
            currentState = DiagnosticsState.DIAGNOSTICS_SERVER_STATUS;
            break;
        case DIAGNOSTICS_SERVER_STATUS:
            currentState = DiagnosticsState.DIAGNOSTICS_TEST_RESULT;
            break;
        case DIAGNOSTICS_TEST_RESULT:
            currentState = DiagnosticsState.DIAGNOSTICS_DONE;
            break;
        }

        refreshView();
    }

    private void stopNetworkTestIfRunning() {
        if (currentState == DiagnosticsState.DIAGNOSTICS_NETWORK_TEST) {
            stopNetworkTest();
        }
    }

    private void moveToPreviousState() {
        stopNetworkTestIfRunning();
        // With an empty stack the current state is pushed and the test state starts over. Example:
        // from TEST_RESULT with an empty stack, back gives stack [TEST_RESULT] with current
        // NETWORK_TEST, and the test runs again.
        if (stateStack.size() == 0) {
            stateStack.add(currentState);
            currentState = DiagnosticsState.DIAGNOSTICS_NETWORK_TEST;
        } else {
            // Otherwise the top of the stack becomes current and is removed, undoing the matching
            // push in moveToNextState.
            currentState = (DiagnosticsState) stateStack.get(stateStack.size() - 1);
            stateStack.remove(stateStack.size() - 1);
        }
        refreshView();

    }

    private void refreshView() {
        // Each state starts from an empty content area, so views added by an earlier state never
        // linger.
        contentLayout.removeAllViews();

        switch (currentState) {
        case DIAGNOSTICS_NETWORK_TEST:
            // Entering the test state always starts a run, both on construction and when going
            // back to it.
            runNetworkTest();
            progressBar.setVisibility(View.GONE);
            titleView.setText(getContext().getString(StringResources.network_diagnostics_network_test));
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setText(getContext().getString(StringResources.alert_dialog_cancel));
            middleButton.setVisibility(INVISIBLE);
            // Rows are reset to 2, the value they hold before a result arrives; setTestResult
            // later writes 0, 1 or 3.
            httpResult.setResult(2);
            httpsResult.setResult(2);
            serverResult.setResult(2);
            certResult.setResult(2);
            blackListResult.setResult(2);
            contentLayout.addView(httpResult);
            contentLayout.addView(httpsResult);
            contentLayout.addView(serverResult);
            contentLayout.addView(certResult);
            // The proxy row is left out here and is added only when the native start callback
            // reports TestProxy.
            contentLayout.addView(blackListResult);
            break;
        case DIAGNOSTICS_SERVER_STATUS:
            // Clearing the override on each visit means the result page shows the default text
            // unless the override is set again during this visit.
            resultOverrideId = -1;
            WebView browser = new WebView(getContext());
            browser.getSettings().setLoadWithOverviewMode(true);
            browser.getSettings().setUseWideViewPort(true);
            // File access is turned off for the WebView that shows the status page.
            browser.getSettings().setAllowFileAccess(false);
            browser.loadUrl(statusUrl);
            browser.setWebChromeClient(new DiagnosticsChromeClient(this));
            browser.setWebViewClient(new DiagnosticsWebViewClient(this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );


            contentLayout.addView(browser, params);
            progressBar.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText(getContext().getString(StringResources.next));
            titleView.setText(getContext().getString(StringResources.network_diagnostics_service_status));
            break;
        case DIAGNOSTICS_TEST_RESULT:
            TextView result = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.network_test_result_view, null);
            // When set, the override takes precedence over defaultResultId; both are string
            // resource IDs passed to setText.
            if (resultOverrideId != -1) {
                result.setText(resultOverrideId);
            } else {
                result.setText(defaultResultId);
            }
            progressBar.setVisibility(View.GONE);
            contentLayout.addView(result);
            middleButton.setVisibility(INVISIBLE);
            titleView.setText(getContext().getString(StringResources.network_diagnostics_test_result));
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText(getContext().getString(StringResources.done));
            break;
        case DIAGNOSTICS_DONE:
            // Reaching DONE dismisses the panel instead of drawing a page.
            hide();
            break;
        }
    }

    public void show() {
        // The dialog becomes the view's parent, so once the panel is shown further calls do
        // nothing.
        if (getParent() == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
            dialog.setContentView(this);
            dialog.show();
        }
    }

    /**
     * Stops a running test, detaches the view from its parent, then dismisses and forgets the
     * dialog; a second call finds no parent and no dialog and does nothing.
     */
    public void hide() {
        if (getParent() != null) {
            stopNetworkTestIfRunning();
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onNetworkDiagnosticsTestStartNativeCallback(String testName) {
        // Only the proxy test gets a row added when it starts; the other rows are already in the
        // layout from refreshView.
        if (testName.equals("TestProxy")) {
            proxyResult.setResult(2);
            contentLayout.addView(proxyResult);
        }
    }

    /**
     * Maps the native result string to a row value: TestResultPassed gives 0,
     * TestResultNeedWiFiSignin gives 3, and anything else gives 1. The test name then picks the
     * row, and an unknown name changes nothing.
     */
    private void setTestResult(String testName, String nativeResult) {
        int result = 1;
        if (nativeResult.equals("TestResultPassed")) {
            result = 0;
        } else if (nativeResult.equals("TestResultNeedWiFiSignin")) {
            result = 3;
        }
        if (testName.equals("TestHttp")) {
            httpResult.setResult(result);
        } else if (testName.equals("TestHttps")) {
            httpsResult.setResult(result);
        } else if (testName.equals("TestGDServers")) {
            serverResult.setResult(result);
        } else if (testName.equals("TestCertification")) {
            certResult.setResult(result);
        } else if (testName.equals("TestBlackList")) {
            blackListResult.setResult(result);
        } else if (testName.equals("TestProxy")) {
            proxyResult.setResult(result);
        }
    }

    private void onNetworkDiagnosticsTestCompleteNativeCallback(String testName, String result) {
        // Posting moves the row update onto mHandler's thread instead of touching the views inside
        // the callback.
        mHandler.post(new DiagnosticsTitleTask(this, testName, result));
    }

    private void onNetworkDiagnosticsAllTestCompleteNativeCallback() {
        mHandler.post(new NetworkTestTask(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.error("lemon_java", "DiagnosticsView dispatchKeyEvent");
        // Back is consumed on both down and up so nothing else handles it, but the panel hides
        // only on the up event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Delegates to the native cd; refreshView calls this on entering the test state.
     */
    public void runNetworkTest() {
        cd();
    }

    /**
     * Delegates to the native dd; stopNetworkTestIfRunning calls it only while the test state is
     * current.
     */
    public void stopNetworkTest() {
        dd();
    }

    // Native methods
    public native void cd();
    public native void dd();
}
