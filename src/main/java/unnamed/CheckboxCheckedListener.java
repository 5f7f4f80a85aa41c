/*
 * Checkbox listener that addJsCheckbox attaches to JavaScript alert and confirm dialogs; it logs
 * each change and passes the new checked state straight to the page's invokeSdjsd.
 */
package unnamed;

import android.widget.CompoundButton;

import com.fenvoro.lemonade.PuffinPage;

class CheckboxCheckedListener
        implements CompoundButton.OnCheckedChangeListener {

    final LemonController controller;
    final PuffinPage page;

    CheckboxCheckedListener(LemonController controller, PuffinPage page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("checkbox isChecked=").append(isChecked).toString());
        page.invokeSdjsd(isChecked);
    }
}
