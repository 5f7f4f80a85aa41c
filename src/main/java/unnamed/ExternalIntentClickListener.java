/*
 * When its dialog button is pressed, parses the stored URL into an Intent, including intent: URIs,
 * and starts it from the page's host activity. If parsing or starting throws, an alert reports
 * that no application is available and shows the URL.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvoro.lemonade.PuffinPage;

public class ExternalIntentClickListener implements DialogInterface.OnClickListener {
    final PuffinPage page;
    final String url;

    public ExternalIntentClickListener (PuffinPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        Intent intent;
        try {
            // URI_INTENT_SCHEME, so "intent:" URIs are parsed.
            intent = Intent.parseUri (this.url, Intent.URI_INTENT_SCHEME);
            // Only browsable activities may take it, and clearing the component keeps the URI from
            // naming a set target; the selector gets the same treatment because it can choose the
            // handler instead.
            intent.addCategory ("android.intent.category.BROWSABLE");
            intent.setComponent (null);
            Intent selector = intent.getSelector ();
            if (selector != null) {
                selector.addCategory ("android.intent.category.BROWSABLE");
                selector.setComponent (null);
            }
            PuffinPage.getHostActivity (this.page).startActivity (intent);
        } catch (Exception e) {
            new AlertDialog.Builder (this.page.getContext ()).setTitle (this.page.getContext ().getString (R.string.application_not_available)).setMessage (this.page.getContext ().getString (R.string.cannot_open_file) + this.url).setPositiveButton (R.string.alert_dialog_ok, null).show ();
        }
    }
}
