/*
 * Thin Java handle on a native proxy: construction creates the native instance and sets its
 * fallback server, buildProxyRequest turns a URL into a request string, and shutdown releases it.
 */
package com.fenvoro.lemonade;

public class DownloadProxy {
    private int mNativeClass = 0;

    public DownloadProxy(String host, int port) {
        // The native instance must exist before its fallback host is set.
        nativeNewInstance();
        nativeSetFallbackServerHost(host, port);
    }

    public String buildProxyRequest(String url) {
        return nativeBuildRequestToProxyWithUrl(url);
    }

    public void shutdown() {
        nativeShutdown();
    }

    // Native methods
    public native void nativeNewInstance();
    public native String nativeBuildRequestToProxyWithUrl(String url);
    public native void nativeSetFallbackServerHost(String host, int port);
    public native void nativeShutdown();
}
