package com.melsalio.core;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.io.File;

import java.security.SecureRandom;

/**
 * Helpers the liveness SDK uses while preparing a session: licence expiry, request keys and
 * codec probing.
 */
public class ConfigFactory {
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Milliseconds until the stored licence ("face_liveness_expiretime", in ms) expires; zero or
     * negative when it has expired or none is stored.
     */
    public static long getLicenseRemainingTime(Context context) {
        long expireTime = ((Long) PrefsUtils.get(context, "face_liveness_expiretime", Long.valueOf(0L))).longValue();
        return expireTime - System.currentTimeMillis();
    }

    /** A fresh random 32-character key sent with a request; the response is decoded with it. */
    public static String generateKey() {
        StringBuilder key = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /**
     * Whether the given codec is an encoder for H.264 ("video/avc"). The codec is released in any
     * case; a null codec is unsupported.
     */
    public static boolean isCodecSupported(MediaCodec encoder) {
        if (encoder == null) {
            return false;
        }
        try {
            MediaCodecInfo info = encoder.getCodecInfo();
            if (!info.isEncoder()) {
                return false;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
            return false;
        } finally {
            encoder.release();
        }
    }

    /** Model bytes of the current session, as loadModel last accepted them. */
    public static volatile byte[] modelData;

    /**
     * Takes the liveness model from the file at modelPath, or else from modelBytes, and keeps it
     * for the engine (also stored under cacheDir/model). False when there is no model data.
     */
    public static boolean loadModel(Context context, String modelPath, byte[] modelBytes) {
        byte[] data = modelBytes;
        if (!TextUtils.isEmpty(modelPath)) {
            File file = new File(modelPath);
            if (!file.isFile()) {
                return false;
            }
            data = LivenessUtils.readFileBytes(file);
        }
        if (data == null || data.length == 0) {
            return false;
        }
        modelData = data;
        LivenessUtils.saveModelFile(context, data, ModelType.RECT);
        return true;
    }

    /**
     * Whether an action sequence holds only known actions: 1 blink, 2 open mouth, 3 nod,
     * 4 shake head.
     */
    public static boolean isValidActionSequence(int[] actions) {
        if (actions == null || actions.length == 0) {
            return false;
        }
        for (int action : actions) {
            if (action < 1 || action > 4) {
                return false;
            }
        }
        return true;
    }

    /** Whether the device runs an ABI the native liveness libraries are built for (ARM). */
    public static boolean isDeviceSupported() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return false;
        }
        for (String abi : abis) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request mode of a detection: 1 (the SDK requests its own config) when a secret is given,
     * otherwise the mode the current launch parameters set (BuildInfo.resultState.mode).
     */
    public static int create(Context context, String secret) {
        if (!TextUtils.isEmpty(secret)) {
            return 1;
        }
        return BuildInfo.SingleHolder.instance.resultState.mode;
    }

    /** Colours the status bar of activity (API 21+). */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /** Whether an accessibility service (e.g. a screen reader) is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    /** Whether the screen can be recorded through MediaProjection. */
    public static boolean isScreenRecordAvailable(Context context) {
        return context != null && context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) != null;
    }

    /**
     * Puts the detect page's window back after a dialog: full brightness and screen kept on.
     */
    public static void restoreWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Same as restoreWindow. */
    public static void restoreWindowState(Activity activity) {
        restoreWindow(activity);
    }
}
