/*
 * Dialog click handler that ignores which button was clicked: each click calls invokeIce on the
 * held page and then reloads that same page.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.lemonade.PuffinPage;

public class CertificateProceedListener implements DialogInterface.OnClickListener {
    final PuffinPage pp;

    public CertificateProceedListener (PuffinPage pp) {
        this.pp = pp;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        // Notifies the page before reloading it.
        this.pp.invokeIce ();
        this.pp.reload ();
    }
}
