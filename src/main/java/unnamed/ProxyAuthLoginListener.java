package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvoro.app.PuffinActivity;

/**
 * OK button of the activity's proxy login dialog: forgets the dialog and answers the request the
 * way the client's own proxy prompt does, storing the credentials for host and port.
 */
public class ProxyAuthLoginListener implements DialogInterface.OnClickListener {
    final PuffinActivity activity;
    final String host;
    final int port;
    final EditText user;
    final EditText password;
    final int requestId;

    public ProxyAuthLoginListener(PuffinActivity activity, String host, int port, EditText user, EditText password, int requestId) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.requestId = requestId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PuffinActivity.setAuthDialog(this.activity, null);
        // The client hands the request id to its own prompt in the proxy-type slot.
        AuthPrompt prompt = new AuthPrompt(this.activity.browserClient, this.host, this.port, "", this.requestId);
        new AuthPositiveListener(prompt, this.user, this.password).onClick(dialog, which);
    }
}
