/*
 * Handler bound to a FragmentActivity that turns message codes into calls on that activity: code 1
 * calls b(false) only while aZ is set, code 2 runs J() and then executes pending actions on aX,
 * and any other code falls through to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class ActivityMessageHandler
    extends Handler {
    final FragmentActivity activity;

    public ActivityMessageHandler(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                if (activity.aZ) activity.b(false);
                break;
            }
            case 2:
                activity.J();
                // Runs after J() within the same message, so pending actions are executed once J()
                // returns.
                activity.aX.execPendingActions();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
