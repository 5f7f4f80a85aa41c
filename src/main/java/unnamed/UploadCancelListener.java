/*
 * Called through CancelClickListener when the cancel control of an UploadProgressView is clicked.
 */
package unnamed;

public interface UploadCancelListener {
	public abstract void onCancel();
}
