/*
 * Declares the JNI entry points of the card detector and the licence functions. Both native
 * libraries are loaded once, when the class is first initialised. Functions taking apiPtr act on a
 * handle from createApiHandle. getRect, getPoints, getJpgImage, getCardType, getAttr and
 * encodeLogs take no handle.
 */
package com.megvii.sdk.jni;

import android.graphics.PointF;

import java.util.ArrayList;

public class MegCardDetect {
    static {
        // The libraries are loaded in this order during class initialisation; if either cannot be
        // found, initialisation fails and every later use of the class throws.
        System.loadLibrary("megface.ocr.identify_v5.4.1");
        System.loadLibrary("megcard");
    }

    //************************************识别Api************************************//

    //create and get object pointer
    public static native long createApiHandle();

    //detect
    public static native int doDetect(
            long apiPtr,
            byte[] imageData,
            int width,
            int height,
            int format,
            int left,
            int up,
            int right,
            int bottom);

    public static native int[] getRect(int type);

    public static native ArrayList<PointF> getPoints(int type);

    public static native byte[] getJpgImage(byte[] imageData, String type);

    /**
     * Arguments are matched by position only, so any reordering here must be mirrored in the
     * MegCard.setConfig call; note that isTargetCard is passed as a float.
     */
    public static native void setConfig(
            long apiPtr,
            float isTargetCard,
            float cardBorderRatio,
            float cardEdgeRatio,
            boolean ignoreInbound,
            float clear,
            float inBound,
            float occludeThreshold,
            float highlightThreshold,
            float shadowThreshold,
            float minbrightThreshold,
            float maxbrightThreshold,
            boolean ignoreHighlight,
            boolean ignoreShadow,
            boolean ignoreOcclude,
            boolean allowConvert,
            boolean detectIdcard,
            boolean detectIdcardPortrait
    );


    public static native int getCardType();

    public static native byte[] encodeLogs(byte[] authJson);

    public static native float[] getAttr();

    /**
     * Returns whether the native side accepted the model bytes for the given handle.
     */
    public static native boolean loadModel(long apiPtr, byte[] modelData);

    //release
    public static native void releaseApiHandle(long apiPtr);

    //************************************识别Api************************************//

    //************************************授权Api************************************//
    //auth
    public static native boolean nativeSetLicence(String licence);

    /**
     * Takes key, secret and uuid strings and returns a string from native code.
     */
    public static native String nativeGetContext(
            String apiKey, String apiSecret, String uuid);

    public static native long nativeGetExpireTime(
            String authData);

    //************************************授权Api************************************//
}
