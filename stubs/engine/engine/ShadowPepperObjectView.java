/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.PepperObjectView under
 * Robolectric. The engine takes the camera frames of a plugin object; the stand-in keeps them.
 * Tests play the engine's own calls through the view's *NativeCallback and @CalledByNative
 * methods.
 */
package engine;

import com.fenvoro.lemonade.PepperObjectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Keeps each camera frame handed to the engine as {length, rotation, mirrored (0/1)}.
 */
@Implements(PepperObjectView.class)
public class ShadowPepperObjectView extends ShadowViewGroup {

    private final List<int[]> cameraFrames = new ArrayList<int[]>();

    /** Returns the shadow of a plugin view. */
    public static ShadowPepperObjectView of(PepperObjectView view) {
        return (ShadowPepperObjectView) Shadow.extract(view);
    }

    @Implementation
    protected void uvcf(byte[] frameData, int rotation, boolean mirrored) {
        cameraFrames.add(new int[] {frameData.length, rotation, mirrored ? 1 : 0});
    }

    /** The frames in order, each as {length, rotation, mirrored (0/1)}. */
    public List<int[]> getCameraFrames() {
        return Collections.unmodifiableList(cameraFrames);
    }
}
