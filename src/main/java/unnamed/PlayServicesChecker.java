package unnamed;

import android.app.Activity;

public class PlayServicesChecker {
    /**
     * A result code of 0 counts as available; anything else shows a resolution dialog when
     * possible and returns false.
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        GooglePlayServices mGooglePlayServices = GooglePlayServices.getInstance();
        int resultCode = mGooglePlayServices.isGooglePlayServicesAvailable(activity);
        DebugLog.error("gms", "checkPlayServices: resultCode=" + resultCode);
        if (resultCode != 0) {
            if (mGooglePlayServices.isUserResolvableError(resultCode)) {
                // 9000 is the request code of the resolution dialog
                mGooglePlayServices.getErrorDialog(activity, resultCode, 9000).show();
            } else {
                DebugLog.error("gms", "checkPlayServices: This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
