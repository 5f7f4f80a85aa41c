/*
 * Listener for the checkbox inside the JavaScript prompt dialog; each checked-state change goes
 * straight to the page's invokeSdjsd, as in CheckboxCheckedListener but without logging.
 */
package unnamed;

import android.widget.CompoundButton;

import com.fenvoro.lemonade.PuffinPage;

class PromptCheckedListener
        implements CompoundButton.OnCheckedChangeListener {

    final LemonController controller;
    final PuffinPage page;

    PromptCheckedListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        page.invokeSdjsd(isChecked);
    }
}
