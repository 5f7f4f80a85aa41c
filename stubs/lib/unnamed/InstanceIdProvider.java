// Stand-in for Google Play services' InstanceID token source, which is not served by any registry.
// It makes its tokens on the device and reaches no server.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out a push registration token per sender and scope. A token is made once and kept in the
 * app's private preferences, so later calls return the same token.
 */
public class InstanceIdProvider {

    private static InstanceIdProvider instance;

    private final SharedPreferences store;

    private InstanceIdProvider(Context context) {
        this.store = context.getApplicationContext().getSharedPreferences("InstanceIdProvider", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceIdProvider(context);
        }
        return instance;
    }

    /**
     * Returns the token for the sender and scope, making and storing one on first use.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).apply();
        }
        return token;
    }
}
