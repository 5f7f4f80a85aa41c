/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.Reachability under
 * Robolectric. The engine's reachability check asks the app whether a network is available and
 * drops or restores its connection from the answer.
 */
package engine;

import com.fenvoro.lemonade.Reachability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Hands the check to the client's stand-in, which polls the app on the main looper.
 */
@Implements(Reachability.class)
public class ShadowReachability {

    @Implementation
    protected static void rc() {
        ShadowBrowserClient client = ShadowBrowserClient.current();
        if (client != null) {
            client.checkReachability();
        }
    }
}
