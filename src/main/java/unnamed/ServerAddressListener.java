package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.app.BrowserActivity;

/**
 * OK on the server address prompt of BrowserActivity: stores the typed text unchecked as the
 * server, then finishes the activity.
 */
public class ServerAddressListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final EditText input;

    public ServerAddressListener(BrowserActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity.saveServerUrlFor(this.activity, this.input.getText().toString());
        this.activity.finish();
    }
}
