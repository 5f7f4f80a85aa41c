/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.FullscreenPepperView
 * under Robolectric. The engine draws the plugin into this GL view and takes its input; the
 * stand-in keeps what the view hands it.
 */
package engine;

import com.fenvoro.lemonade.FullscreenPepperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Keeps the view's calls as strings: "init:id", "down:x,y", "move:x,y", "up:x,y", "back",
 * "surfaceCreated", "surfaceChanged:WxH@scale", "release".
 */
@Implements(FullscreenPepperView.class)
public class ShadowFullscreenPepperView extends ShadowGLSurfaceView {

    private final List<String> calls = new ArrayList<String>();

    /** Returns the shadow of a fullscreen plugin view. */
    public static ShadowFullscreenPepperView of(FullscreenPepperView view) {
        return (ShadowFullscreenPepperView) Shadow.extract(view);
    }

    @Implementation
    protected void ni(int nativeObjectClass) {
        calls.add("init:" + nativeObjectClass);
    }

    @Implementation
    protected void scr() {
        calls.add("surfaceCreated");
    }

    @Implementation
    protected void sch(int width, int height, float scaleFactor) {
        calls.add("surfaceChanged:" + width + "x" + height + "@" + scaleFactor);
    }

    @Implementation
    protected void lf() {
        calls.add("release");
    }

    @Implementation
    protected void std(int x, int y) {
        calls.add("down:" + x + "," + y);
    }

    @Implementation
    protected void stm(int x, int y) {
        calls.add("move:" + x + "," + y);
    }

    @Implementation
    protected void stu(int x, int y) {
        calls.add("up:" + x + "," + y);
    }

    @Implementation
    protected void sek() {
        calls.add("back");
    }

    public List<String> getCalls() {
        return Collections.unmodifiableList(calls);
    }
}
