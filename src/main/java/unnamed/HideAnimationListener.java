/*
 * When the hide animation ends, hides the host BrowserView's animation dialog view and shows its
 * toolbar. Before that, it paints the shared PuffinSurfaceView white unless the current tab's page
 * has swapped its buffer.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

  class HideAnimationListener implements Animation.AnimationListener {
    final BrowserView host;
    HideAnimationListener(BrowserView host) {
      this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      DebugLog.error("lemon_app", "onAnimationEnd");
      // Requires TabManager to be initialised and to hold a current view at this point.
      if (!TabManager.getInstance().getCurrentView().getPuffinPage().hasSwappedBufferFlag()) {
        PuffinSurfaceView.getInstance().setBackgroundColor(Color.WHITE);
      }
      host.animationDialogView.setVisibility(View.GONE);
      host.showToolbar();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
  }
