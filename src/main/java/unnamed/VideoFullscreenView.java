/*
 * Builds a fullscreen video screen around a player: a video view fitted to the video's aspect
 * ratio, and a bottom control panel with a position bar, play/pause, mute, volume bar, time label
 * and exit button. show wraps it in a fullscreen dialog, and dismissing that dialog turns the
 * player's fullscreen mode off. User input flows to the player as pause, resume, seek, volume and
 * mute calls. Callers push player state back through setCurrentTime, setDuration,
 * setBufferPercent, updatePlayButton and updateMuteState. Each layout change refits the video view
 * using the size recorded in onSizeChanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoro.lemonade.LemonUtilities;

/**
 * Registers itself as the listener for its own surface, buttons, layout changes and both bars, so
 * each callback below tells the sources apart by identity.
 */
public class VideoFullscreenView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener, View.OnLayoutChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Player being shown; setPlayer replaces it, and the dismiss listener reads it.
	 */
	VideoPlayer mPlayer;
	private LinearLayout mControlsLayout;
	private SeekBar mSeekBar;
	private TextView mTimeText;
	private ImageView mPlayPauseButton;
	private ImageView mMuteButton;
	private ImageView mExitButton;
	private SeekBar volumeBar;
	private SurfaceView surfaceView;
    private MediaSourceView mediaSourceView;
	/**
	 * Null until show is called; hide relies on show having run first.
	 */
	Dialog mFullscreenDialog;
	/**
	 * Last size from onSizeChanged, in pixels; both are zero until the first size pass.
	 */
	private int mViewWidth, mViewHeight;

	public VideoFullscreenView(Context context, VideoPlayer player) {
		super(context);

		mPlayer = player;

		// video view
		setBackgroundColor(Color.BLACK);
		
		// Which video view exists is fixed here by the first player's isSurfaceView. It is either
		// a plain SurfaceView whose surface goes to the player, or a MediaSourceView sized from
		// the video; the other field stays null.
		if(!player.isSurfaceView()) {
			surfaceView = new SurfaceView(context);
			surfaceView.getHolder().addCallback(this);
			addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}else{
            mediaSourceView = new MediaSourceView(context, player.getVideoWidth(), player.getVideoHeight());
            addView(mediaSourceView, new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
            );
        }
        
		// Each relayout refits the video view, since the fit depends on this view's current size.
		addOnLayoutChangeListener(this);

		// initialize controls layout
		mControlsLayout = new LinearLayout(context);
		mControlsLayout.setOrientation(LinearLayout.VERTICAL);
		mControlsLayout.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableRes.video_panel_bg, null));
		addView(mControlsLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Sizes are in dp scaled by display density, truncated to int. At density 2.0, buttonSize
		// is 80 px, margin 8, padding 30, volume bar width 200 and time text 30 px.
		int buttonSize = (int) (40 * LemonUtilities.getDisplayDensity());
		int margin = (int) (4 * LemonUtilities.getDisplayDensity());
		int padding = (int) (15 * LemonUtilities.getDisplayDensity());
		int volumeWidth = (int) (100 * LemonUtilities.getDisplayDensity());
		int timeFontSize = Math.round(15 * LemonUtilities.getDisplayDensity());

		// initialize seek bar
		mSeekBar = new SeekBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mSeekBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.progress_bar_loading, null));
		// The bar works in the player's position units, which updateTimeText treats as
		// milliseconds.
		mSeekBar.setMax(mPlayer.getDuration2());
		mSeekBar.setProgress(mPlayer.getPosition());
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setPadding(margin, padding * 2, margin, margin);

		LinearLayout.LayoutParams sblp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
		sblp.gravity = Gravity.CENTER;
		mControlsLayout.addView(mSeekBar, sblp);

		// initialize buttons layout
		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setBackgroundColor(Color.TRANSPARENT);
		mControlsLayout.addView(buttonsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// initialize play button
		mPlayPauseButton = new ImageButton(context);
		mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPlayPauseButton.setImageResource(mPlayer.isPlaying2() ? DrawableRes.video_pause : DrawableRes.video_play);
		mPlayPauseButton.setOnClickListener(this);
		mPlayPauseButton.setPadding(margin, margin, margin, margin);
		mPlayPauseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mPlayPauseButton.setAdjustViewBounds(true);

		LinearLayout.LayoutParams playbtnlp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		playbtnlp.gravity = Gravity.CENTER_VERTICAL;
		playbtnlp.setMargins(0, 0, 0, 0);
		buttonsLayout.addView(mPlayPauseButton, playbtnlp);

		// initialize mute button
		mMuteButton = new ImageButton(context);
		mMuteButton.setBackgroundColor(Color.TRANSPARENT);
		mMuteButton.setImageResource(mPlayer.isMuted() ? DrawableRes.video_mute : DrawableRes.video_volume);
		mMuteButton.setOnClickListener(this);
		mMuteButton.setPadding(margin, margin, margin, margin);
		mMuteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mMuteButton.setAdjustViewBounds(true);

		LinearLayout.LayoutParams stlp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		stlp.gravity = Gravity.CENTER_VERTICAL;
		stlp.setMargins(0, 0, 0, 0);
		buttonsLayout.addView(mMuteButton, stlp);

		// volume bar
		volumeBar = new SeekBar(context, null, android.R.attr.progressBarStyleHorizontal);
		volumeBar.setMax(100);
		// Relies on the horizontal style's progress drawable being a LayerDrawable with a progress
		// layer; only the filled part is tinted white.
		LayerDrawable layerDrawable = (LayerDrawable) volumeBar.getProgressDrawable();
		Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
		progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		// The player's volume runs from 0.0 to 1.0 and the bar from 0 to 100, so 0.35 gives 35; a
		// muted player shows 0.
		volumeBar.setProgress(mPlayer.isMuted() ? 0 : (int)(mPlayer.getVolume() * 100));
		volumeBar.setOnSeekBarChangeListener(this);
		volumeBar.setPadding(0, padding, 0, padding);

		LinearLayout.LayoutParams vblp = new LinearLayout.LayoutParams(volumeWidth, buttonSize);
		vblp.gravity = Gravity.CENTER;
		buttonsLayout.addView(volumeBar, vblp);

		// initialize text view
		mTimeText = new TextView(context);
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeFontSize);
		mTimeText.setPadding(margin, 0, margin, 0);
		mTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The label starts at the current position before any seek-bar callback has fired.
		updateTimeText(mPlayer.getPosition());

		// Width 0 with weight 1 lets the time label take the row's leftover width, which pushes
		// the exit button to the right end.
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(0, buttonSize, 1);
		tvlp.setMargins(0, 0, 0, 0);
		tvlp.gravity = Gravity.CENTER;
		buttonsLayout.addView(mTimeText, tvlp);

		// initialize exit button
		mExitButton = new ImageButton(context);
		mExitButton.setBackgroundColor(Color.TRANSPARENT);
		mExitButton.setImageResource(DrawableRes.video_return_from_fullscreen);
		mExitButton.setOnClickListener(this);
		mExitButton.setPadding(margin, margin, margin, margin);
		mExitButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mExitButton.setAdjustViewBounds(true);

		LinearLayout.LayoutParams exitbtnlp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		exitbtnlp.setMargins(0, 0, 0, 0);
		exitbtnlp.gravity = Gravity.CENTER_VERTICAL;
		buttonsLayout.addView(mExitButton, exitbtnlp);
		
		requestFocus();
	}

	/**
	 * Decides from the player's live state rather than the icon, then shows the icon for the
	 * opposite action.
	 */
	private void togglePlayPause() {
		if (mPlayer.isPlaying2()) {
			mPlayer.onPause();
			mPlayPauseButton.setImageResource(DrawableRes.video_play);
		} else {
			mPlayer.onResume();
			mPlayPauseButton.setImageResource(DrawableRes.video_pause);
		}
	}

	/**
	 * Only flips the player's mute flag; the mute icon and volume bar change when updateMuteState
	 * is called.
	 */
	private void toggleMute() {
		if (mPlayer.isMuted()) {
			mPlayer.setMuted(false);
		} else {
			mPlayer.setMuted(true);
		}
	}

	/**
	 * Formats a millisecond position as MM:SS, or H:MM:SS once hours are nonzero. For example,
	 * 3725000 gives 1:02:05 and 65000 gives 01:05; the sub-second part is truncated.
	 */
	private void updateTimeText(int pos) {
		// update time
	    pos /= 1000;
	    int hours = pos / 3600;
	    int minutes = (pos % 3600) / 60;
	    int seconds = pos % 60;
	    String timeText = "";
	    if(hours>0){
	        timeText = String.format("%d:%02d:%02d", hours, minutes, seconds);
	    }else{
	        timeText = String.format("%02d:%02d", minutes, seconds);
	    }
		mTimeText.setText(timeText);
	}

	/**
	 * Scales the video to the largest size that fits the view while keeping its aspect ratio; the
	 * center gravity in the layout params keeps it centered.
	 */
	private void updateVideoLayout() {
		int videoWidth = mPlayer.getVideoWidth();
		int videoHeight = mPlayer.getVideoHeight();

		View videoView;
		if(!mPlayer.isSurfaceView()) {
			videoView = surfaceView;
		}else{
			videoView = mediaSourceView;
		}

		// An unknown video size of zero leaves the current layout untouched, which also avoids
		// dividing by zero.
		if (videoWidth == 0 || videoHeight == 0)
			return;
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();

		float rx = (float)mViewWidth / videoWidth;
		float ry = (float)mViewHeight / videoHeight;
		// The smaller ratio wins so neither side overflows. A 1920x1080 view with 640x480 video
		// gives rx 3.0 and ry 2.25, so factor 2.25 yields 1440x1080 with bars at left and right.
		float factor = (rx > ry) ? ry : rx;

		int newWidth = Math.round(videoWidth * factor);
		int newHeight = Math.round(videoHeight * factor);

		lp.width = newWidth;
		lp.height = newHeight;

		videoView.setLayoutParams(lp);
	}

	public void show() {
		// Needs the shared surface view instance for its context; a new dialog is created on each
		// call.
		mFullscreenDialog = new Dialog(PuffinSurfaceView.getInstance().getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mFullscreenDialog.setContentView(this);
		mFullscreenDialog.show();

		// Dismissal by any path, including the exit button, ends in FullscreenDismissListener.
		mFullscreenDialog.setOnDismissListener(new FullscreenDismissListener(this));
	}

	public void hide() {
		// Only dismisses the dialog; the player's mode change happens in the dismiss listener.
		mFullscreenDialog.dismiss();
	}

	public void setCurrentTime(int pos) {
		DebugLog.error("lemon_java", "setCurrentTime time=" + pos);
		// Setting the progress also fires onProgressChanged, which refreshes the time label.
		mSeekBar.setProgress(pos);
	}

	public void setDuration(int duration) {
		// The maximum must use the same units as setCurrentTime.
		mSeekBar.setMax(duration);
	}

	public void updatePlayButton() {
		if (!mPlayer.isPlaying2()) {
			mPlayPauseButton.setImageResource(DrawableRes.video_play);
		} else {
			mPlayPauseButton.setImageResource(DrawableRes.video_pause);
		}
	}
	
	public void updateMuteState() {
		if (mPlayer.isMuted()) {
			mMuteButton.setImageResource(DrawableRes.video_mute);
			volumeBar.setProgress(0);
		} else {
			mMuteButton.setImageResource(DrawableRes.video_volume);
			volumeBar.setProgress((int)(mPlayer.getVolume() * 100));
		}
	}

	public void setBufferPercent(int percent) {
		// Scales the percent into the bar's units, multiplying before dividing: a max of 200000 at
		// 25 gives 50000.
		mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
	}

	/**
	 * Only valid when the constructor built the SurfaceView branch; otherwise surfaceView is null.
	 */
	Surface getVideoSurface() {
		return surfaceView.getHolder().getSurface();
	}

    public MediaSourceView getMediaSourceView(){
        return mediaSourceView;
    }

	/**
	 * The old player is detached from the surface and released before the new one takes over, so
	 * this view ends the previous player. The new player gets the SurfaceView surface only in
	 * non-surface-view mode, matching the constructor's branch.
	 */
	public void setPlayer(VideoPlayer player) {
		if (mPlayer != null) {
			mPlayer.setSurface(null);
			mPlayer.release();
		}

		mPlayer = player;
		if(!mPlayer.isSurfaceView()) {
			mPlayer.setSurface(getVideoSurface());
		}
		updatePlayButton();
		updateVideoLayout();
	}

	public VideoPlayer getPlayer() {
		return mPlayer;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only records the size; the refit happens in onLayoutChange.
		mViewWidth = w;
		mViewHeight = h;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DebugLog.error("lemon_java", "PuffinMediaFullscreenView surfaceCreated");
		// Hands each newly created surface to the current player.
		mPlayer.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DebugLog.error("lemon_java", "PuffinMediaFullscreenView surfaceDestroyed");
		// Detaches the surface before it is torn down, so the player is not left holding it.
		mPlayer.setSurface(null);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for drags and for programmatic setProgress, so the label stays in step in both
		// cases; the volume bar is ignored here.
		if (seekBar == mSeekBar) {
			updateTimeText(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the drag ends, so one drag issues one seek.
		if (seekBar == this.mSeekBar) {
			mPlayer.seekTo2(seekBar.getProgress());
			updateTimeText(seekBar.getProgress());
		} else if (seekBar == volumeBar) {
			// Volume is also applied only on release: progress 40 becomes 0.4.
			mPlayer.setVolume(seekBar.getProgress() / 100.0f);
		}
	}

	@Override
	public void onClick(View v) {
		// The exit button only hides the dialog; the dismiss listener handles the rest.
		if (v == mPlayPauseButton) {
			togglePlayPause();
		} else if (v == mExitButton) {
			hide();
		} else if (v == mMuteButton) {
			toggleMute();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Runs on every layout of this view, for example after rotation, using the size saved by
		// onSizeChanged.
		updateVideoLayout();
	}
}
