/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.DownloadProxy under
 * Robolectric. The engine's download proxy is not there, so every download goes direct ("").
 */
package engine;

import com.fenvoro.lemonade.DownloadProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Keeps the fallback server and the URLs handed to the proxy, and answers "" (a direct
 * connection) for every request.
 */
@Implements(DownloadProxy.class)
public class ShadowDownloadProxy {

    private String fallbackHost;
    private int fallbackPort;
    private final List<String> requestedUrls = new ArrayList<String>();
    private boolean created;
    private boolean shutDown;

    /** Returns the shadow of a proxy. */
    public static ShadowDownloadProxy of(DownloadProxy proxy) {
        return (ShadowDownloadProxy) Shadow.extract(proxy);
    }

    @Implementation
    protected void nativeNewInstance() {
        this.created = true;
    }

    @Implementation
    protected void nativeSetFallbackServerHost(String host, int port) {
        this.fallbackHost = host;
        this.fallbackPort = port;
    }

    /** The request to send through the proxy; "" means connect to the URL directly. */
    @Implementation
    protected String nativeBuildRequestToProxyWithUrl(String url) {
        this.requestedUrls.add(url);
        return "";
    }

    @Implementation
    protected void nativeShutdown() {
        this.shutDown = true;
    }

    public String getFallbackHost() {
        return fallbackHost;
    }

    public int getFallbackPort() {
        return fallbackPort;
    }

    public List<String> getRequestedUrls() {
        return Collections.unmodifiableList(requestedUrls);
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isShutDown() {
        return shutDown;
    }
}
