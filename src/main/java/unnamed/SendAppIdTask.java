package unnamed;

import android.os.AsyncTask;

import com.fenvoro.lemonade.BrowserClient;

/**
 * The background step always returns null, so onPostExecute passes null to
 * sendAppId on the main thread.
 */
class SendAppIdTask extends AsyncTask {
    final DownloadController owner;

    @Override
    protected void onPostExecute(Object object) {
        handleResult((String) object);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return computeInBackground((Void[]) params);
    }

    SendAppIdTask(DownloadController downloadController) {
        this.owner = downloadController;
    }

    protected String computeInBackground(Void... params) {
        return null;
    }

    protected void handleResult(String appId) {
        BrowserClient.getInstance().sendAppId(appId);
    }
}
