package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * "Yes" in the save-login dialog: the page is told to save the login.
 */
class SaveLoginPositiveListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    SaveLoginPositiveListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeNslr(1);
    }
}
