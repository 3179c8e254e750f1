package com.lantalio.atom.meglive.facelib.config;

/**
 * Process-wide settings of the face library, set by LivenessPresenter before a detection: whether
 * the environment is a debug one and the address face checks are posted to.
 */
public class FaceConfig {

    private static boolean debug = true;
    private static String checkFaceUrl;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setCheckFaceUrl(String url) {
        checkFaceUrl = url;
    }

    public static String getCheckFaceUrl() {
        return checkFaceUrl;
    }
}
