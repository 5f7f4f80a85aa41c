package unnamed;

/**
 * Connection events from BrowserClient: progress, heartbeat recovered and lost, connected, errors
 * and state changes.
 */
public interface ConnectionListener {

    void onConnectionProgress(float progress);

    void onHeartbeatRecovered();

    void onClientConnected();

    void onHeartbeatLost();

    void onConnectionError(int errorCode);

    void onConnectionStateChanged(int state);

}
