package unnamed;

import android.view.View;
import android.view.animation.Animation;

  class HideAnimationListener implements Animation.AnimationListener {
    final BrowserView host;
    HideAnimationListener(BrowserView host) {
      this.host = host;
    }

    /**
     * Hides the dialog view and shows the toolbar when the hide animation ends; the background is
     * reset only while the page has no swapped buffer.
     */
    @Override
    public void onAnimationEnd(Animation paramAnimation) {
      DebugLog.error("lemon_app", "onAnimationEnd");
      if (!TabManager.getInstance().getCurrentView().getPuffinPage().hasSwappedBufferFlag()) {
        PuffinSurfaceView.getInstance().setBackgroundColor(-1);
      }
      host.animationDialogView.setVisibility(View.GONE);
      host.showToolbar();
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {}

    @Override
    public void onAnimationStart(Animation paramAnimation) {}
  }
