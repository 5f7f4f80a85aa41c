/*
 * Shows connection status as an overlay that switches between a wide centred panel and a small
 * badge in the bottom-left corner. Connection callbacks from the BrowserClient singleton turn
 * numeric codes into a PuffinStatusViewState and PuffinStatusViewError pair, and applyState then
 * sets the texts, buttons and spinners for that pair. The static accessors let the click listeners
 * and runnables built in the constructor read or change state, switch the layout and re-apply the
 * state. A Handler holds the delayed runnables: one posted 3000 ms after entering a connecting
 * state, cancelled by the other states, and one posted 2000 ms after each connected code.
 */
package com.fenvoro.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import unnamed.DiagnosticsClickListener;
import unnamed.UpgradeAppClickListener;
import unnamed.PuffinStatusViewError;
import unnamed.PuffinStatusViewState;
import unnamed.ReconnectClickListener;
import unnamed.ResetStateRunnable;
import unnamed.ConnectionExpandListener;
import unnamed.ConnectionCollapseListener;
import unnamed.ShowViewRunnable;
import unnamed.WifiSignInClickListener;
import unnamed.ConnectionListener;

/**
 * Status overlay for the connection. Of its ConnectionListener callbacks, onConnectionStateChanged
 * carries a state code, onConnectionError an error code, and onHeartbeatRecovered/onHeartbeatLost
 * clear or show the slow-network notice.
 */
public class ConnectionView extends RelativeLayout implements ConnectionListener {
    /**
     * Created on the constructing thread, so its delayed runnables run on that thread's Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts as null and stays null until a callback or setState assigns it; applyState switches
     * on it, so it must be set first.
     */
    private PuffinStatusViewState state;
    private PuffinStatusViewError error;
    /**
     * Set by the first connected code and never cleared in this class, so every later connecting
     * code maps to RECONNECTING instead of CONNECTING.
     */
    private boolean wasConnected = false;

    private RelativeLayout fullView;
    private TextView fullTitle, fullMsg;
    private ProgressBar fullProgress;
    private TextView diagnosticsButton, reconnectButton, wifiLoginButton, upgradeButton;
    private ImageView closeButton;

    /**
     * Built in the constructor but attached only when switchLayout swaps it in for fullView.
     */
    private RelativeLayout smallView;
    private ImageView smallIcon;
    private TextView smallTitle;
    private ProgressBar smallProgress;

    /**
     * Held in a field so the same instance can be both posted and cancelled through
     * mHandler.removeCallbacks.
     */
    private Runnable timeoutRunnable = new ShowViewRunnable(this);

    // Accessors used by the listeners and runnables of this view
    public static PuffinStatusViewState setState(ConnectionView view, PuffinStatusViewState state) {
        view.state = state;
        return state;
    }

    public static void toggleLayout(ConnectionView view) {
        view.switchLayout();
    }

    public static PuffinStatusViewState getState(ConnectionView view) {
        return view.state;
    }

    public static void refreshState(ConnectionView view) {
        view.applyState();
    }

    public ConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Inflated with a null root, so the XML root's layout params are ignored and the addView
        // call below supplies the width and height.
        fullView = (RelativeLayout) mInflater.inflate(R.layout.connection_view, null);
        fullTitle = (TextView) fullView.findViewById(R.id.title);
        fullMsg = (TextView) fullView.findViewById(R.id.msg);
        fullProgress = (ProgressBar) fullView.findViewById(R.id.progress_bar);

        diagnosticsButton = (TextView) fullView.findViewById(R.id.diagnostics);
        diagnosticsButton.setOnClickListener(new DiagnosticsClickListener(this));
        reconnectButton = (TextView) fullView.findViewById(R.id.reconnect);
        reconnectButton.setOnClickListener(new ReconnectClickListener(this));
        wifiLoginButton = (TextView) fullView.findViewById(R.id.need_wifi_login);
        wifiLoginButton.setOnClickListener(new WifiSignInClickListener(this));
        upgradeButton = (TextView) fullView.findViewById(R.id.connection_need_upgrade);
        upgradeButton.setOnClickListener(new UpgradeAppClickListener(this));

        closeButton = (ImageView) fullView.findViewById(R.id.close);
        closeButton.setOnClickListener(new ConnectionCollapseListener(this));

        smallView = (RelativeLayout) mInflater.inflate(R.layout.small_connection_view, null);
        smallIcon = (ImageView) smallView.findViewById(R.id.icon);
        smallTitle = (TextView) smallView.findViewById(R.id.title);
        smallProgress = (ProgressBar) smallView.findViewById(R.id.progress_bar);

        smallView.setOnClickListener(new ConnectionExpandListener(this));

        // The full panel is the only child at first; its width comes from the
        // connection_view_width dimension and its height wraps the content.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.connection_view_width);
        this.addView(fullView, new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Registers this view for connection callbacks as soon as it is built.
        BrowserClient.getInstance().addListener(this);
    }

    private void switchLayout() {
        // Exactly one of the two layouts is attached at a time, so child 0 tells which mode is
        // showing.
        if (getChildAt(0) == fullView) {
            this.removeView(fullView);
            LayoutParams rLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.addView(smallView, rLayout);
            // Casts this view's own params to RelativeLayout.LayoutParams, so the view must sit
            // inside a RelativeLayout parent.
            rLayout = (LayoutParams) getLayoutParams();
            // Passing 0 to addRule clears that rule; centring is dropped so the badge can be
            // pinned to the bottom-left corner, 20 px above the bottom edge.
            rLayout.addRule(CENTER_IN_PARENT, 0);
            rLayout.addRule(ALIGN_PARENT_LEFT, TRUE);
            rLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            rLayout.bottomMargin = 20;
            setLayoutParams(rLayout);
        } else {
            this.removeView(smallView);

            int width = getContext().getResources().getDimensionPixelSize(R.dimen.connection_view_width);
            LayoutParams rLayout = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            this.addView(fullView, rLayout);
            rLayout = (LayoutParams) getLayoutParams();
            // Reverses the small-mode rules: centres the panel again, clears the left and bottom
            // anchors and resets the margin to 0.
            rLayout.addRule(CENTER_IN_PARENT, TRUE);
            rLayout.addRule(ALIGN_PARENT_LEFT, 0);
            rLayout.addRule(ALIGN_PARENT_BOTTOM, 0);
            rLayout.bottomMargin = 0;
            // Setting the params again requests a new layout so the new position takes effect.
            setLayoutParams(rLayout);
        }
    }

    /**
     * Returns -1 for any error without a message. It is only reached from CONNECT_ERROR, and
     * onConnectionError sets error to a non-null value whenever it enters that state, so the switch
     * never sees null.
     */
    private int getErrorMsg() {
        switch (this.error) {
            case PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN:
                return R.string.connection_need_wifi_signin;
            case PUFFIN_STATUS_VIEW_ERROR_NOT_SUPPORTED_VERSION:
                return R.string.connection_not_supported_version;
            case PUFFIN_STATUS_VIEW_ERROR_NETWORK_NOT_READY:
                return R.string.connection_not_ready;
            case PUFFIN_STATUS_VIEW_ERROR_INTERNET_NOT_AVAILABLE:
                return R.string.connection_unreachable;
            case PUFFIN_STATUS_VIEW_ERROR_PORTAL_TIMEOUT:
                return R.string.connect_portal_timeout;
            case PUFFIN_STATUS_VIEW_ERROR_PORTAL_ERROR:
                return R.string.connect_portal_failed;
            case PUFFIN_STATUS_VIEW_ERROR_SERVER_TIMEOUT:
                return R.string.connect_server_timeout;
            case PUFFIN_STATUS_VIEW_ERROR_SERVER_CONNECT_ERROR:
                return R.string.connect_server_connect_error;
            case PUFFIN_STATUS_VIEW_ERROR_SERVER_CERTIFICATE_ERROR:
                return R.string.connect_server_cert_error;
            case PUFFIN_STATUS_VIEW_ERROR_SERVER_INTERNAL_ERROR:
                return R.string.connect_server_internal_error;
            case PUFFIN_STATUS_VIEW_ERROR_SERVER_PROXY_ERROR:
                return R.string.connect_server_proxy_error;
            default:
                return -1;
        }
    }

    private void applyState() {
        // Only the error state shows the Wi-Fi or upgrade button or hides the title; it sets them
        // again itself.
        this.wifiLoginButton.setVisibility(View.GONE);
        this.upgradeButton.setVisibility(View.GONE);
        this.fullTitle.setVisibility(View.VISIBLE);
        // Unknown states fall through to default, leaving the reset done above as the only change.
        switch (this.state) {
            case PUFFIN_STATUS_VIEW_STATE_IDLE:
                // IDLE and CONNECTED both hide the whole overlay and cancel any pending connecting
                // timeout.
                this.setVisibility(View.GONE);
                mHandler.removeCallbacks(timeoutRunnable);
                break;
            case PUFFIN_STATUS_VIEW_STATE_CONNECTED:
                mHandler.removeCallbacks(timeoutRunnable);
                this.setVisibility(View.GONE);
                break;
            case PUFFIN_STATUS_VIEW_STATE_CONNECTING:
                // Leaves the overlay's own visibility unchanged and only schedules timeoutRunnable
                // after 3000 ms; moving to any state other than CONNECTING or RECONNECTING within
                // that time cancels it.
                mHandler.postDelayed(timeoutRunnable, 3000);
                this.fullProgress.setVisibility(View.VISIBLE);
                this.smallProgress.setVisibility(View.VISIBLE);
                this.smallIcon.setVisibility(View.GONE);
                this.fullMsg.setVisibility(View.GONE);
                this.diagnosticsButton.setVisibility(View.GONE);
                this.reconnectButton.setVisibility(View.GONE);
                this.fullTitle.setText(R.string.connection_connecting);
                this.smallTitle.setText(R.string.connection_connecting);
                break;
            case PUFFIN_STATUS_VIEW_STATE_RECONNECTING:
                mHandler.postDelayed(timeoutRunnable, 3000);
                this.fullProgress.setVisibility(View.VISIBLE);
                this.smallProgress.setVisibility(View.VISIBLE);
                this.smallIcon.setVisibility(View.GONE);
                this.fullMsg.setVisibility(View.GONE);
                this.diagnosticsButton.setVisibility(View.GONE);
                this.reconnectButton.setVisibility(View.GONE);
                this.fullTitle.setText(R.string.connection_reconnecting);
                this.smallTitle.setText(R.string.connection_reconnecting);
                break;
            case PUFFIN_STATUS_VIEW_STATE_CONNECT_ERROR:
                mHandler.removeCallbacks(timeoutRunnable);
                this.setVisibility(View.VISIBLE);
                // The spinner keeps spinning only for NETWORK_NOT_READY; INVISIBLE rather than
                // GONE keeps its space in the panel.
                this.fullProgress.setVisibility(this.error == PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NETWORK_NOT_READY ? View.VISIBLE : View.INVISIBLE);
                this.smallProgress.setVisibility(View.GONE);
                this.smallIcon.setVisibility(View.VISIBLE);
                this.fullMsg.setVisibility(View.VISIBLE);

                // Diagnostics shows for every error except NETWORK_NOT_READY, Wi-Fi sign-in and
                // unsupported version; for example SERVER_TIMEOUT shows it, NEED_WI_FI_SIGNIN does
                // not.
                this.diagnosticsButton.setVisibility(this.error != PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NETWORK_NOT_READY
                        && this.error != PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN
                        && this.error != PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NOT_SUPPORTED_VERSION ?
                        View.VISIBLE :
                        View.GONE);
                this.reconnectButton.setVisibility(View.GONE);
                this.wifiLoginButton.setVisibility(this.error == PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN ? View.VISIBLE : View.GONE);
                this.upgradeButton.setVisibility(this.error == PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NOT_SUPPORTED_VERSION ? View.VISIBLE : View.GONE);
                this.fullTitle.setText(R.string.network_not_reliable);
                // The Wi-Fi sign-in case shows only the message and its button, with no title.
                this.fullTitle.setVisibility(this.error == PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN ? View.GONE : View.VISIBLE);
                this.smallTitle.setText(R.string.network_not_reliable);
                // Resolves the message through getErrorMsg; the title stays the same for every
                // error code.
                this.fullMsg.setText(this.getErrorMsg());
                break;
            case PUFFIN_STATUS_VIEW_STATE_NETWORK_SLOW:
                mHandler.removeCallbacks(timeoutRunnable);
                // The slow-network state offers only the reconnect button and a fixed wait
                // message, whatever error is stored.
                this.setVisibility(View.VISIBLE);
                this.fullProgress.setVisibility(View.INVISIBLE);
                this.smallProgress.setVisibility(View.GONE);
                this.smallIcon.setVisibility(View.VISIBLE);
                this.fullMsg.setVisibility(View.VISIBLE);
                this.diagnosticsButton.setVisibility(View.GONE);
                this.reconnectButton.setVisibility(View.VISIBLE);
                this.fullTitle.setText(R.string.network_not_reliable);
                this.smallTitle.setText(R.string.network_not_reliable);
                this.fullMsg.setText(R.string.wait_network_recovery);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionProgress(float scale) {
    }

    @Override
    public void onHeartbeatRecovered() {
        // Leaves only the slow state; if an error or connecting state is showing, a recovered
        // heartbeat changes nothing.
        if (this.state == PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_NETWORK_SLOW) {
            // Going to IDLE hides the overlay instead of restoring whatever state came before the
            // heartbeat loss.
            this.state = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_IDLE;
            applyState();
        }
    }

    @Override
    public void onClientConnected() {
    }

    @Override
    public void onHeartbeatLost() {
        // show slow network state
        this.state = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_NETWORK_SLOW;
        // error is kept, so a later onConnectionError with the same code still counts as a change,
        // because state differs.
        applyState();
    }

    @Override
    public void onConnectionError(int errorCode) {
        // Every known code forces CONNECT_ERROR, whatever the current state.
        PuffinStatusViewState newState = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECT_ERROR;
        PuffinStatusViewError newError = this.error;

        // Codes 0 to 5 and 7 to 11 each map to one error; code 6 or any other value reaches
        // default and keeps both fields, so the check below finds no change.
        switch (errorCode) {
            case 3:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_PORTAL_TIMEOUT;
                break;
            case 4:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_PORTAL_ERROR;
                break;
            case 7:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_TIMEOUT;
                break;
            case 8:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_CONNECT_ERROR;
                break;
            case 9:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_CERTIFICATE_ERROR;
                break;
            case 10:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_INTERNAL_ERROR;
                break;
            case 11:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_SERVER_PROXY_ERROR;
                break;
            case 0:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NETWORK_NOT_READY;
                break;
            case 1:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_INTERNET_NOT_AVAILABLE;
                break;
            case 2:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NEED_WI_FI_SIGNIN;
                break;
            case 5:
                newError = PuffinStatusViewError.PUFFIN_STATUS_VIEW_ERROR_NOT_SUPPORTED_VERSION;
                break;
            default:
                newState = this.state;
                newError = this.error;
                break;
        }

        // Applies only on a real change: for example code 8 twice in a row updates the views once,
        // since the second call finds the same state and error.
        if (newState != this.state || newError != this.error) {
            this.state = newState;
            this.error = newError;
            applyState();
        }
    }

    @Override
    public void onConnectionStateChanged(int stateCode) {
        PuffinStatusViewState newState;
        // Codes: 0 is idle, 1 is connecting, 2 is connected; anything else keeps the current state
        // and does nothing.
        switch (stateCode) {
            case 0:
                newState = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_IDLE;
                break;
            case 1:
                // Example: code 1 before any code 2 gives CONNECTING; after one code 2, every
                // later code 1 gives RECONNECTING.
                newState = this.wasConnected ?
                        PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_RECONNECTING :
                        PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECTING;
                break;
            case 2:
                this.wasConnected = true;
                newState = PuffinStatusViewState.PUFFIN_STATUS_VIEW_STATE_CONNECTED;
                // Posted on every code 2, even when the state is already CONNECTED and nothing
                // else changes.
                mHandler.postDelayed(new ResetStateRunnable(this), 2000);
                break;
            default:
                newState = this.state;
                break;
        }

        // Repeated codes that map to the current state skip applyState, so pending timeouts are
        // neither posted nor cancelled.
        if (newState != this.state) {
            this.state = newState;
            applyState();
        }
    }
}
