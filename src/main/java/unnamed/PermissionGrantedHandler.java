/*
 * Permission callback for location: if the first result is granted, it starts location updates
 * through BrowserClient.requestLocationUpdates; otherwise it calls the client's syncGps instead.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.fenvoro.lemonade.BrowserClient;

public class PermissionGrantedHandler implements PermissionCallback {
    final BrowserClient client;

    public PermissionGrantedHandler (BrowserClient client) {
        this . client = client;
    }

    @Override
    public void onResult (int[] grantResults) {
        if ((grantResults . length > 0) && (grantResults [0] == PackageManager . PERMISSION_GRANTED)) {
            BrowserClient . requestLocationUpdates (client);
        } else {
            client . syncGps ();
        }
    }
}
