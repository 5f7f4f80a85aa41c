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

    JsAlertOkListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeV(true, "");
    }
}
