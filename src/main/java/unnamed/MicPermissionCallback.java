package unnamed;

import android.content.pm.PackageManager;

import com.fenvoro.lemonade.PepperObjectView;

/**
 * Result of the microphone permission request of a plugin view. A refusal marks the microphone
 * not allowed, so the next enable request is answered with false and re-arms it.
 */
public class MicPermissionCallback implements PermissionCallback {

    final PepperObjectView view;

    public MicPermissionCallback(PepperObjectView view) {
        this.view = view;
    }

    @Override
    public void onResult(int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PepperObjectView.setMicAllowed(view, false);
        }
    }
}
