package unnamed;

import android.widget.CompoundButton;

import com.fenvoro.lemonade.PuffinPage;

class CheckboxCheckedListener
        implements CompoundButton.OnCheckedChangeListener {

    final LemonController controller;
    final PuffinPage page;

    CheckboxCheckedListener(LemonController lemoncontroller, PuffinPage puffinpage) {
        controller = lemoncontroller;
        page = puffinpage;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("checkbox isChecked=").append(flag).toString());
        page.invokeSdjsd(flag);
    }
}
