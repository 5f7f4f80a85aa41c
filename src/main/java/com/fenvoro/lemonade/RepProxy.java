/*
 * Wraps a native object through native methods and passes its response callbacks, each tagged with
 * a transaction id, to a ProxyEventListener when one is set.
 */
package com.fenvoro.lemonade;

import unnamed.ProxyEventListener;

public class RepProxy {

    private int mNativeClass;

    public native boolean br(int transPort, String transport, String uri, int length);

    public native boolean er(int opt, int value);

    public native boolean sr(int length, byte[] payload);

    public native void dt();

    public native void cr();

    @Override
    protected void finalize() {
        dt();
    }

    private ProxyEventListener responseListener;

    public RepProxy() {
    }

    /**
     * Native callbacks are dropped while no listener is set. Begin maps to onResponseBegin, data to
     * onResponseData, and end with its status to onResponseEnd.
     */
    public void onBeginResponseNativeCallback(int transId) {
        if (responseListener != null) {
            responseListener.onResponseBegin(this, transId);
        }
    }

    public void onReceiveResponseNativeCallback(int transId, byte[] data) {
        if (responseListener != null) {
            responseListener.onResponseData(this, transId, data);
        }
    }

    public void onEndResponseNativeCallback(int transId, int status) {
        if (responseListener != null) {
            responseListener.onResponseEnd(this, transId, status);
        }
    }
}
