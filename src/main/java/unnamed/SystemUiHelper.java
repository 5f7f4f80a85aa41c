package unnamed;

import android.app.Activity;

import com.fenvoro.singletab.SingleTabActivity;

/**
 * Tells from the content height whether the soft keyboard is up.
 */
public class SystemUiHelper {

    /**
     * True while the content is more than a quarter shorter than the window.
     */
    public boolean mKeyboardVisible = false;

    public SystemUiHelper(SingleTabActivity activity) {
    }

    public void onLayoutChanged(Activity activity, int contentHeight) {
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        mKeyboardVisible = windowHeight > 0 && windowHeight - contentHeight > windowHeight / 4;
    }
}
