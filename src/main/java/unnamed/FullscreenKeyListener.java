package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.fenvoro.lemonade.FullscreenPepperView;

public class FullscreenKeyListener
        implements View.OnKeyListener {
    final FullscreenPepperView view;

    public FullscreenKeyListener(FullscreenPepperView fullscreenPepperView) {
        this.view = fullscreenPepperView;
    }

    public boolean onKey(View source, int keyCode, KeyEvent keyEvent) {
        DebugLog.error("lemon_java", "FullscreenPepperView onKey keyCode=" + keyCode + " action=" + keyEvent.getAction());
        // KEYCODE_BACK is forwarded only on release (ACTION_UP). Every other key returns false and
        // falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.view.sendBackKey();
            return true;
        } else {
            return false;
        }
    }
}
