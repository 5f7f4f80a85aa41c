package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Answers a JavaScript prompt that was cancelled with back: the page is told the dialog was
 * refused.
 */
class JsPromptCancelListener
        implements android.content.DialogInterface.OnCancelListener {

    final LemonController controller;
    final PuffinPage page;

    JsPromptCancelListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        page.invokeV(false, "");
    }
}
