/*
 * Runs the browser's single-tab screen with a splash overlay that covers the global view until the
 * first page change, switching between a loading spinner and a no-connection panel as connection
 * reports arrive. onCreate also sends any stored crash report, starts shake detection and shows
 * this month's data-saving figures. onPause and onResume stop and restart the shake detector, and
 * a shake reloads the active page. Seven or more taps on the no-connection image open a prompt
 * whose text goes to a ServerAddressListener, and saveServerUrl stores an address under the
 * "server" preference.
 */
package com.fenvoro.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;
import com.fenvoro.singletab.SingleTabActivity;

import unnamed.DataUsageLogger;
import unnamed.ShakeDetector;
import unnamed.ShakeListener;
import unnamed.CrashReporter;
import unnamed.FormatUtils;
import unnamed.ServerAddressListener;
import unnamed.CancelableDialogBuilder;

public class BrowserActivity extends SingleTabActivity implements ShakeListener, View.OnClickListener {

    /**
     * Holds the splash overlay's root and child views; every field is set in onCreate, and the
     * whole holder is dropped to null once the first page change removes the overlay.
     */
    class SplashViews {
        public View mNoConnectionView;
        public View mSplashRootView;
        public View mRetryButton;
        public View mNoConnectionAlertImg;
        public View mLoadingProgress;

        public SplashViews() {}
    }

    public SplashViews mSplashViews;
    /**
     * Counts taps on the no-connection image; it is never reset here, so the seventh tap and each
     * later one open another prompt.
     */
    public int debugTapCount;
    public ShakeDetector shakeDetector;

    /**
     * Static forwarder so code holding only a BrowserActivity reference can call saveServerUrl.
     */
    public static void saveServerUrlFor(BrowserActivity browserActivity, String address) {
        browserActivity.saveServerUrl(address);
    }

    @Override
    public void onShake() {
        // With no active page the shake is ignored.
        PuffinPage page = mTabManager.getActivePage();
        if (page != null) {
            page.reload();
        }
    }

    @Override
    public boolean supportsFullscreen() {
        return true;
    }

    @Override
    public boolean hasExtension() {
        return false;
    }

    @Override
    public String getInitialUrl() {
        return getString(R.string.default_homepage);
    }

    @Override
    public boolean isPrivateBrowsing() {
        return true;
    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @Override
    public int forceLayout() {
        return 2;
    }

    @Override
    public void onPageChanged(PuffinPage page) {
        // The removal runs at most once: after the first page change the holder is null, so later
        // calls skip it.
        if (mSplashViews != null) {
            ((ViewGroup) findViewById(R.id.global_view)).removeView(mSplashViews.mSplashRootView);
            mSplashViews = null;
        }
    }

    @Override
    public void onConnectionChanged(int errorCode) {
        // Cancels any queued updateConnectionState run before applying this newer report.
        mHandler.removeCallbacks(updateConnectionState);
        // An errorCode of 0 means connected and any other value marks the activity offline;
        // mHasConnectedOnce only goes from false to true here, so an error after a good connection
        // still reports that one was made.
        mOffline = errorCode != 0;
        if (!mOffline) {
            mHasConnectedOnce = true;
        }
        mMainView.setConnectionState(!mOffline, errorCode, mHasConnectedOnce, mPageLoaded);
        // While the splash is still up, an error swaps the spinner for the no-connection panel;
        // errorCode 0 leaves the splash until onPageChanged removes it.
        if (errorCode != 0 && mSplashViews != null) {
            mSplashViews.mLoadingProgress.setVisibility(View.GONE);
            mSplashViews.mNoConnectionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSplashViews.mRetryButton) {
            mSplashViews.mNoConnectionView.setVisibility(View.GONE);
            mSplashViews.mLoadingProgress.setVisibility(View.VISIBLE);
        } else if (v == mSplashViews.mNoConnectionAlertImg) {
            // Seven taps on the alert image open a prompt for the server address.
            debugTapCount++;
            if (debugTapCount >= 7) {
                final EditText editText = new EditText(this);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                new CancelableDialogBuilder(this).setMessage("Please enter RBS ip").setView(editText).setPositiveButton(R.string.alert_dialog_ok, new ServerAddressListener(this, editText)).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporter crashReporter = CrashReporter.Holder.INSTANCE;
        boolean crashLogFound = false;
        if (crashReporter.javaCrashLog.exists(this)) {
            crashReporter.javaCrashLog.clear(this);
            crashLogFound = true;
        }
        if (crashReporter.nativeCrashLog.exists(this)) {
            crashReporter.nativeCrashLog.clear(this);
            crashLogFound = true;
        }
        if (crashLogFound) {
            // One report is sent even when both logs existed, after both are cleared; the address
            // comes from the "crash_email" preference, defaulting to "".
            crashReporter.sendReport(this, true, PreferenceManager.getDefaultSharedPreferences(this).getString("crash_email", ""), "");
        }
        this.shakeDetector = new ShakeDetector(this, this);
        this.shakeDetector.setEnabled(true);
        this.mSplashViews = new SplashViews();
        // Inflated with no parent and then added with MATCH_PARENT both ways, so the splash fills
        // global_view. The findViewById lookups below only find the splash children because this
        // addView runs before them.
        this.mSplashViews.mSplashRootView = LayoutInflater.from(this).inflate(R.layout.splash_view, null);
        ((ViewGroup) findViewById(R.id.global_view)).addView(this.mSplashViews.mSplashRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mSplashViews.mNoConnectionView = findViewById(R.id.no_connection_view_large);
        this.mSplashViews.mNoConnectionAlertImg = findViewById(R.id.no_connection_alert_img);
        this.mSplashViews.mRetryButton = findViewById(R.id.retry_btn);
        this.mSplashViews.mLoadingProgress = findViewById(R.id.loading_progress);
        this.mSplashViews.mNoConnectionAlertImg.setOnClickListener(this);
        this.mSplashViews.mRetryButton.setOnClickListener(this);
        DataUsageLogger.getInstance().update();
        long savedBytes = DataUsageLogger.getInstance().getMonthUsageDelta();
        // The figures are filled only when this month's delta is positive; the percentage uses
        // long integer division, so a delta of 250 bytes against a total of 1000 shows "25".
        if (savedBytes > 0) {
            long originalBytes = DataUsageLogger.getInstance().getMonthServerTotal();
            ((TextView) findViewById(R.id.data_saving_percent)).setText(String.valueOf((savedBytes * 100) / originalBytes));
            ((TextView) findViewById(R.id.data_saving_saving_month)).setText(FormatUtils.formatBytes(savedBytes));
            ((TextView) findViewById(R.id.data_saving_original_month)).setText(new StringBuilder("/").append(FormatUtils.formatBytes(originalBytes)).toString());
            findViewById(R.id.data_saving_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // The detector is paused before super.onPause so no shake is handled while the activity
        // goes into the background.
        this.shakeDetector.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the accelerometer at SensorManager.SENSOR_DELAY_NORMAL
        this.shakeDetector.onResume();
    }

    public final void saveServerUrl(String address) {
        // apply() writes the preference in the background without blocking the UI thread; a
        // repeated call overwrites the stored address.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("server", address).apply();
    }
}
