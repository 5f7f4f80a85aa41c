package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Answers a JavaScript confirm's OK button: the page is told the dialog was accepted.
 */
class JsConfirmPositiveListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    JsConfirmPositiveListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.invokeV(true, "");
    }
}
