/*
 * Manages four optional layers on top of the single-tab main view: a gamepad, an overlay, a flash
 * theater container and a flash theater button. The gamepad and overlay live in the inherited
 * control container, the theater container in the web content view, and the button in the outer
 * container. Adding the theater container hides the overlay and gamepad, and removing it shows
 * them again. Each show, hide and remove call does nothing when its view is absent. addGamepad,
 * addOverlay and addFlashTheater build a fresh view on every call, while addFlashTheaterButton
 * returns early once a button exists.
 */
package com.fenvoro.singletab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvoro.flashtheater.FlashTheaterViewContainer;
import com.fenvoro.gamepad.GamepadView;

import java.lang.ref.WeakReference;

import unnamed.FlashTheaterButtonView;
import unnamed.FlashTheaterHost;
import unnamed.FlashTheaterOverlayView;
import unnamed.SingleTabExtension;

public class FlashTheaterSingleTabMainView extends SingleTabMainView implements FlashTheaterHost {
    private static final String LOGTAG = FlashTheaterSingleTabMainView.class.getCanonicalName();

    /**
     * Handed to every child view built here: the gamepad, overlay, theater container and button.
     */
    public final SingleTabExtension mDelegate;
    public GamepadView mGamepadView;
    public FlashTheaterOverlayView mOverlayView;
    public FlashTheaterViewContainer mFlashTheaterViewContainer;

    public FlashTheaterButtonView mFlashTheaterButton;

    /**
     * Read only when addOverlay constructs the overlay, so changing it later does not affect an
     * overlay that already exists.
     */
    public boolean mOverlayHintOnCreate = true;

    public FlashTheaterSingleTabMainView(SingleTabActivity activity, SingleTabExtension delegate) {

        super(activity);
        mDelegate = delegate;
    }

    public void removeFlashTheater() {
        if (mFlashTheaterViewContainer == null) {
            return;
        }
        // After detaching, the overlay and gamepad that addFlashTheater hid are shown again;
        // either call is a no-op if that view was never added.
        mWebContentView.removeView(mFlashTheaterViewContainer);
        mFlashTheaterViewContainer = null;

        showOverlay();
        showGamepad();
    }

    public void hideFlashTheater() {
        if (mFlashTheaterViewContainer == null) {
            return;
        }
        // INVISIBLE keeps the container attached and holding its layout space, so showFlashTheater
        // can bring it back without rebuilding it.
        mFlashTheaterViewContainer.setVisibility(View.INVISIBLE);
    }

    public void hideGamepad() {
        if (mGamepadView == null)
            return;
        mGamepadView.setVisibility(View.INVISIBLE);
    }

    public void hideOverlay() {
        if (mOverlayView == null) return;
        mOverlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean hasGamepad() {
        // Reports whether the view is held, not whether it is visible; a hidden gamepad still
        // counts.
        return mGamepadView != null;
    }

    public void hideFlashTheaterButton() {
        if (mFlashTheaterButton == null) return;
        mFlashTheaterButton.setVisibility(View.INVISIBLE);
    }

    public void addGamepad() {
        mGamepadView = new GamepadView(mActivity, null);
        mGamepadView.setDelegate(mDelegate);
        mControlContainerView.addView(mGamepadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGamepadView.bringToFront();
    }

    public void addOverlay() {
        mOverlayView = new FlashTheaterOverlayView(mActivity, mOverlayHintOnCreate, mDelegate);
        // Sized before being attached; if the container has not been laid out yet, both sizes are
        // 0 until a later updateSize call or the listener registered by addFlashTheaterButton.
        mOverlayView.updateSize(mControlContainerView.getWidth(), mControlContainerView.getHeight());
        mControlContainerView.addView(mOverlayView);
        mOverlayView.bringToFront();
    }

    public void addFlashTheaterButton() {
        if (mFlashTheaterButton != null)
            return;
        // The host is passed through a WeakReference, so the button does not by itself keep this
        // view reachable.
        mFlashTheaterButton = new FlashTheaterButtonView(mActivity, mDelegate, new WeakReference<FlashTheaterHost>(this));
        mFlashTheaterButton.setFlashTheaterBtnVisibility(true);
        // The button starts visible but disabled until setFlashTheaterButtonEnabled(true) is
        // called.
        mFlashTheaterButton.setFlashTheaterBtnEnabled(false);

        // Anchored to the bottom-left corner of the outer container with zero margins.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        containerParams.leftMargin = 0;
        containerParams.bottomMargin = 0;

        mContainerView.addView(mFlashTheaterButton, containerParams);
        mWebContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mFlashTheaterButton != null) {
                    // On every layout pass of the web content view, the button receives that
                    // view's new top edge.
                    mFlashTheaterButton.setTopMargin(top);
                }
            }
        });

        // Registered only once, because of the early return above; this listener is the only
        // automatic overlay resize, so it exists only after the button has been added.
        mControlContainerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
              @Override
              public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  // Resize the overlay only when the control container's size changed
                  if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                      // Example: a move from left=0,right=100 to left=10,right=110 keeps width
                      // 100, so the resize is skipped.
                      if (mOverlayView != null) {
                          mOverlayView.updateSize(mControlContainerView.getWidth(), mControlContainerView.getHeight());
                      }
                  }
              }
        });
    }

    public void showFlashTheater() {
        if (mFlashTheaterViewContainer == null)
            return;
        mFlashTheaterViewContainer.setVisibility(View.VISIBLE);
        mFlashTheaterViewContainer.bringToFront();
    }

    public void showGamepad() {
        if (!hasGamepad()) return;
        if (mGamepadView == null) return;
        mGamepadView.setVisibility(View.VISIBLE);
        mGamepadView.bringToFront();
    }

    public void setFlashTheaterButtonEnabled(boolean enabled) {
        if (mFlashTheaterButton == null)
            return;
        mFlashTheaterButton.setFlashTheaterBtnEnabled(enabled);
    }

    public void showOverlay() {
        if (!hasOverlay()) return;
        if (mOverlayView == null) return;
        // Re-syncs the size before showing, so the overlay matches the container even when no
        // resize listener was registered.
        mOverlayView.updateSize(mControlContainerView.getWidth(), mControlContainerView.getHeight());
        mOverlayView.setVisibility(View.VISIBLE);
        mOverlayView.bringToFront();
    }

    public void showFlashTheaterButton() {
        if (mFlashTheaterButton == null) return;
        mFlashTheaterButton.setVisibility(View.VISIBLE);
        mFlashTheaterButton.bringToFront();
    }

    @Override
    public boolean hasOverlay() {
        return mOverlayView != null;
    }

    public void removeGamepad() {
        if (mGamepadView == null)
            return;
        mControlContainerView.removeView(mGamepadView);
        // Clearing the field makes hasGamepad false, so showGamepad and hideGamepad become no-ops.
        mGamepadView = null;
    }

    public void removeOverlay() {
        if (mOverlayView == null)
            return;
        mControlContainerView.removeView(mOverlayView);
        mOverlayView = null;
    }

    public void addFlashTheater() {
        // The container fills the web content view and is raised to the top. The overlay and
        // gamepad stay attached but are hidden until removeFlashTheater runs.
        mFlashTheaterViewContainer = new FlashTheaterViewContainer(mActivity, null, 0);
        mFlashTheaterViewContainer.setDelegate(mDelegate);
        mWebContentView.addView(mFlashTheaterViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlashTheaterViewContainer.bringToFront();
        hideOverlay();
        hideGamepad();
    }

}
