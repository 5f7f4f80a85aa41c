/*
 * Chooses between the newer ViewCompat calls and older View methods by the running SDK level, for
 * posting work on the next animation frame and for setting a background drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class CompatUtils {

    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.postOnAnimation(view, runnable);
        } else {
            // Below Jelly Bean a 16 ms delay approximates one frame at 60 frames per second.
            view.postDelayed(runnable, 16L);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.setBackground(view, background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
