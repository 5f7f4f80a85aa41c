package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Thin wrapper over the system InputMethodManager used by ImeAdapter.
 */
public class InputMethodController {

    private final InputMethodManager inputMethodManager;

    public InputMethodController(Context context) {
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Makes the soft keyboard drop its state and reconnect to view.
     */
    public void restartInput(View view) {
        this.inputMethodManager.restartInput(view);
    }

    public boolean showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
        return this.inputMethodManager.showSoftInput(view, flags, resultReceiver);
    }

    /**
     * True while view is the target of the soft keyboard.
     */
    public boolean isActive(View view) {
        return this.inputMethodManager.isActive(view);
    }

    public boolean hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver) {
        return this.inputMethodManager.hideSoftInputFromWindow(windowToken, flags, resultReceiver);
    }
}
