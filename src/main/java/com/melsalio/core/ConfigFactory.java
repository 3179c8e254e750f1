package com.melsalio.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;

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
}
