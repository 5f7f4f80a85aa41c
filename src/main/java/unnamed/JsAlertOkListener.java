package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Answers a JavaScript alert's OK button: the page is told the dialog was accepted.
 */
class JsAlertOkListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    JsAlertOkListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.invokeV(true, "");
    }
}
