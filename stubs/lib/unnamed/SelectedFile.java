// Stand-in for the Dropbox Chooser SDK's result (DbxChooser.Result): it reads the first file the
// chooser returned from the result intent.
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * The file picked in the Dropbox chooser: its link, name and size in bytes.
 */
public class SelectedFile {

    private final Bundle result;

    public SelectedFile(Intent intent) {
        Parcelable[] results = intent.getParcelableArrayExtra("EXTRA_CHOOSER_RESULTS");
        this.result = results != null && results.length > 0 ? (Bundle) results[0] : new Bundle();
    }

    public Uri getLink() {
        return (Uri) result.getParcelable("uri");
    }

    public String getName() {
        return result.getString("name");
    }

    public long getSize() {
        return result.getLong("bytes", -1);
    }
}
