package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base view of a plugin object. It lies over the whole page content, so its children are placed
 * in page coordinates; touches it does not consume reach the page below.
 */
public class ObjectView extends FrameLayout {

    public ObjectView(Context context) {
        super(context);
        // The subclass draws its own content in onDraw, which a ViewGroup skips by default.
        setWillNotDraw(false);
        PuffinSurfaceView.getContentContainer(context).addView(this,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the id of the native object this view shows; 0 when there is none.
     */
    public long getObjectId() {
        return 0;
    }

    /**
     * Detaches this view from the page once the native object is gone.
     */
    public void release() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
