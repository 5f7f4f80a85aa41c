package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Answers a JavaScript confirm's Cancel button: the page is told the dialog was refused.
 */
class JsConfirmNegativeListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    JsConfirmNegativeListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeV(false, "");
    }
}
