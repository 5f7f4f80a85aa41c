/*
 * Draws the activated page's cached screenshot. onDraw keeps a bitmap the size of the view, has
 * the page from PuffinSurfaceView.getContentView(...).getActivatedPage() render its cache into
 * that bitmap, then copies the bitmap onto the canvas unscaled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ActivePageView extends View {

    /**
     * Reused between draws and replaced only when the view's size changes, so redraws at a steady
     * size allocate nothing.
     */
    Bitmap bitmap = null;

    ActivePageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Bitmap.createBitmap throws on a zero dimension, so a view that has no size yet draws
        // nothing.
        if (width == 0 || height == 0) return;

        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        PuffinSurfaceView.getContentView(getContext()).getActivatedPage().drawCacheScreenshot(bitmap);
        // Source and destination rectangles are equal, so the bitmap is copied pixel for pixel
        // with no scaling.
        Rect src = new Rect(0, 0, width, height);

        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}
