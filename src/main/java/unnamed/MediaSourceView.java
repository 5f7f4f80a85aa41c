package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.fenvoro.lemonade.LemonUtilities;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface for video that native code draws; each GL callback is handed to the delegate.
 */
public class MediaSourceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private int videoWidth;
    private int videoHeight;
    private MediaControlListener delegate;

    public MediaSourceView(Context context, int width, int height) {
        super(context);
        this.videoWidth = width;
        this.videoHeight = height;
        // An ES 2.0 context with RGB565 and no alpha, depth or stencil, set before setRenderer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        setRenderer(this);
    }

    /**
     * Sets the listener that draws the frames; callbacks before this is set are dropped.
     */
    public void setDelegate(MediaControlListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (delegate != null) {
            delegate.drawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The display density is passed through as the scale factor.
        if (delegate != null) {
            delegate.onSurfaceChanged(width, height, LemonUtilities.getDisplayDensity());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        if (delegate != null) {
            delegate.onSurfaceCreated();
        }
    }
}
