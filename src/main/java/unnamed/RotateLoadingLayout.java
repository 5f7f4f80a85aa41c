/*
 * Header that spins its reload image. During a pull the image matrix rotates in proportion to the
 * pull scale; while loading, an endless RotateAnimation turns it two full turns per 1.2-second
 * cycle about its centre. Stopping clears the animation and resets the matrix. It always pulls
 * from the start, vertically.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class RotateLoadingLayout extends PullToRefreshHeader {

	private final Animation rotateAnimation;
	private final Matrix rotateMatrix;
	/**
	 * Read from ptrRotateDrawableWhilePulling with a default of true; it chooses the angle formula
	 * in onPullProgress.
	 */
	private final boolean rotateByPull;
	
	/**
	 * Rotation pivot for the matrix: the centre of the drawable in its intrinsic pixels.
	 */
	private float pivotX, pivotY;
	
	public RotateLoadingLayout(Context context, TypedArray attrs) {
		super(context, Mode.PULL_FROM_START, Orientation.VERTICAL, attrs);
		rotateByPull = attrs.getBoolean(ResourceIds.PullToRefresh_ptrRotateDrawableWhilePulling, true);
		
		reloadImage.setScaleType(ImageView.ScaleType.MATRIX);
		rotateMatrix = new Matrix();
		reloadImage.setImageMatrix(rotateMatrix);
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(linearInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		
		// The inflated layout must give reloadImage a drawable, whose intrinsic size sets the
		// pivot; e.g. a 48 by 48 image gives pivot (24, 24).
		pivotX = Math.round(reloadImage.getDrawable().getIntrinsicWidth() / 2.0f);
		pivotY = Math.round(reloadImage.getDrawable().getIntrinsicHeight() / 2.0f);
	}

	private void resetMatrix() {
		// Null when reached from the superclass constructor's reset call, which runs before this
		// class assigns its fields.
		if (null != rotateMatrix) {
			rotateMatrix.reset();
			reloadImage.setImageMatrix(rotateMatrix);
		}
	}
	
	@Override
	protected void onSetLoadingDrawable(Drawable imageDrawable) {
		// Only the pivot is recomputed from the new drawable's size; a null drawable keeps the
		// previous pivot.
		if (null != imageDrawable) {
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2.0f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2.0f);
		}
	}

	@Override
	protected void onPullProgress(float scaleOfLayout) {
		// With rotateByPull the angle grows by 270 degrees per unit of scale, e.g. 0.5 gives 135;
		// otherwise it stays 0 up to scale 0.5 and rises to 180 at scale 1, e.g. 0.75 gives 270 -
		// 180 = 90.
		final float angle = rotateByPull ? (scaleOfLayout * 90f) * 3f : Math.max(0, Math.min(180, (scaleOfLayout * 360) - 180));
		rotateMatrix.setRotate(angle, pivotX, pivotY);
		reloadImage.setImageMatrix(rotateMatrix);
		
		// The image stays dimmed at 0.3 alpha until the scale goes past 1.
		reloadImage.setAlpha(scaleOfLayout > 1f ? 1f : 0.3f);
	}

	@Override
	protected void onLabelsChanged() {
	}

	@Override
	protected void startAnimating() {
		reloadImage.startAnimation(rotateAnimation);
	}
	
	@Override
	protected void onStopLoading() {
	}

	@Override
	protected void stopAnimating() {
		// Resetting the matrix as well means the next pull starts from zero rotation.
		reloadImage.clearAnimation();
		resetMatrix();
	}
	
}
