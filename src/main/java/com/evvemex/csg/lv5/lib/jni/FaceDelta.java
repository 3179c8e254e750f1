package com.evvemex.csg.lv5.lib.jni;

/**
 * JNI bridge to the liveness SDK's delta codec in the native libraries "csgface" /
 * "finauthlivenessv5Ex" (callers load them first). It encodes and decodes the parameters and
 * delta data exchanged with the liveness server. The boolean selects the private (detect config)
 * key set. Without the native libraries, calls throw UnsatisfiedLinkError.
 */
public class FaceDelta {

    public static native byte[] decodeParameter(boolean privateConfig, String key, byte[] data);

    public static native byte[] encodeParameter(boolean privateConfig, String key, byte[] data);

    public static native byte[] encodeDelta(boolean privateConfig, byte[] data);

    public static native byte[] getDeltaWithoutVideo(boolean privateConfig, String eventLog, String deltaInfo, String extra);
}
