/*
 * Decides where the named download is saved. showPrompt reads the "download_to_where" preference
 * and reports a stored choice straight to the callback. "ASK", which is also the default when the
 * preference is unset, instead hands the callback and filename to the content container's download
 * prompt.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

public class CloudSaveDialog {

    private Activity activity;
    private CloudSaveCallback listener;
    private String filename;

    public CloudSaveDialog(Activity act, String filename, CloudSaveCallback listener) {
        this.activity = act;
        this.filename = filename;
        this.listener = listener;
    }
    
    public void showPrompt() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Recognised values are ASK, THIS_DEVICE, DROPBOX and GOOGLE_DRIVE; anything else reaches
        // the logging branch below.
        String where = pref.getString("download_to_where", "ASK");
        if (!where.equals("ASK")) {
            if (where.equals("THIS_DEVICE")) {
                listener.onThisDeviceSelected();
            } else if (where.equals("DROPBOX")) {
                listener.onCloudSelected(CloudProvider.DROPBOX);
            } else if (where.equals("GOOGLE_DRIVE")) {
                listener.onCloudSelected(CloudProvider.GOOGLE_DRIVE);
            } else {
                // An unrecognised stored value is logged and then treated as THIS_DEVICE, so the
                // caller still gets exactly one answer.
                DebugLog.error("lemon_java", "showPrompt() gets unexpected where: " + where);
                listener.onThisDeviceSelected();
            }
            // Returning here keeps the prompt from showing when a choice is already stored.
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(LayoutRes.download_prompt, null);
        CheckBox remember = (CheckBox) layout.findViewById(IdRes.download_prompt_checkbox);
        PuffinSurfaceView.getContentContainer(activity).showDownloadPrompt(listener, filename);
    }
}
