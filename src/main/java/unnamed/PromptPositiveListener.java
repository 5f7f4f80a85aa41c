/*
 * OK button of the JavaScript prompt: reads the input field's text at click time and calls the
 * page's invokeV with true and that text; when the field was hidden for a null default, the text
 * is empty.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.lemonade.PuffinPage;

class PromptPositiveListener
        implements android.content.DialogInterface.OnClickListener {

    final LemonController controller;
    final EditText input;
    final PuffinPage page;

    PromptPositiveListener(LemonController lemoncontroller, PuffinPage puffinpage, EditText edittext) {
        controller = lemoncontroller;
        page = puffinpage;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        page.invokeV(true, input.getText().toString());
    }
}
