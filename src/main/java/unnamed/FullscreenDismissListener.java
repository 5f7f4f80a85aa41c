/*
 * Runs when the fullscreen video dialog is dismissed: it logs the event and switches the view's
 * current player out of fullscreen mode.
 */
package unnamed;

import android.content.DialogInterface;

class FullscreenDismissListener implements DialogInterface.OnDismissListener {
    FullscreenDismissListener(VideoFullscreenView fullscreenView) {
        this.fullscreenView = fullscreenView;
    }

    public void onDismiss(DialogInterface dialog) {
        DebugLog.error("lemon_java", "onDismiss");
        fullscreenView.mPlayer.setFullscreenMode(false);
    }

    final VideoFullscreenView fullscreenView;
}
