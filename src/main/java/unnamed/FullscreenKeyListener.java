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
        // KEYCODE_BACK (4) is forwarded only on release (ACTION_UP, 1). Every other key returns
        // false and falls through to default handling.
        if (keyCode == 4 && keyEvent.getAction() == 1) {
            this.view.sendBackKey();
            return true;
        } else {
            return false;
        }
    }
}
