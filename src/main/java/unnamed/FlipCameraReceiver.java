package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Switches the plugin view to the next camera when the flip-camera broadcast arrives.
 */
public class FlipCameraReceiver extends BroadcastReceiver {

    final PepperObjectView view;

    public FlipCameraReceiver(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.flipCamera();
    }
}
