/*
 * Declares the native entry points of the websocket library. The static block loads the library
 * when the class is first initialized. Every instance method takes the handle returned by
 * createServerPush.
 */
package com.ctrip.serverpush;

public class ServerPushImpl {
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize.
        System.loadLibrary("ctrip_websocket");
    }

    public native long createServerPush();
    public native void destroyServerPush(long self);

    public static native String version();

    public native void setPingInterval(long self, int value);
    public native void setPingTimeout(long self, int value);
    public native void setConnectionOpenTimeout(long self, int value);

    public native void setReconnectAttempts(long self, int value);
    public native void setReconnectDelay(long self, int value);
    public native void setReconnectDelayMax(long self, int value);

    public native boolean opened(long self);

    public native void setUserInfo(long self, UserInfo userInfo);

    public native void connect(long self, String url);
    public native void close(long self);
}
