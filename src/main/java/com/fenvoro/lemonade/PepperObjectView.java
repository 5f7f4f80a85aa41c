/*
 * Hosts a native-backed plugin surface inside a page view: private callback methods receive state,
 * and requests go back out through private native methods. The callbacks store content size, video
 * details, errors and text-control geometry. They then redraw the view, reposition the text
 * control, add or remove a fullscreen window, or post a video-preview thumbnail that hides itself
 * after 12 seconds. Camera and microphone enabling goes through a permission request, and a camera
 * capturer reports its start and stop back here, where the current capturer and a keep-screen-on
 * counter are tracked. The chosen camera id is static and shared by every instance, and changing
 * it stops the running capturer so that its stop callback can start a new one.
 */
package com.fenvoro.lemonade;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.chromium.base.CalledByNative;

import unnamed.PuffinSurfaceView;
import unnamed.BrowserTab;
import unnamed.CameraCapturer;
import unnamed.CameraPermissionCallback;
import unnamed.DrawableRes;
import unnamed.ShowVideoPreviewRunnable;
import unnamed.FileStreamCompleteTask;
import unnamed.FlipCameraReceiver;
import unnamed.HideVideoPreviewRunnable;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.DebugLog;
import unnamed.MicPermissionCallback;
import unnamed.MirrorCameraReceiver;
import unnamed.ObjectView;
import unnamed.PermissionHelper;
import unnamed.ScreenKeeper;
import unnamed.VideoPreviewClickListener;
import unnamed.VideoPreviewCloseListener;

public class PepperObjectView extends ObjectView {

	private static boolean sLogEnabled = false;

	/**
	 * Starts at -1 and is set by initCameraId on each construction, so a new view resets it to the
	 * first front-facing camera when one exists, even after another view flipped it.
	 */
	private static int cameraId = -1;

	private int mNativeClass;

	/**
	 * Set by setExternalVideoInfoNativeCallback, which sizes the frame buffer from these at 4
	 * bytes per pixel, for example 160 by 120 giving 76800 bytes.
	 */
	private int videoWidth;
	private int videoHeight;

	/**
	 * Taken from setContentFormatNativeCallback and handed to FullscreenPepperView when the
	 * fullscreen window is created.
	 */
	private int contentWidth;
	private int contentHeight;

	private String videoFormat;
	private String videoCodec;
	private String videoColorSpace;
	private String videoSubtype;

	/**
	 * Text-control height in content units, derived as bottom minus top and multiplied by
	 * displayScale when laid out.
	 */
	private int textControlHeight;

	/**
	 * A state of 1 or 2, with non-zero video dimensions, lets setExternalVideoInfoNativeCallback
	 * build the preview bitmap.
	 */
	private int videoState;
	private int videoExtra;

	private BrowserTab pendingCallback = null;
	/**
	 * Content-to-pixel factor used by the text-control and preview layout; at 1.0 content units
	 * equal pixels.
	 */
	private float displayScale = 1.0f;
	/**
	 * Replaced by the code passed to didSetErrorNativeCallback.
	 */
	private int errorCode = 1;

	private Paint paint = new Paint();

	private Matrix matrix = new Matrix();

	private String pendingUrl = null;

	private String pendingPath = null;

	private String pendingName = null;

	/**
	 * While non-null, onDraw paints it centred in the view.
	 */
	Bitmap errorBitmap = null;

	/**
	 * The running capturer, or null when none is running; mirrorCamera, setVideoCameraId and the
	 * disable path act only while it is non-null.
	 */
	private CameraCapturer cameraCapturer = null;

	/**
	 * Number of active keep-awake holders (microphone enables and camera starts), never allowed
	 * below zero.
	 */
	private int keepScreenOnCounter = 0;

	/**
	 * Non-null exactly while the fullscreen window added by createFullscreenView is attached,
	 * until destroy removes it.
	 */
	public FullscreenPepperView fullscreenView = null;

	private GestureDetector.SimpleOnGestureListener gestureListener = null;

	/**
	 * First-frame thumbnail; while null, showVideoPreview does nothing.
	 */
	private Bitmap videoPreviewBitmap = null;

	/**
	 * When true, showVideoPreview does nothing even if a bitmap exists.
	 */
	private boolean previewSuppressed = false;

	/**
	 * Bound to the thread that constructed the view; preview showing, auto-hiding and file-stream
	 * completion are posted through it.
	 */
	private Handler mHandler = new Handler();

	private EditText dummyTextControl = null;

	private boolean pendingFlag = false;

	/**
	 * Set by setVideoCameraId before it stops a capturer, and consumed by onCameraStopped to
	 * re-enable the camera with the new id.
	 */
	private boolean cameraRestartPending = false;

	/**
	 * Action strings exposed through the static getters beside the receivers below.
	 */
	private String flipCameraAction = "lemon-java-flip-camera";
	private String mirrorCameraAction = "lemon-java-mirror-camera";

	/**
	 * Last origin saved for each feature, so repeated enables from the same origin are saved only
	 * once.
	 */
	private String micFeatureName = "";
	private String cameraFeatureName = "";

	private PuffinPage parentPage = null;

	/**
	 * Cleared through the static setters; the disable or refused-enable path in the matching
	 * enable method sets it back to true.
	 */
	private boolean videoCameraAllowed = true;
	private boolean micAllowed = true;

	private BroadcastReceiver flipCameraReceiver = new FlipCameraReceiver(this);

	private BroadcastReceiver mirrorCameraReceiver = new MirrorCameraReceiver(this);

	private boolean inTheaterMode = false;

	/**
	 * Preview views are inflated on the first successful showVideoPreview and reused afterwards.
	 */
	private View videoPreviewView = null;
	private View videoPreviewContainer = null;
	private ImageView videoPreviewThumbnail = null;
	private TextView videoPreviewText = null;
	private ImageView videoPreviewPlayButton = null;
	private ImageView videoPreviewCloseButton = null;

	/**
	 * A single instance, so removeCallbacks can cancel the pending auto-hide before a new one is
	 * posted.
	 */
	private Runnable hidePreviewRunnable = new HideVideoPreviewRunnable(this);

	private View overlayView = null;

	/**
	 * Whether server has entered theater mode now.
	 */
	private boolean serverTheaterMode = false;

	/**
	 * Reused on every draw instead of allocating rectangles in onDraw.
	 */
	private Rect sourceRect = new Rect();
	private Rect destRect = new Rect();

	/**
	 * Stays at (-1, -1) until setTextControlRectNativeCallback supplies a position.
	 */
	private Point textControlPosition = new Point(-1, -1);

	/**
	 * Static accessors expose private fields and methods outside the class; each setter returns
	 * the value it stored.
	 */
	public static BroadcastReceiver getFlipCameraReceiver(PepperObjectView view) {
		return view.flipCameraReceiver;
	}

	public static boolean setPreviewSuppressed(PepperObjectView view, boolean suppressed) {
		view.previewSuppressed = suppressed;
		return suppressed;
	}

	public static String getFlipCameraAction(PepperObjectView view) {
		return view.flipCameraAction;
	}

	public static boolean setMicAllowed(PepperObjectView view, boolean allowed) {
		view.micAllowed = allowed;
		return allowed;
	}

	public static BroadcastReceiver getMirrorCameraReceiver(PepperObjectView view) {
		return view.mirrorCameraReceiver;
	}

	public static boolean setVideoCameraAllowed(PepperObjectView view, boolean allowed) {
		view.videoCameraAllowed = allowed;
		return allowed;
	}

	public static String getMirrorCameraAction(PepperObjectView view) {
		return view.mirrorCameraAction;
	}

	public static Runnable getHidePreviewRunnable(PepperObjectView view) {
		return view.hidePreviewRunnable;
	}

	public static Handler getPreviewHandler(PepperObjectView view) {
		return view.mHandler;
	}

	public static void callRemoveVideoPreview(PepperObjectView view) {
		view.removeVideoPreview();
	}

	public static int getCameraId() {
		return cameraId;
	}

	public static void callOnPreviewHidden(PepperObjectView view) {
		view.onPreviewHidden();
	}

	public static boolean isVideoCameraAllowed(PepperObjectView view) {
		return view.videoCameraAllowed;
	}

	/**
	 * Calls initCameraId, so constructing any view re-chooses the shared static camera id.
	 */
	public PepperObjectView(Context context) {
		super(context);
		initCameraId();
	}

	/**
	 * Called from native code to create a PepperObjectView instance.
	 * 
	 * @param context
	 * @return the new view
	 */
	public static PepperObjectView createNativeCallback(Context context) {
		return new PepperObjectView(context);
	}

	public int getNativeClass() {
		return mNativeClass;
	}

	/**
	 * The width is fixed at 50 px, and the height is the scaled text height plus 10: a height of
	 * 20 at scale 1.5 gives 30 + 10 = 40. Each call adds the control as another child view.
	 */
	public void setDummyTextControl(EditText textControl) {
		int w = 50;
		int h = (int) (textControlHeight * displayScale) + 10;
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
		flp.leftMargin = (int) (textControlPosition.x * displayScale);
		flp.topMargin = (int) (textControlPosition.y * displayScale);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		addView(textControl, flp);
		dummyTextControl = textControl;
	}

	/**
	 * Update layout parameters of text control to display it properly.
	 */
	private void updateTextControlLayout() {
		// Builds the same parameters as setDummyTextControl and does nothing until a control has
		// been attached.
		if (null != dummyTextControl) {
			int w = 50;
			int h = (int) (textControlHeight * displayScale) + 10;
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
			flp.leftMargin = (int) (textControlPosition.x * displayScale);
			flp.topMargin = (int) (textControlPosition.y * displayScale);
			flp.gravity = Gravity.TOP | Gravity.LEFT;
			dummyTextControl.setLayoutParams(flp);
		}
	}

	/**
	 * Sets the theater mode flag.
	 * 
	 * @param inTheaterMode
	 * true - enter theater mode<br>
	 * false - leave theater mode
	 */
	public void setInTheaterMode(boolean inTheaterMode) {
		final String TAG = "setInTheaterMode";
		// Logs the previous local and server flags before the local one is overwritten.
		DebugLog.debug(
				"lemon_java",
				TAG + " inTheaterMode=" + inTheaterMode + " mInTheaterMode="
						+ this.inTheaterMode + " mServerEnterTheaterMode="
						+ this.serverTheaterMode);

		this.inTheaterMode = inTheaterMode;
	}

	/**
	 * Removes and releases the fullscreen view, if any.
	 */
	public void destroy() {
		// The window is removed through the WindowManager of the same context createFullscreenView
		// used to add it, and the field is cleared so that setContentFormatNativeCallback can
		// create a new one later.
		if (fullscreenView != null) {
			WindowManager wm = (WindowManager) PuffinSurfaceView.getInstance().getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(fullscreenView);

			fullscreenView.destroy();
			fullscreenView = null;
		}
	}

	/**
	 * Does not check for an existing view; setContentFormatNativeCallback calls it only while
	 * fullscreenView is null. The window fills the screen and carries FLAG_FULLSCREEN.
	 */
	public void createFullscreenView() {
		Context context = PuffinSurfaceView.getInstance().getContext();

		fullscreenView = new FullscreenPepperView(context, this, contentWidth,
				contentHeight);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(fullscreenView, lp);
	}

	/**
	 * Show video preview in this PepperObjectView.
	 * 
	 * @return true if preview is shown successfully for the first time, or
	 * false if preview is already shown or failed to show.
	 */
	public boolean showVideoPreview() {
		boolean showed = false;

		if ((videoPreviewBitmap != null) && !previewSuppressed) {

			// Inflation and listener wiring happen once, and later calls reuse these views.
			if (videoPreviewView == null) {
				videoPreviewView = LayoutInflater.from(getContext()).inflate(
						LayoutRes.video_preview, null);
				videoPreviewContainer = videoPreviewView.findViewById(IdRes.video_preview_containter);
				videoPreviewThumbnail = (ImageView) videoPreviewView.findViewById(IdRes.video_preview_thumbnail);
				videoPreviewPlayButton = (ImageView) videoPreviewView.findViewById(IdRes.video_preview_play_btn);
				videoPreviewCloseButton = (ImageView) videoPreviewView.findViewById(IdRes.video_preview_close_btn);
				videoPreviewText = (TextView) videoPreviewView.findViewById(IdRes.video_preview_text);

				videoPreviewCloseButton.setOnClickListener(new VideoPreviewCloseListener(this));

				videoPreviewView.setOnClickListener(new VideoPreviewClickListener(this));
			}

			// Runs on every call, so a visible preview picks up a newer bitmap without being
			// re-added.
			videoPreviewThumbnail.setImageBitmap(videoPreviewBitmap);

			// A null parent means the preview is not attached; only then is it sized and added,
			// and only then does the method return true.
			if (videoPreviewView.getParent() == null) {
				showed = true;

				// Adding 0.5 rounds to the nearest pixel: a 160 px wide bitmap at scale 1.5 gives
				// 240, and the margin 4 * 1.5 + 0.5 = 6.5 truncates to 6.
				int pw = (int) (videoPreviewBitmap.getWidth() * displayScale + 0.5);
				int ph = (int) (videoPreviewBitmap.getHeight() * displayScale + 0.5);
				int margin = (int) (4 * displayScale + 0.5);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPreviewThumbnail.getLayoutParams();
				lp.width = pw;
				lp.height = ph;
				videoPreviewThumbnail.setLayoutParams(lp);

				lp = (RelativeLayout.LayoutParams) videoPreviewPlayButton.getLayoutParams();
				// The play button takes a third and the close button a quarter of the thumbnail:
				// 240 by 180 gives 80 by 60 and 60 by 45.
				lp.width = pw / 3;
				lp.height = ph / 3;
				videoPreviewPlayButton.setLayoutParams(lp);

				lp = (RelativeLayout.LayoutParams) videoPreviewCloseButton.getLayoutParams();
				lp.width = pw / 4;
				lp.height = ph / 4;
				videoPreviewCloseButton.setLayoutParams(lp);

				videoPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * displayScale);

				// The container is the thumbnail plus one margin, and the frame adds another: 240
				// + 6 = 246 for the container, a 252 px frame, offset 6 px from the top-left.
				pw += margin;
				ph += margin;
				lp = (RelativeLayout.LayoutParams) videoPreviewContainer.getLayoutParams();
				lp.width = pw;
				lp.height = ph;
				videoPreviewContainer.setLayoutParams(lp);

				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
						pw + margin, ph + margin);
				flp.leftMargin = margin;
				flp.topMargin = margin;
				flp.gravity = Gravity.TOP | Gravity.LEFT;

				addView(videoPreviewView, flp);
			}

			// hide the preview automatically
			mHandler.removeCallbacks(hidePreviewRunnable);
			// Together with the removal above, each call restarts one 12-second timer instead of
			// stacking several hides.
			mHandler.postDelayed(hidePreviewRunnable, 12000);
		}

		return showed;
	}

	/**
	 * Dereferences videoPreviewView, so it needs a prior showVideoPreview to have inflated it.
	 * Detached views are kept for reuse.
	 */
	private void removeVideoPreview() {
		if (videoPreviewView.getParent() != null) {
			removeView(videoPreviewView);
		}
	}

	private void onPreviewHidden() {

	}

	/**
	 * Cycles through the ids modulo the camera count: with 2 cameras, id 1 becomes 0.
	 * setVideoCameraId then restarts a running capturer.
	 */
	public void flipCamera() {
		int newCameraId = (cameraId + 1) % getNumberOfCameras();
		DebugLog.debug("lemon_java", "onFlipCamera(): switch to camera id " + newCameraId);
		setVideoCameraId(newCameraId);
	}

	/**
	 * Acts only while a capturer is running.
	 */
	public void mirrorCamera() {
		DebugLog.debug("lemon_java", "onMirrorCamera() called");

		if (cameraCapturer != null) {
			cameraCapturer.toggleMirroring();
		}
	}

	@SuppressWarnings("unused")
	private void didSetVisibleNativeCallback(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			if (inTheaterMode && !serverTheaterMode) {
				DebugLog.debug("lemon_java", "didSetVisibleNativeCallback call leaveTheaterMode");
			}
		}
	}

	@SuppressWarnings("unused")
	private void didSetErrorNativeCallback(int error) {
		errorCode = error;
		pendingUrl = null;
		errorBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.flashplayer);
		invalidate();
	}

	@SuppressWarnings("unused")
	private void needUpdateNativeCallback() {
		invalidate();
	}

	@SuppressWarnings("unused")
	private void willDeleteNativeCallback() {
		release();
		videoPreviewBitmap = null;
	}

	@SuppressWarnings("unused")
	private void setExternalVideoInfoNativeCallback(String subtype, String format, String codec,
			int width, int height, int state, int extra, String colorSpace) {
		videoWidth = width;
		videoHeight = height;
		videoState = state;
		videoExtra = extra;
		videoColorSpace = colorSpace;
		videoSubtype = subtype;
		videoFormat = format;
		videoCodec = codec;

		// read the first frame to build the preview bitmap
		String framePath = LemonUtilities.getDataPath() + "frame-1.ppm";
		// A missing frame file ends the method before anything is posted.
		InputStream stream;
		try {
			stream = new BufferedInputStream(new FileInputStream(framePath));
		} catch (FileNotFoundException e) {
			DebugLog.error("lemon_java", "open " + framePath + " failed!!");
			return;
		}
		// Four bytes per pixel, matching ARGB_8888.
		byte[] frameData = new byte[videoWidth * videoHeight * 4];
		try {
			// A single read call fills the buffer.
			stream.read(frameData);
		} catch (IOException e) {
			DebugLog.error("lemon_java", "read " + framePath + " failed!!");
			return;
		} finally {
			try {
				// Runs whether or not the read failed, and close errors are ignored.
				stream.close();
			} catch (IOException e) {
			}
		}
		// Outside these states, or at zero size, the old bitmap is kept and the show is still
		// posted below.
		if ((state == 1 || state == 2) && videoWidth != 0 && videoHeight != 0) {
			try {
				// The bitmap is a fixed 160 by 120, so copyPixelsFromBuffer needs 76800 bytes. A
				// smaller buffer throws; that exception, like any other, is logged and ends the
				// method before the show is posted.
				videoPreviewBitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
				ByteBuffer buffer = ByteBuffer.wrap(frameData);
				videoPreviewBitmap.copyPixelsFromBuffer(buffer);
			} catch (Exception e) {
				DebugLog.error("lemon_java", "create videoPreviewBmp occurs exception: " + e.getMessage());
				return;
			}
		}
		// Posting moves the preview work onto mHandler's thread.
		mHandler.post(new ShowVideoPreviewRunnable(this));
	}

	@SuppressWarnings("unused")
	private void setTextControlRectNativeCallback(int x, int y, int width,
			int height) {
		// The fourth argument is treated as a bottom edge: y 100 and height 130 give
		// textControlHeight 30.
		textControlPosition.set(x, y);
		textControlHeight = height - y;
		updateTextControlLayout();
	}

	@SuppressWarnings("unused")
	private void showKeyboardNativeCallback(int type) {

	}

	@SuppressWarnings("unused")
	private void showFileChooserNativeCallback(boolean trusted, String acceptTypes) {
		String[] fileTypeArray = acceptTypes.split(",");
		String fileTypes = "";
		for (int i = 0; i < fileTypeArray.length; i++) {
			int lastPeriodIndex = fileTypeArray[i].indexOf(".");
			String ext = fileTypeArray[i].substring(lastPeriodIndex + 1).toLowerCase();
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (type == null) {
				continue;
			}
			int slashIndex = type.indexOf("/");
			type = type.substring(0, slashIndex);
			// Duplicates are detected with a substring check on the list built so far.
			if (!fileTypes.contains(type) && type != null) {
				if (fileTypes.length() != 0) {
					fileTypes += ",";
				}

				fileTypes += type;
				fileTypes += "/*";
			}
		}
	}

	@SuppressWarnings("unused")
	private void onFileStreamUpdateProgressNativeCallback(int progress) {

	}

	@SuppressWarnings("unused")
	private void onFileStreamCompleteNativeCallback(boolean isUserVideoRecord) {
		// Posts the completion task to mHandler's thread.
		mHandler.post(new FileStreamCompleteTask(this));
	}

	@SuppressWarnings("unused")
	private void setContentFormatNativeCallback(int width, int height, boolean hasVideo,
			boolean fullscreen) {
		// The size is stored on every call. A window is created only when fullscreen is requested
		// and none exists, and torn down only when it is not requested and one exists.
		contentWidth = width;
		contentHeight = height;

		if (fullscreenView == null && fullscreen) {
			createFullscreenView();
		} else if (fullscreenView != null && !fullscreen) {
			destroy();
		}
	}

	/**
	 * Synchronized so that increments and decrements on one view are not lost. For example, mic on
	 * (1), camera on (2), mic off (1) stays awake, and camera off (0) releases it.
	 */
	private synchronized void maintainKeepScreenOnFlag(int delta) {
		// maintain keep screen on flag
		keepScreenOnCounter += delta;
		// Clamping lets an extra disable, such as turning off a microphone that was never enabled,
		// leave the count at zero.
		if (keepScreenOnCounter < 0) {
			keepScreenOnCounter = 0;
		}
		DebugLog.debug("lemon_java", "maintainKeepScreenOnFlag(): mKeepingScreenOnCounter = "
				+ keepScreenOnCounter);

		// setKeepAwake is called on every change, keyed by a per-view string built from hashCode.
		if (keepScreenOnCounter > 0) {
			ScreenKeeper.getInstance().setKeepAwake(true,
					"PepperObjectView." + hashCode());
			DebugLog.debug("lemon_java", "maintainKeepScreenOnFlag(): add FLAG_KEEP_SCREEN_ON");
		} else {
			ScreenKeeper.getInstance().setKeepAwake(false,
					"PepperObjectView." + hashCode());
			DebugLog.debug("lemon_java", "maintainKeepScreenOnFlag(): clear FLAG_KEEP_SCREEN_ON");
		}
	}

	private void incrementKeepScreenOn() {
		maintainKeepScreenOnFlag(1);
	}

	private void decrementKeepScreenOn() {
		maintainKeepScreenOnFlag(-1);
	}

	@SuppressWarnings("unused")
	private void onPepperSetAudioMicEnabledNativeCallback(boolean enable, String origin) {
		final String TAG = "onPepperSetAudioMicEnabled";
		DebugLog.debug("lemon_java", TAG + "(" + enable + ", " + origin + ") called");

		// Saves only on enable with a new origin: A then A saves once, and A, B, A saves three
		// times.
		if (enable && !micFeatureName.equals(origin)) {
			micFeatureName = origin;
			DebugLog.debug(
					"lemon_java",
					"log feature event: " + "flash_mic" + " " + origin + " _");
			LemonUtilities.saveCredential("flash_mic", origin + " _");
		}
	}

	@SuppressWarnings("unused")
	private void onPepperSetVideoCameraEnabledNativeCallback(boolean enable, String origin) {
		final String TAG = "onPepperSetVideoCameraEnabled";
		DebugLog.debug("lemon_java", TAG + "(" + enable + ", " + origin + ") called");

		// Same rule as the microphone: only an enable from an origin different from the last saved
		// one is stored.
		if (enable && !cameraFeatureName.equals(origin)) {
			cameraFeatureName = origin;
			DebugLog.debug("lemon_java", "log feature event: "
					+ "flash_camera" + " " + origin + " _");
			LemonUtilities.saveCredential("flash_camera", origin + " _");
		}
	}

	@SuppressWarnings("unused")
	@CalledByNative
	private boolean setAudioMicEnabled(boolean toEnable) {
		final String TAG = "setAudioMicEnabled";
		DebugLog.debug("lemon_java", "PepperObjectView " + TAG + " toEnabled=" + toEnable);

		// Returns true and adds a keep-awake hold only when enabling is allowed and
		// requestPermission returns true. A disable, or a refused enable, re-arms micAllowed and
		// drops one hold, which is clamped at zero.
		if (toEnable && micAllowed) {
			if (PermissionHelper.requestPermission(PuffinSurfaceView.getInstance()
					.getActivatedPage().getActivity(), new String[] {
					Manifest.permission.RECORD_AUDIO}, new MicPermissionCallback(this))) {
				incrementKeepScreenOn();
				return true;
			}
		} else {
			micAllowed = true;
			decrementKeepScreenOn();
		}

		return false;
	}

	/**
	 * Pairs with onCameraStopped. Each start raises the keep-screen-on count and each stop lowers
	 * it.
	 */
	public void onCameraStarted(CameraCapturer cameraCapturer) {
		final String TAG = "onCameraStarted";
		DebugLog.debug("lemon_java", TAG + "() called");

		// Stored so that mirrorCamera, setVideoCameraId and the disable path can reach the running
		// capturer.
		this.cameraCapturer = cameraCapturer;

		incrementKeepScreenOn();

		// A local broadcast stays inside the app; listeners read the "isCameraEnabled" extra.
		Intent intent = new Intent("lemon-java-camera-enabled-state-changed");
		intent.putExtra("isCameraEnabled", true);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	public void onCameraStopped(CameraCapturer stoppedCameraCapturer) {
		final String TAG = "onCameraStopped";
		DebugLog.debug("lemon_java", TAG + "() called");

		// A mismatch is only logged; the field is cleared regardless.
		if (stoppedCameraCapturer != cameraCapturer) {
			DebugLog.debug("lemon_java", "WARNING: stopped camera capturer not equal to current camera capturer");
		}
		Intent intent = new Intent("lemon-java-camera-enabled-state-changed");
		intent.putExtra("isCameraEnabled", false);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

		cameraCapturer = null;
		DebugLog.debug("lemon_java", "mCameraCapturer released");

		// The field is cleared and the count lowered before any restart, so the new capturer's
		// onCameraStarted raises the count again and a restart leaves it unchanged.
		decrementKeepScreenOn();

		if (cameraRestartPending) {
			DebugLog.debug("lemon_java", "camera stopped, restarting...");
			cameraRestartPending = false;

			setVideoCameraEnabled(true);
		}
	}

	@SuppressWarnings("unused")
	@CalledByNative
	private void setVideoCameraEnabled(boolean toEnable) {
		final String TAG = "setVideoCameraEnabled";
		DebugLog.debug("lemon_java", TAG + "(" + toEnable + ") called");

		if (getNumberOfCameras() == 0) {
			DebugLog.info("lemon_java",
					"device has no camera, ignore video camera enabling");
		} else if (toEnable && videoCameraAllowed) {
			// On success a capturer is built with this view in both roles and the current static
			// cameraId.
			if (PermissionHelper.requestPermission(PuffinSurfaceView.getInstance().getActivatedPage()
					.getActivity(), new String[] {Manifest.permission.CAMERA},
					new CameraPermissionCallback(this))) {
				// The new instance is not stored here. cameraCapturer is assigned only in
				// onCameraStarted.
				new CameraCapturer(this, this, cameraId);
			}
		} else {
			// Reached on disable and on a refused enable. It re-arms videoCameraAllowed and
			// finishes any running capturer, which later arrives at onCameraStopped.
			videoCameraAllowed = true;
			if (cameraCapturer != null) {
				cameraCapturer.finish();
			}
		}
	}

	/**
	 * cameraId is static, so the new id applies to every view. A running capturer is stopped, and
	 * onCameraStopped restarts it with the new id.
	 */
	public void setVideoCameraId(int newCameraId) {
		if (PepperObjectView.cameraId != newCameraId) {
			PepperObjectView.cameraId = newCameraId;

			// if camera already started, destroy it, restart it later
			if (cameraCapturer != null) {
				DebugLog.debug("lemon_java",
						"performing camera restart...");
				// Must be set before disabling so that onCameraStopped sees it. With no capturer
				// running only the id changes, and the next enable uses it.
				cameraRestartPending = true;

				setVideoCameraEnabled(false);
			}
		}
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * Picks the first front-facing camera: back at 0 and front at 1 gives 1. With none found and
	 * the id still -1, including a device with no cameras, it falls back to 0.
	 */
	public void initCameraId() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int count = getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
				cameraId = i;
				break;
			}
		}

		if (-1 == cameraId) {
			cameraId = 0;
		}
	}

	@SuppressWarnings("unused")
	private void didEnterTheaterModeNativeCallback() {
		final String TAG = "didEnterTheaterModeNativeCallback";
		DebugLog.debug("lemon_java", TAG + " mServerEnterTheaterMode=" + serverTheaterMode
				+ " mInTheaterMode=" + inTheaterMode);

		// Only the server flag changes; the local inTheaterMode flag is left as it is.
		if (!serverTheaterMode) {
			serverTheaterMode = true;
		}
	}

	@SuppressWarnings("unused")
	private void didExitTheaterModeNativeCallback() {
		// Logs both theater flags without changing them.
		final String TAG = "didExitTheaterModeNativeCallback";
		DebugLog.debug("lemon_java", TAG + " mServerEnterTheaterMode="
				+ serverTheaterMode + " mInTheaterMode=" + inTheaterMode);
	}

	/**
	 * Draws the error picture, centred at its own size, once didSetErrorNativeCallback has loaded
	 * it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (errorBitmap != null) {
			sourceRect.set(0, 0, errorBitmap.getWidth(), errorBitmap.getHeight());
			// Centring can give negative offsets when the picture is larger than the view,
			// clipping it evenly on both sides; a 300 px view and a 100 px bitmap give left 100.
			int left = (getWidth() - errorBitmap.getWidth()) / 2;
			int top = (getHeight() - errorBitmap.getHeight()) / 2;
			destRect.set(left, top, left + errorBitmap.getWidth(), top + errorBitmap.getHeight());
			canvas.drawBitmap(errorBitmap, sourceRect, destRect, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}
		return super.onTouchEvent(event);
	}

	public void setParentPage(PuffinPage parentPage) {
		this.parentPage = parentPage;
	}

	@Override
	public long getObjectId() {
		return queryObjectId();
	}

	private long queryObjectId() {
		return goi();
	}

	/**
	 * Public wrappers that pass their arguments unchanged to the private native methods below.
	 */
	public void updateFile(boolean success, String path) {
		uf(success, path);
	}

	public void updateFileStream(boolean success, String path, InputStream stream, long length) {
		ufs(success, path, stream, length);
	}

	public void requestUpdate() {
		au();
	}

	public void updateVideoCameraFrame(byte[] frameData, int rotation, boolean mirrored) {
		uvcf(frameData, rotation, mirrored);
	}

	public void stopAudioInput() {
		sais();
	}

	/**
	 * Declared native; their bodies are supplied through JNI.
	 */
	private native void au();

	private native boolean clc(int width, int height);

	private native int gls();

	private native long goi();

	private native String gpborl();

	private native long grrli();

	private native boolean isrl();

	private native boolean iss();

	private native boolean od(Bitmap textControlImage, int contentWidth,
			int contentHeight, int dx, int dy, int dw, int dh, int sw, int sh);

	private native void orcr(boolean onFullscreenView);

	private native void sais();

	private native void scitm(boolean active);

	private native void sia(boolean active);

	private native void siv(boolean visible);

	private native void uf(boolean success, String path);

	private native void ufs(boolean success, String path, InputStream stream, long length);

	private native void uvcf(byte[] frameData, int rotation, boolean mirrored);

	private native void wc();

}
