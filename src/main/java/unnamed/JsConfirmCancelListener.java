package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Answers a JavaScript confirm that was cancelled with back: the page is told the dialog was
 * refused.
 */
class JsConfirmCancelListener
        implements android.content.DialogInterface.OnCancelListener {

    final LemonController controller;
    final PuffinPage page;

    JsConfirmCancelListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        page.invokeV(false, "");
    }
}
