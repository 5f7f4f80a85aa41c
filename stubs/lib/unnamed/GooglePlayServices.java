// Stand-in for Google Play services' availability check (GoogleApiAvailability), which is not
// served by any registry. It only looks whether the Play services package is installed.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Reports 0 when the Play services package is installed and 1 (service missing) when it is not.
 */
public class GooglePlayServices {

    private static final String PACKAGE = "com.google.android.gms";

    private static final GooglePlayServices instance = new GooglePlayServices();

    public static GooglePlayServices getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Missing (1), outdated (2) and disabled (3) services can be fixed by the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    /**
     * A dialog whose button opens the store page of Play services for the given request code.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which is missing, out of date or disabled.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (android.content.ActivityNotFoundException e) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }
}
