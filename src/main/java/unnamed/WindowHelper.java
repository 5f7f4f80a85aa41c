package unnamed;

import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Sets the window's fullscreen flag on behalf of several owners: the flag stays set while at least
 * one owner holds it, and the listener hears each time the flag changes.
 */
public class WindowHelper {

    /**
     * Told after the window's flags changed.
     */
    public interface Listener {
        void onWindowChanged();
    }

    private final Window window;
    private final Listener listener;
    private final Set<String> holders = new HashSet<String>();

    public WindowHelper(Window window, Listener listener) {
        this.window = window;
        this.listener = listener;
    }

    /**
     * Adds or removes the hold of owner under tag ("fullscreen"). A repeated hold counts once.
     */
    public void setFlag(boolean set, Object owner, String tag) {
        boolean wasSet = !this.holders.isEmpty();
        String holder = tag + "@" + System.identityHashCode(owner);
        if (set) {
            this.holders.add(holder);
        } else {
            this.holders.remove(holder);
        }
        boolean isSet = !this.holders.isEmpty();
        if (isSet != wasSet) {
            if (isSet) {
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            this.listener.onWindowChanged();
        }
    }
}
