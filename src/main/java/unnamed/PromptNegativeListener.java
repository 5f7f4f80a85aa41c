/*
 * Cancel button of the JavaScript prompt: calls the page's invokeV with false and an empty string,
 * whatever text was typed.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

class PromptNegativeListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final PuffinPage page;

    PromptNegativeListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeV(false, "");
    }
}
