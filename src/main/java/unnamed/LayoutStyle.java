/*
 * Enumerates header styles, of which PUFFIN is the only one, and builds the matching header view.
 * fromInt ignores its argument and always returns PUFFIN.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

public enum LayoutStyle {

    PUFFIN;

    public static LayoutStyle getDefault() {
        return PUFFIN;
    }

    public static LayoutStyle fromInt(int value) {
        return PUFFIN;
    }

    public PullToRefreshHeader createHeader(Context context, TypedArray attrs) {
        switch (this) {
            case PUFFIN:
            default:
                return new RotateLoadingLayout(context, attrs);
        }
    }
}
