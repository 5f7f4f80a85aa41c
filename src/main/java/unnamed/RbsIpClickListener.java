/*
 * Dialog OK handler that saves the typed server address through the presenter and then finishes
 * the presenter's activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

class RbsIpClickListener implements DialogInterface.OnClickListener {
    final EditText input;
    final HomePagePresenter owner;

    RbsIpClickListener(HomePagePresenter owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.saveServer(input.getText().toString());
        owner.activity.finish();
    }
}
