/*
 * Declares the native entry points behind IM. Loading the class loads the native library. createIM
 * returns the handle that every other instance method takes as its first argument, and destroyIM
 * ends that handle's use.
 */
package com.ctrip.im;

public class IMImpl {

    static {
        // Runs once, when the class is initialized, so the library is present before any native
        // method is used.
        System.loadLibrary("ctrip_websocket");
    }

    public static native String version();

    public native long createIM();
    public native void destroyIM(long ws);

    public native boolean opened(long ws);
    public native void registerSupportedMessageType(long ws, String[] types);

    public native void connect(long ws, String uri);
    public native void send(long ws, String message);
    public native void close(long ws);

    public native void setConnectionOpenTimeout(long ws, int ms);
    public native void setPingInterval(long ws, int sec);
    public native void setPingTimeout(long ws, int sec);
    public native void setReconnectAttempts(long ws, int max);
    public native void setReconnectDelay(long ws, int ms);
    public native void setReconnectDelayMax(long ws, int ms);
    public native void setUserInfo(long ws, UserInfo userInfo);

}
