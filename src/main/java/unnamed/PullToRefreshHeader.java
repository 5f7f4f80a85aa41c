/*
 * Base header view for pulled content: it inflates the vertical header layout, finds its
 * data-usage text views and reload image, and aligns the inner layout by mode and orientation.
 * Styling is read from the PullToRefresh TypedArray passed to the constructor. Label setters only
 * store text; updateLabels copies it into the views, while setPercentLabel also switches the
 * data-saved views on or off at once. Pull, loading and reset events are forwarded to abstract
 * hooks that subclasses such as RotateLoadingLayout implement, and the constructor ends with reset
 * so the subclass starts with its animation cleared.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.puffinFB.R;

@SuppressLint("ViewConstructor")
public abstract class PullToRefreshHeader extends LinearLayout implements LoadingLayoutView {

	/**
	 * Shared by subclasses that need constant-speed animation; RotateLoadingLayout uses it for its
	 * endless spin.
	 */
	static final Interpolator linearInterpolator = new LinearInterpolator();
	
	/**
	 * Fixed at construction and used only to pick the inner layout's gravity.
	 */
	protected final Mode mode;
	/**
	 * Chooses which dimension getContentSize and getRefreshTriggerSize measure, and also affects
	 * gravity.
	 */
	protected final Orientation orientation;

	/**
	 * Parent of the data-usage views; its measured size drives getContentSize and
	 * getRefreshTriggerSize.
	 */
	private LinearLayout innerLayout;

	/**
	 * Measured together with dataUsageTitle so the vertical refresh trigger excludes both bars.
	 */
	private RelativeLayout statisticBar;
	private TextView dataUsageTitle;

	private final TextView percentText;
	private final TextView percentSubText;
	private final TextView usageSessionText;
	private final TextView usageMonthText;
	private final TextView savingMonthText;
	private final TextView originalMonthText;
	protected final ImageView reloadImage;
	private final LinearLayout dataSavedLayout;
	
	/**
	 * Held until updateLabels copies them into the text views; setting them alone changes nothing
	 * on screen.
	 */
	private CharSequence percentLabel;
	private CharSequence usageSessionLabel;
	private CharSequence usageMonthLabel;
	private CharSequence savingMonthLabel;
	private CharSequence originalMonthLabel;
	
	public PullToRefreshHeader(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		this.mode = mode;
		this.orientation = scrollDirection;
		
		// Inflating with this as root attaches the layout's views as children, which is why
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);

		innerLayout = (LinearLayout) findViewById(R.id.fl_inner);

		dataUsageTitle = (TextView) findViewById(R.id.data_usage_title);
		statisticBar = (RelativeLayout) findViewById(R.id.statistic_bar);
		// Looked up inside innerLayout, so these views must sit within fl_inner in the inflated
		// layout or the lookups return null.
		percentText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_percent);
		percentSubText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_percent1);
		usageSessionText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_usage_session);
		usageMonthText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_usage_month);
		savingMonthText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_saving_month);
		originalMonthText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_original_month);
		reloadImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_reload);
		dataSavedLayout = (LinearLayout) innerLayout.findViewById(R.id.pull_to_refresh_data_saved);

		// The params object is edited in place, so the new gravity takes effect at the next layout
		// pass without a setLayoutParams call.
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
		
		// default sits before PULL_FROM_START and falls through to it, so DISABLED, BOTH and
		// MANUAL_REFRESH_ONLY all get the start-pull gravity, BOTTOM when vertical and RIGHT when
		// horizontal.
		switch (mode) {
			default:
			case PULL_FROM_START:
				lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
				break;
			case PULL_FROM_END:
				lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
				break;
		}

		// A missing or null drawable leaves the current background untouched.
		if (attrs.hasValue(ResourceIds.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(ResourceIds.PullToRefresh_ptrHeaderBackground);
			if (null != background) {
				CompatUtils.setBackground(this, background);
			}
		}
		
		if (attrs.hasValue(ResourceIds.PullToRefresh_ptrHeaderTextAppearance)) {
			// The style resource reference arrives in TypedValue.data, which is what gets passed
			// on.
			TypedValue styleID = new TypedValue();
			attrs.getValue(ResourceIds.PullToRefresh_ptrHeaderTextAppearance, styleID);
			setTextAppearance(styleID.data);
		}
		if (attrs.hasValue(ResourceIds.PullToRefresh_ptrHeaderTextColor)) {
			ColorStateList colors = attrs.getColorStateList(ResourceIds.PullToRefresh_ptrHeaderTextColor);
			if (null != colors) {
				setTextColor(colors);
			}
		}
		
		// Drawable attributes are read but not applied to the layout
		if (attrs.hasValue(ResourceIds.PullToRefresh_ptrDrawable)) {
			attrs.getDrawable(ResourceIds.PullToRefresh_ptrDrawable);
		}

		// For each mode the newer attribute wins; the deprecated name is consulted only when the
		// newer one is absent, and then logs a warning.
		switch (mode) {
			case PULL_FROM_END:
				if (attrs.hasValue(ResourceIds.PullToRefresh_ptrDrawableEnd)) {
					attrs.getDrawable(ResourceIds.PullToRefresh_ptrDrawableEnd);
				} else if (attrs.hasValue(ResourceIds.PullToRefresh_ptrDrawableBottom)) {
					DeprecatedAttrLogger.logDeprecatedAttr("ptrDrawableBottom", "ptrDrawableEnd");
					attrs.getDrawable(ResourceIds.PullToRefresh_ptrDrawableBottom);
				}
				break;

			case PULL_FROM_START:
			default:
				if (attrs.hasValue(ResourceIds.PullToRefresh_ptrDrawableStart)) {
					attrs.getDrawable(ResourceIds.PullToRefresh_ptrDrawableStart);
				} else if (attrs.hasValue(ResourceIds.PullToRefresh_ptrDrawableTop)) {
					DeprecatedAttrLogger.logDeprecatedAttr("ptrDrawableTop", "ptrDrawableStart");
					attrs.getDrawable(ResourceIds.PullToRefresh_ptrDrawableTop);
				}
				break;
		}

		// Calls the subclass's stopAnimating before the subclass constructor has run, so overrides
		// must cope with their own fields still being null.
		reset();
	}
	
	/**
	 * A percent label starting with '-' hides the percentage and data-saved views; any other label
	 * shows them. The label must be non-null and non-empty, since its first character is read.
	 */
	private void updateVisibility() {
		if (percentLabel.charAt(0) == '-') {
			percentText.setVisibility(View.GONE);
			percentSubText.setVisibility(View.GONE);
			dataSavedLayout.setVisibility(View.GONE);
		} else {
			percentText.setVisibility(View.VISIBLE);
			percentSubText.setVisibility(View.VISIBLE);
			dataSavedLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs layout params to exist, so the header must already be attached to a parent; only the
	 * height changes before a new layout is requested.
	 */
	public final void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		requestLayout();
	}
	
	/**
	 * Same precondition as setHeight, applied to the width.
	 */
	public final void setWidth(int width) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		requestLayout();
	}

	/**
	 * Size of the inner layout along the pull axis; it reads as 0 until the header has been laid
	 * out.
	 */
	public final int getContentSize() {
		switch (orientation) {
			case HORIZONTAL:
				return innerLayout.getWidth();
				
			case VERTICAL:
			default:
				return innerLayout.getHeight();
		}
	}
	
	/**
	 * Vertically the statistic bar and title heights are subtracted; e.g. an inner layout of 300
	 * px with a 60 px bar and a 40 px title gives a trigger size of 200.
	 */
	public final int getRefreshTriggerSize() {
		switch (orientation) {
			case HORIZONTAL:
				return innerLayout.getWidth();
			
			case VERTICAL:
			default:
				return innerLayout.getHeight() - statisticBar.getHeight() - dataUsageTitle.getHeight();
		}
	}

	/**
	 * The scale goes to onPullProgress unchanged; RotateLoadingLayout turns it into a rotation
	 * angle and an alpha.
	 */
	public final void onPull(float scaleOfLayout) {
		onPullProgress(scaleOfLayout);
	}

	/**
	 * Copies every stored label into its text view, then lets the subclass react; a label never
	 * set shows as empty text.
	 */
	public final void updateLabels() {
		percentText.setText(percentLabel);
		usageSessionText.setText(usageSessionLabel);
		usageMonthText.setText(usageMonthLabel);
		savingMonthText.setText(savingMonthLabel);
		originalMonthText.setText(originalMonthLabel);
		
		onLabelsChanged();
	}
	
	/**
	 * startLoading, stopLoading and reset map to startAnimating, onStopLoading and stopAnimating
	 * respectively, so subclasses supply all the motion.
	 */
	public final void startLoading() {
		startAnimating();
	}
	
	public final void stopLoading() {
		onStopLoading();
	}

	public final void reset() {
		stopAnimating();
	}

	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public final void setLoadingDrawable(Drawable drawable) {
		onSetLoadingDrawable(drawable);
	}
	
	/**
	 * Unlike the other label setters this one changes visibility straight away, though the text
	 * itself still waits for updateLabels.
	 */
	@Override
	public void setPercentLabel(CharSequence percentLabel) {
		this.percentLabel = percentLabel;
		updateVisibility();
	}
	
	@Override
	public void setUsageSessionLabel(CharSequence usageSession) {
		this.usageSessionLabel = usageSession;
	}
	
	@Override
	public void setUsageMonthLabel(CharSequence usageMonth) {
		this.usageMonthLabel = usageMonth;
	}
	
	@Override
	public void setSavingMonthLabel(CharSequence savingMonth) {
		this.savingMonthLabel = savingMonth;
	}
	
	@Override
	public void setOriginalMonthLabel(CharSequence originalMonth) {
		this.originalMonthLabel = originalMonth;
	}

	public void setTextTypeface(Typeface tf) {
	}

	/**
	 * Callbacks for derivative Layouts
	 */

	protected abstract void onLabelsChanged();

	/**
	 * Receives the raw pull scale from onPull; subclasses turn it into visual feedback.
	 */
	protected abstract void onPullProgress(float scaleOfLayout);
	
	protected abstract void onSetLoadingDrawable(Drawable imageDrawable);
	
	protected abstract void startAnimating();
	
	protected abstract void onStopLoading();

	protected abstract void stopAnimating();

	private void setTextAppearance(int value) {
	}

	private void setTextColor(ColorStateList value) {
	}
}
