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

    JsConfirmNegativeListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.invokeV(false, "");
    }
}
