/*
 * Turns the cloud-save prompt's three outcomes into DownloadController calls. Choosing this device
 * starts a local download, and choosing a provider starts a cloud download. Dismissing the prompt
 * tells the browser client to cancel that download id.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

class DownloadActionCallback implements CloudSaveCallback {
    final DownloadController owner;
    final DownloadPromptInfo request;

    DownloadActionCallback(DownloadController downloadController, DownloadPromptInfo request) {
        this.owner = downloadController;
        this.request = request;
    }

    @Override
    public void onThisDeviceSelected() {
        this.owner.startLocalDownload(this.request);
    }

    @Override
    public void onCloudSelected(CloudProvider provider) {
        this.owner.startCloudDownload(this.request, provider);
    }

    @Override
    public void onPromptDismissed() {
        BrowserClient.getInstance().requestDownload(this.request.downloadId, "CANCEL");
    }
}
