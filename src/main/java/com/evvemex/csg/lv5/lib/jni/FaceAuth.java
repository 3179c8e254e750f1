package com.evvemex.csg.lv5.lib.jni;

/**
 * JNI bridge to the liveness SDK's licence handling in its native library: where the licence
 * file lives, installing a licence from the server, its expiry and the licence request context.
 * Without the native library, calls throw UnsatisfiedLinkError.
 */
public class FaceAuth {

    public static native void nativeSetLicencePath(String path);

    public static native void nativeSetCloudPubkey(int online);

    /** Request context for the licence server, for the given session id and product version. */
    public static native String nativeGetContext(String uuid, String version);

    /** Installs a licence; 0 on success, otherwise the native error code. */
    public static native int nativeSetLicence(String licence);

    /** Expiry (seconds since epoch) of the installed licence of the given product version. */
    public static native long nativeGetExpireTime(String version);
}
