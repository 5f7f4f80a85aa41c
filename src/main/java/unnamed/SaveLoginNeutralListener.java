/*
 * Not-now button of the save-login dialog built in onSaveLogin; it calls the page's invokeNslr
 * with 0, while the yes and never buttons have their own listeners.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

class SaveLoginNeutralListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    SaveLoginNeutralListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeNslr(0);
    }
}
