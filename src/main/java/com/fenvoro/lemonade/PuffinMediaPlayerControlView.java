/*
 * Builds a hidden Android control bar for a video, with a seek bar above a row of play, mute,
 * volume, time and fullscreen controls, and renders each control into its own bitmap for a native
 * caller. The private methods named NativeCallback have no Java callers here. They are meant to
 * run in this order: construction, then bindMediaPlayerNativeCallback, then
 * setUIAttributeNativeCallback to size and attach the views, then repeated
 * prepareDrawingCacheNativeCallback and bitmap getter calls. Forwarded touches become synthetic
 * MotionEvents that move the real SeekBars. Their listener callbacks update the time text and seek
 * or set volume on the VideoPlayer. Player state comes back through setPaused, setMuteState and
 * setCurrentTime, which end in refreshControls.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.PuffinSurfaceView;
import unnamed.ControlViewLayoutListener;
import unnamed.KeyMapper;
import unnamed.DebugLog;
import unnamed.R;
import unnamed.VideoPlayer;

public class PuffinMediaPlayerControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Int handle field that nothing in Java reads here; willDeleteNativeCallback resets it to 0.
     */
    private int mNativeClass;

    private Handler mHandler = new Handler();

    /**
     * Set by setUIAttributeNativeCallback; layoutControls multiplies them by density to size the
     * root layout.
     */
    private int videoWidth;
    private int videoHeight;
    private float density;

    /**
     * Pixel sizes derived in applyDensity. Because they are static, the latest applyDensity call
     * on any instance sets them for all instances.
     */
    private static int buttonSize;
    private static int smallSize;
    private static int iconPadding;
    private static int barPadding;
    private static int volumeBarWidth;
    private static int timeTextSize;

    private FrameLayout rootLayout;
    private LinearLayout controlsLayout;
    private SeekBar seekBar;
    private ImageView playButton;
    private ImageView muteButton;
    private SeekBar volumeSeekBar;
    private TextView timeText;
    private ImageView fullscreenButton;

    /**
     * ARGB_8888 images of each control, drawn by prepareDrawingCacheNativeCallback and returned by
     * the getters. They are null until first drawn after layout, and applyDensity resets them to
     * null so they are rebuilt at the new size.
     */
    private Bitmap playBtnBitmap;
    private Bitmap muteBtnBitmap;
    private Bitmap seekBarBitmap;
    private Bitmap volumeBarBitmap;
    private Bitmap timeBitmap;
    private Bitmap fullscreenBitmap;

    private VideoPlayer mediaPlayer;

    public static FrameLayout getRootLayout(PuffinMediaPlayerControlView controlView) {
        return controlView.rootLayout;
    }

    public static void refreshView(PuffinMediaPlayerControlView controlView) {
        controlView.refreshControls();
    }

    PuffinMediaPlayerControlView() {
        // The context comes from the PuffinSurfaceView singleton, so that instance must exist
        // before any control view is constructed.
        Context context = PuffinSurfaceView.getInstance().getContext();
        LayoutInflater.from(context);
        // Sizes must be computed before building the views below, because every layout param and
        // padding reads the static size fields.
        applyDensity(LemonUtilities.getDisplayDensity());

        rootLayout = new FrameLayout(context);

        controlsLayout = new LinearLayout(context);
        controlsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.setBackgroundColor(Color.BLACK);
        rootLayout.addView(controlsLayout,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Nothing in this class makes the tree visible again; its controls are read out as bitmaps
        // by prepareDrawingCacheNativeCallback.
        rootLayout.setVisibility(View.INVISIBLE);

        seekBar = new SeekBar(context, null, android.R.attr.progressBarStyleHorizontal);
        seekBar.setProgressDrawable(
                ResourcesCompat.getDrawable(
                        context.getResources(), R.drawable.progress_bar_loading,
                        null));
        // Max stays 0 until setDuration, and SeekBar clamps progress to the max, so progress holds
        // at 0 until then. setTimeText treats progress values as milliseconds.
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(this);
        // The top padding is twice barPadding, which pushes the track down inside the
        // buttonSize-high row; at density 2 that is 60 px top and 8 px on the sides and bottom.
        seekBar.setPadding(iconPadding, barPadding * 2, iconPadding, iconPadding);
        LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                buttonSize);
        seekBarLayoutParams.gravity = Gravity.CENTER;
        controlsLayout.addView(seekBar, seekBarLayoutParams);

        // Horizontal row under the seek bar that holds play, mute, volume, time and fullscreen, in
        // the order they are added below.
        LinearLayout controlsSubLayout = new LinearLayout(context);
        LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        controlsLayout.addView(controlsSubLayout, subLayoutParams);

        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(R.drawable.video_play);
        playButton.setOnClickListener(this);
        playButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setAdjustViewBounds(true);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                buttonSize,
                buttonSize);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        controlsSubLayout.addView(playButton, buttonLayoutParams);

        muteButton = new ImageButton(context);
        muteButton.setBackgroundColor(Color.TRANSPARENT);
        muteButton.setImageResource(R.drawable.video_volume);
        muteButton.setOnClickListener(this);
        muteButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        muteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        muteButton.setAdjustViewBounds(true);
        buttonLayoutParams = new LinearLayout.LayoutParams(
                buttonSize,
                buttonSize);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        controlsSubLayout.addView(muteButton, buttonLayoutParams);

        volumeSeekBar = new SeekBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The 0..100 range maps to a 0.0..1.0 volume in setMuteState and onStopTrackingTouch.
        volumeSeekBar.setMax(100);
        // The cast needs the platform's default horizontal progress drawable to be a
        // LayerDrawable, or it throws ClassCastException. Only the progress layer is tinted white
        // with SRC_IN, so the track's background layer keeps its colour.
        LayerDrawable volumeLayerDrawable = (LayerDrawable) volumeSeekBar.getProgressDrawable();
        Drawable volumeProgressDrawable = volumeLayerDrawable
                .findDrawableByLayerId(android.R.id.progress);
        volumeProgressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setPadding(0, barPadding, 0, barPadding);
        LinearLayout.LayoutParams volumeLayoutParams = new LinearLayout.LayoutParams(
                volumeBarWidth,
                buttonSize);
        volumeLayoutParams.gravity = Gravity.CENTER;
        controlsSubLayout.addView(volumeSeekBar, volumeLayoutParams);

        timeText = new TextView(context);
        timeText.setText("00:00");
        timeText.setTextColor(Color.WHITE);
        // Raw pixels are used because timeTextSize is already density-scaled; at density 2 it is
        // 30 px.
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        timeText.setPadding(iconPadding, 0, iconPadding, 0);
        timeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonSize);
        timeLayoutParams.setMargins(0, 0, 0, 0);
        timeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        controlsSubLayout.addView(timeText, timeLayoutParams);

        fullscreenButton = new ImageButton(context);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullscreenButton.setImageResource(R.drawable.video_fullscreen);
        fullscreenButton.setOnClickListener(this);
        fullscreenButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        fullscreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullscreenButton.setAdjustViewBounds(true);
        buttonLayoutParams = new LinearLayout.LayoutParams(
                buttonSize,
                buttonSize);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        controlsSubLayout.addView(fullscreenButton, buttonLayoutParams);
    }

    /**
     * Converts base values to pixels with rounding. At density 1.5: 40→60, 32→48, 4→6, 15→23 (22.5
     * rounds up) and 100→150. Clearing the bitmaps makes the next
     * prepareDrawingCacheNativeCallback allocate new ones at the new control sizes.
     */
    private void applyDensity(float density) {
        this.density = density;
        buttonSize = Math.round(40 * density);
        smallSize = Math.round(32 * density);
        iconPadding = Math.round(4 * density);
        barPadding = Math.round(15 * density);
        volumeBarWidth = Math.round(100 * density);
        timeTextSize = Math.round(15 * density);

        playBtnBitmap = null;
        muteBtnBitmap = null;
        seekBarBitmap = null;
        volumeBarBitmap = null;
        timeBitmap = null;
        fullscreenBitmap = null;
    }

    /**
     * Reapplies the current static sizes to each control after a density change. The three buttons
     * share one LayoutParams object. The root is then sized to the video dimensions times density.
     */
    private void layoutControls() {
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonSize,
                buttonSize);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLayoutParams.setMargins(0, 0, 0, 0);

        playButton.setLayoutParams(buttonLayoutParams);
        playButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        fullscreenButton.setLayoutParams(buttonLayoutParams);
        fullscreenButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        muteButton.setLayoutParams(buttonLayoutParams);
        muteButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                buttonSize);
        seekBarLayoutParams.gravity = Gravity.CENTER;
        seekBar.setLayoutParams(seekBarLayoutParams);
        seekBar.setPadding(iconPadding, barPadding * 2, iconPadding, iconPadding);

        LinearLayout.LayoutParams volumeLayoutParams = new LinearLayout.LayoutParams(
                volumeBarWidth,
                buttonSize);
        volumeLayoutParams.gravity = Gravity.CENTER;
        volumeSeekBar.setLayoutParams(volumeLayoutParams);
        volumeSeekBar.setPadding(0, barPadding, 0, barPadding);

        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        // Both specs being 0 means UNSPECIFIED with no size, so the text measures at its natural
        // width for the new text size.
        timeText.measure(0, 0);
        LinearLayout.LayoutParams timeTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonSize);
        timeTextLayoutParams.setMargins(0, 0, 0, 0);
        timeTextLayoutParams.gravity = Gravity.CENTER;
        timeText.setLayoutParams(timeTextLayoutParams);
        timeText.setPadding(iconPadding, 0, iconPadding, 0);

        // Example: a 320×180 video at density 2 gives a 640×360 root layout.
        int layoutWidth = Math.round(videoWidth * density);
        int layoutHeight = Math.round(videoHeight * density);

        // The first call attaches the root to the surface's content container; later calls only
        // replace its size.
        if (rootLayout.getParent() == null) {
            FrameLayout contentLayout = PuffinSurfaceView.getContentContainer(
                    PuffinSurfaceView.getInstance().getContext());
            contentLayout.addView(rootLayout,
                    new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
        } else {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
        }
        // A ControlViewLayoutListener holding this instance is added on every call.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ControlViewLayoutListener(this));
    }

    /**
     * Takes milliseconds, and integer division drops the remainders. 3,725,000 ms is 3725 s, which
     * gives 1 h, 2 min, 5 s and the text "1:02:05". 65,000 ms gives "01:05", because the hour is
     * left out when it is zero.
     */
    private void setTimeText(int time) {
        int timeInSec = time / 1000;
        int hour = timeInSec / 3600;
        int min = timeInSec % 3600 / 60;
        int sec = timeInSec % 60;
        if (hour > 0) {
            timeText.setText(String.format("%d:%02d:%02d", hour, min, sec));
        } else {
            timeText.setText(String.format("%02d:%02d", min, sec));
        }
    }

    /**
     * The duration becomes the seek bar max, the same scale used by setCurrentTime and
     * setBufferPercent.
     */
    public void setDuration(int duration) {
        seekBar.setMax(duration);
    }

    void setCurrentTime(int currentTime) {
        DebugLog.error("playerControl", "setCurrentTime time=" + currentTime);
        // Setting progress fires onProgressChanged, which updates the time text and calls
        // refreshControls, so no separate text update is needed here.
        seekBar.setProgress(currentTime);
    }

    void setFullscreenVisible(boolean visible) {
        fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onTimeChanged(int time) {
        setTimeText(time);
        refreshControls();
    }

    void setBufferPercent(int percent) {
        // Gives the buffered share of the current max: a max of 120,000 at 25 percent gives
        // 30,000. While the max is 0, the result stays 0.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    void setPaused(boolean paused) {
        // The cached bitmap is erased here because prepareDrawingCacheNativeCallback draws the
        // play icon without clearing it, so the new icon would land on the old one.
        if (playBtnBitmap != null) {
            playBtnBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (paused) {
            playButton.setImageResource(R.drawable.video_play);
        } else {
            playButton.setImageResource(R.drawable.video_pause);
        }
        refreshControls();
    }

    void setMuteState(boolean isMuted, float volumeLevel) {
        if (muteBtnBitmap != null) {
            muteBtnBitmap.eraseColor(Color.TRANSPARENT);
        }
        // Setting the slider here never reaches the player: onProgressChanged ignores the volume
        // bar, and setProgress does not fire onStopTrackingTouch. When unmuted, the level is
        // truncated, so 0.999 shows as 99.
        if (isMuted) {
            muteButton.setImageResource(R.drawable.video_mute);
            volumeSeekBar.setProgress(0);
        } else {
            muteButton.setImageResource(R.drawable.video_volume);
            volumeSeekBar.setProgress((int) (volumeLevel * 100));
        }

        refreshControls();
    }

    /**
     * Each call builds a fresh instance, which needs the PuffinSurfaceView singleton just as the
     * constructor does.
     */
    private static PuffinMediaPlayerControlView createNativeCallback() {
        return new PuffinMediaPlayerControlView();
    }

    /**
     * Detaches the root from the content container and the control view from the player.
     * bindMediaPlayerNativeCallback must have run first, since mediaPlayer is dereferenced here.
     */
    private void willDeleteNativeCallback() {
        FrameLayout contentLayout = PuffinSurfaceView
                .getContentContainer(PuffinSurfaceView.getInstance().getContext());
        contentLayout.removeView(rootLayout);
        mediaPlayer.setControlView(null);
        mNativeClass = 0;
    }

    public void bindMediaPlayerNativeCallback(VideoPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;

        this.mediaPlayer.setControlView(this);
        // Syncs the play/pause icon with the player's current state right after binding.
        setPaused(!this.mediaPlayer.isPlaying2());
    }

    private void setUIAttributeNativeCallback(int videoWidth, int videoHeight, float density) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Density must be applied before layoutControls, which reads the newly computed sizes
        // along with the new video dimensions.
        applyDensity(density);
        layoutControls();
    }

    /**
     * Each getter returns null until prepareDrawingCacheNativeCallback has allocated that bitmap,
     * and again after applyDensity clears them.
     */
    private Bitmap getPlayBtnBitmapNativeCallback() {
        return playBtnBitmap;
    }

    private Bitmap getMuteBtnBitmapNativeCallback() {
        return muteBtnBitmap;
    }

    private Bitmap getSeekBarBitmapNativeCallback() {
        return seekBarBitmap;
    }

    private Bitmap getVolumeBarBitmapNativeCallback() {
        return volumeBarBitmap;
    }

    private Bitmap getTimeBitmapNativeCallback() {
        return timeBitmap;
    }

    private Bitmap getFullscreenBitmapNativeCallback() {
        return fullscreenBitmap;
    }

    // Draws each control into its bitmap for the native side; returns 0 until the controls are laid out.
    private float prepareDrawingCacheNativeCallback() {
        // A zero width means layout has not happened yet, so 0 is returned instead of the density
        // to show that nothing was drawn.
        if (playButton.getWidth() == 0) {
            return 0;
        }

        // All bitmaps are allocated together, once per density. A control that is still 0 wide at
        // this moment gets no bitmap until applyDensity clears playBtnBitmap again.
        if (playBtnBitmap == null) {
            playBtnBitmap = Bitmap.createBitmap(
                    playButton.getWidth(),
                    playButton.getHeight(),
                    Bitmap.Config.ARGB_8888);

            if (seekBar.getWidth() > 0) {
                seekBarBitmap = Bitmap.createBitmap(
                        seekBar.getWidth(),
                        seekBar.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (volumeSeekBar.getWidth() > 0) {
                volumeBarBitmap = Bitmap.createBitmap(
                        volumeSeekBar.getWidth(),
                        volumeSeekBar.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (timeText.getWidth() > 0) {
                timeBitmap = Bitmap.createBitmap(
                        timeText.getWidth(),
                        timeText.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (muteButton.getWidth() > 0) {
                muteBtnBitmap = Bitmap.createBitmap(
                        muteButton.getWidth(),
                        muteButton.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (fullscreenButton.getWidth() > 0) {
                fullscreenBitmap = Bitmap.createBitmap(
                        fullscreenButton.getWidth(),
                        fullscreenButton.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
        }

        // The play, mute and fullscreen icons are drawn over their previous pixels; only the bars
        // and the time text are erased on every pass.
        Canvas playBtnCanvas = new Canvas(playBtnBitmap);
        playButton.draw(playBtnCanvas);

        if (seekBarBitmap != null) {
            // Cleared on every pass because the progress and thumb move, and would otherwise leave
            // their earlier positions visible.
            seekBarBitmap.eraseColor(Color.TRANSPARENT);
            Canvas seekBarCanvas = new Canvas(seekBarBitmap);
            seekBar.draw(seekBarCanvas);
        }
        if (volumeBarBitmap != null) {
            volumeBarBitmap.eraseColor(Color.TRANSPARENT);
            Canvas volumeBarCanvas = new Canvas(volumeBarBitmap);
            volumeSeekBar.draw(volumeBarCanvas);
        }
        if (muteBtnBitmap != null) {
            Canvas muteBtnCanvas = new Canvas(muteBtnBitmap);
            muteButton.draw(muteBtnCanvas);
        }
        if (timeBitmap != null) {
            // Text draws glyphs over transparency, so without this clear the old digits would
            // remain beneath the new ones. A longer text, such as one with hours, gets a wider bitmap.
            if (timeBitmap.getWidth() != timeText.getWidth() && timeText.getWidth() > 0) {
                timeBitmap = Bitmap.createBitmap(timeText.getWidth(), timeText.getHeight(), Bitmap.Config.ARGB_8888);
            }
            timeBitmap.eraseColor(Color.TRANSPARENT);
            Canvas timeCanvas = new Canvas(timeBitmap);
            timeText.draw(timeCanvas);
        }
        if (fullscreenBitmap != null) {
            Canvas fullscreenBtnCanvas = new Canvas(fullscreenBitmap);
            fullscreenButton.draw(fullscreenBtnCanvas);
        }

        // A nonzero return, the current density, signals that the bitmaps were drawn at that
        // scale.
        return density;
    }

    @Override
    public void onClick(View v) {
    }

    private long seekTouchDownTime = 0;
    private long volumeTouchDownTime = 0;

    /**
     * Rebuilds a touch from native x, y and action, taken as the seek bar's own coordinates, and
     * dispatches it to the real SeekBar. The SeekBar then drives onProgressChanged and
     * onStopTrackingTouch itself.
     */
    private void onSeekTouchEventNativeCallback(int x, int y, int action) {
        // The action is passed through KeyMapper.mapKeyCode before it is compared with the
        // MotionEvent constants.
        action = KeyMapper.mapKeyCode(action);

        if (action == MotionEvent.ACTION_DOWN) {
            // The down time is kept across calls, so the move and up events carry the same gesture
            // start time as their down event.
            seekTouchDownTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(seekTouchDownTime, SystemClock.uptimeMillis(), action,
                x, y, 0);
        seekBar.dispatchTouchEvent(event);
    }

    private void onVolmeTouchEventNativeCallback(int x, int y, int action) {
        action = KeyMapper.mapKeyCode(action);

        // Same down-time scheme as seeking, with its own field so that the seek and volume
        // gestures never share a start time.
        if (action == MotionEvent.ACTION_DOWN) {
            volumeTouchDownTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(
                volumeTouchDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        volumeSeekBar.dispatchTouchEvent(event);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the main seek bar drives the time text. fromUser is ignored, so both drags and
        // setCurrentTime update it.
        if (seekBar == this.seekBar) {
            onTimeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player is told only on release. A seek commits the progress as a seekTo2 position; a
        // volume change converts 0..100 to a float, so 50 becomes 0.5f.
        if (seekBar == this.seekBar) {
            mediaPlayer.seekTo2(this.seekBar.getProgress());
        } else if (seekBar == this.volumeSeekBar) {
            mediaPlayer.setVolume(this.volumeSeekBar.getProgress() / 100.0f);
        }
    }

    /**
     * The toggle decision comes from the player's own state, not from the icons; the icons change
     * only when setPaused or setMuteState is called.
     */
    private void onTogglePlayNativeCallback() {
        if (mediaPlayer.isPlaying2()) {
            mediaPlayer.onPause();
        } else {
            mediaPlayer.onResume();
        }
    }

    private void onToggleMuteNativeCallback() {
        if (mediaPlayer.isMuted()) {
            mediaPlayer.setMuted(false);
        } else {
            mediaPlayer.setMuted(true);
        }
    }

    private void onEnterFullscreenNativeCallback() {
        mediaPlayer.setFullscreenMode(true);
    }

    private native void ef();

    private native void iv();

    /**
     * State changes that alter a control's look are passed on here through the native method iv.
     */
    private void refreshControls() {
        iv();
    }
}
