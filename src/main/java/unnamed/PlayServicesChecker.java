/*
 * Checks Google Play services on an activity and returns true only for result code 0. For any
 * other code it logs the result, then shows a resolution dialog when the error is user-resolvable,
 * or logs that the device is not supported, and returns false.
 */
package unnamed;

import android.app.Activity;

public class PlayServicesChecker {
    public static boolean isPlayServicesAvailable(Activity activity) {
        GooglePlayServices playServices = GooglePlayServices.getInstance();
        int resultCode = playServices.isGooglePlayServicesAvailable(activity);
        DebugLog.error("gms", "checkPlayServices: resultCode=" + resultCode);
        if (resultCode != 0) {
            if (playServices.isUserResolvableError(resultCode)) {
                // 9000 is the request code of the resolution dialog
                playServices.getErrorDialog(activity, resultCode, 9000).show();
            } else {
                DebugLog.error("gms", "checkPlayServices: This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
