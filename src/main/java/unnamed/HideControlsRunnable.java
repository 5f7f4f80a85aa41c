package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.fenvoro.singletab.SingleTabActivity;

/**
 * Hides the system bars of a fullscreen screen; clearFullscreen shows them again.
 */
public class HideControlsRunnable implements Runnable {
    final SingleTabActivity activity;

    public HideControlsRunnable(SingleTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final View decorView = this.activity.getWindow().getDecorView();
            // Low profile, hide navigation, fullscreen and immersive sticky
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x1007);
        }
    }
}
