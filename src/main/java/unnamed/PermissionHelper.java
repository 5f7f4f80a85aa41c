package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {

    private static ArrayList pendingRequests = new ArrayList ();

    public static boolean requestPermission (Activity activity, String[] permissions, PermissionCallback callback) {
        // Only the first permission is checked, so this returns true whenever that one alone is
        // granted.
        if (ContextCompat.checkSelfPermission (activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.shouldShowRequestPermissionRationale (activity, permissions[0]);
        PermissionRequest permissionRequest = new PermissionRequest (permissions, callback);
        pendingRequests.add (permissionRequest);
        // The list index doubles as the request code
        ActivityCompat.requestPermissions (activity, permissions, pendingRequests.indexOf (permissionRequest));
        return false;
    }

    public static void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // The request code is the list index handed out. The entry is cleared, not removed, before
        // its callback runs, so the codes of other pending requests keep their entries.
        PermissionRequest permissionRequest = (PermissionRequest) pendingRequests.get (requestCode);
        PermissionCallback callback = permissionRequest.callback;
        pendingRequests.set (requestCode, null);
        callback.onResult (grantResults);
    }
}
