/*
 * Forwards a click on the upload cancel control to the owner's cancelListener, read at click time,
 * and does nothing while that listener is null.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final UploadProgressView owner;
	
	CancelClickListener(UploadProgressView owner) {
		this.owner = owner;
	}

    @Override
    public void onClick(android.view.View view) {
        if(owner.cancelListener != null)
            owner.cancelListener.onCancel();
    }
}
