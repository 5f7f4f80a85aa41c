/*
 * Receives the outcome of a save-location choice: this device, a cloud provider, or a dismissed
 * prompt.
 */
package unnamed;

public interface CloudSaveCallback {

    abstract void onThisDeviceSelected();
    abstract void onCloudSelected(CloudProvider provider);
    abstract void onPromptDismissed();
}
