/*
 * Runs asset preparation off the main thread: after a version change it deletes the old
 * certificate and font directories, then recopies them through AssetPreparer. Afterwards it marks
 * preparation done and runs the completion on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvoro.lemonade.LemonUtilities;

import java.io.File;

final class PrepareTask extends AsyncTask<Void, Void, Void> {
    final Activity activity;
    final Runnable completion;

    PrepareTask(Activity activity, Runnable completion) {
        this.activity = activity;
        this.completion = completion;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        if (AssetPreparer.isVersionChanged(activity)) {
            DebugLog.error("prepare", "VersionUpdated! delete old data");
            LemonUtilities.deleteRecursively(activity.getDir("certificate", Context.MODE_PRIVATE));
            // Both font locations are cleared because copyFonts may have used either one.
            LemonUtilities.deleteRecursively(new File(activity.getExternalFilesDir(null), "fonts"));
            LemonUtilities.deleteRecursively(activity.getDir("fonts", Context.MODE_PRIVATE));
        }

        AssetPreparer.copyCertificate(activity);
        AssetPreparer.copyFonts(activity);

        return null;
    }

    @Override
    protected void onPostExecute(final Void nothing) {
        AssetPreparer.prepared = true;
        completion.run();
    }

}
