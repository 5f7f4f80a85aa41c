/*
 * Displays connection progress as a percentage, then, once that reaches 100, switches to
 * page-loading progress taken from the current tab. onConnectionProgress stores the reported scale
 * times 100 and calls refreshProgress, which picks the drawable, visibility and value. The other
 * connection callbacks are ignored.
 */
package com.fenvoro.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import unnamed.BrowserTab;
import unnamed.TabManager;
import unnamed.ConnectionListener;

public class PuffinProgressBar extends ProgressBar implements ConnectionListener {
    /**
     * Connection progress in percent; 100 marks the connection phase as done and hands the bar
     * over to tab loading progress.
     */
    private int progress = 0;
    /**
     * Only refreshProgress reads this flag; while it is false the bar keeps whatever drawable,
     * visibility and value it last had.
     */
    private boolean enabled = true;
    /**
     * Chooses GONE, which frees layout space, or INVISIBLE, which keeps it, whenever the bar
     * hides.
     */
    private boolean goneForDisappear = false;

    public PuffinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserClient.getInstance().addListener(this);
        // Starts from the client's current scale, e.g. 0.4 gives 40, so a bar created
        // mid-connection begins at the right value.
        this.progress = (int) (BrowserClient.getInstance().getPageScale() * 100);
    }

    public PuffinProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BrowserClient.getInstance().addListener(this);
    }

    /**
     * Records the flag without passing it to the base view's enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGoneForDisappear(boolean goneForDisappear) {
        this.goneForDisappear = goneForDisappear;
    }

    public void refreshProgress() {
        if (!enabled)
            return;

        if (progress == 100) {
            // Copies the old bounds onto the replacement drawable, because a newly loaded drawable
            // would otherwise have no size set.
            Rect original = getProgressDrawable().getBounds();
            setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_loading));
            getProgressDrawable().setBounds(original);

            // With no current tab the drawable changes but visibility and value keep their
            // previous settings.
            BrowserTab currentTab = TabManager.getInstance().getCurrentView();
            if (currentTab != null) {
                int currentProgress = currentTab.getProgress();
                // Tab progress 100 hides the bar, 0 to 99 shows it, and a negative value hides it
                // too; the value is set in every case.
                if (currentProgress == 100)
                    setVisibility(goneForDisappear ? GONE : INVISIBLE);
                else if (currentProgress >= 0)
                    setVisibility(VISIBLE);
                else
                    setVisibility(goneForDisappear ? GONE : INVISIBLE);
                setProgress(currentProgress);
            }
        } else {
            Rect original = getProgressDrawable().getBounds();
            setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_connection));
            getProgressDrawable().setBounds(original);
            setVisibility(VISIBLE);
            setProgress(progress);
        }
    }

    @Override
    public void onConnectionProgress(float scale) {
        // The cast truncates: a scale of 0.999 gives 99, so the bar stays in connection mode until
        // the value reaches exactly 100.
        progress = (int) (scale * 100);
        refreshProgress();
    }

    @Override
    public void onHeartbeatRecovered() {
    }

    @Override
    public void onClientConnected() {
    }

    @Override
    public void onHeartbeatLost() {
    }

    @Override
    public void onConnectionError(int errorCode) {

    }

    @Override
    public void onConnectionStateChanged(int stateCode) {

    }
}
