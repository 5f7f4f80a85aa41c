package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Toggles mirroring of the plugin view's camera frames when the mirror-camera broadcast arrives.
 */
public class MirrorCameraReceiver extends BroadcastReceiver {

    final PepperObjectView view;

    public MirrorCameraReceiver(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.mirrorCamera();
    }
}
