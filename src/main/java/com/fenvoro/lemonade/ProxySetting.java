/*
 * Holds one proxy configuration in public mutable fields: a type constant, address, port and
 * credentials, defaulting to no proxy.
 */
package com.fenvoro.lemonade;

public class ProxySetting {
    public static final int PROXY_TYPE_NONE = 0;

    public static final int PROXY_TYPE_HTTP = 2;

    public static final int PROXY_TYPE_SOCKS = 3;

    public int mType = PROXY_TYPE_NONE;

    public String mAddress = "";

    public int mPort = 0;

    public String mUsername = "";

    public String mPassword = "";
}
