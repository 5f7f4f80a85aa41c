package unnamed;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {

    private static ArrayList pendingRequests = new ArrayList ();

    public static boolean requestPermission (Activity activity, String[] strArr, PermissionCallback permissionCallback) {
        // 0 is PERMISSION_GRANTED. Only the first permission is checked, so this returns true
        // whenever that one alone is granted.
        if (ContextCompat.checkSelfPermission (activity, strArr[0]) == 0) {
            return true;
        }
        ActivityCompat.shouldShowRequestPermissionRationale (activity, strArr[0]);
        ArrayList arrayList = pendingRequests;
        PermissionRequest permissionRequest = new PermissionRequest (strArr, permissionCallback);
        arrayList.add (permissionRequest);
        // The list index doubles as the request code
        ActivityCompat.requestPermissions (activity, strArr, pendingRequests.indexOf (permissionRequest));
        return false;
    }

    public static void onRequestPermissionsResult (int i, String[] strArr, int[] iArr) {
        // i is the index handed out as the request code. The entry is cleared, not removed, before
        // its callback runs, so the codes of other pending requests keep their entries.
        PermissionRequest permissionRequest = (PermissionRequest) pendingRequests.get (i);
        PermissionCallback permissionCallback = permissionRequest.callback;
        pendingRequests.set (i, null);
        permissionCallback.onResult (iArr);
    }
}
