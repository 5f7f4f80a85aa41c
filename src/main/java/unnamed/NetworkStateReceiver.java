package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.lemonade.Reachability;

/**
 * Receives connectivity changes while the browser activity is resumed and asks the engine to
 * check the network again.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    final LemonActivity activity;

    public NetworkStateReceiver(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DebugLog.debug("lemon_java", "NetworkStateReceiver connectivity changed");
            Reachability.triggerReachabilityCheck();
        }
    }
}
