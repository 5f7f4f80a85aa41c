/*
 * Setters for the loading drawable and data-usage labels of a pull-to-refresh header;
 * LoadingLayoutProxy implements them by forwarding to its headers.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface LoadingLayoutView {
    void setLoadingDrawable(Drawable drawable);

    void setOriginalMonthLabel(CharSequence charSequence);

    void setPercentLabel(CharSequence charSequence);

    void setSavingMonthLabel(CharSequence charSequence);

    void setUsageMonthLabel(CharSequence charSequence);

    void setUsageSessionLabel(CharSequence charSequence);
}
