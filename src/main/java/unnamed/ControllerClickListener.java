/*
 * Dialog button listener that, whichever button was pressed, tells the activity's LemonController
 * through onDialogDismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.LemonActivity;

public class ControllerClickListener implements android.content.DialogInterface.OnClickListener {
    final LemonActivity activity;

    public ControllerClickListener(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LemonActivity.getAppController(activity).onDialogDismissed();
    }
}
