package unnamed;

import android.os.Bundle;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.singletab.SingleTabActivity;
import com.fenvoro.singletab.SingleTabMainView;

/**
 * Extension point of a single-tab screen whose hasExtension() is true: it hears the screen's life
 * cycle, layout, page starts and fullscreen changes and supplies the main view. This base extension
 * gives the plain main view and adds nothing to the screen's own handling.
 */
public class SingleTabExtension {
    final SingleTabActivity activity;

    public SingleTabExtension(SingleTabActivity activity) {
        this.activity = activity;
    }

    public SingleTabMainView createMainView(SingleTabActivity activity) {
        return new SingleTabMainView(activity);
    }

    public void onCreate(Bundle state) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLayoutChanged(int width, int height) {
    }

    public void onPageStarted(PuffinPage page) {
    }

    public void setFullscreen(boolean enterFullscreen) {
    }

    public void clearFullscreen() {
    }
}
