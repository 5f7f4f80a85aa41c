/*
 * Retry button on the splash. It hides the large no-connection view and shows the data-saving
 * panel when this month's delta is positive, otherwise the connection progress bar, matching the
 * connected splash layout in onConnectionChanged.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

class RetryClickListener implements View.OnClickListener {
    final BrowserView browserView;

    RetryClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View view) {
        DebugLog.error("lemon_app", "retry!");
        this.browserView.noConnectionLargeView.setVisibility(LinearLayout.GONE);
        if (DataUsageLogger.getInstance().getMonthUsageDelta() > 0) {
            this.browserView.dataSavingLayout.setVisibility(View.VISIBLE);
        } else {
            this.browserView.connectionProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
