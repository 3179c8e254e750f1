package com.lantalio.ad.utils;

import android.util.Base64;

/**
 * Base64 helpers of the ad id code.
 */
public class Base64Utils {

    /** Encodes bytes as standard Base64 without line breaks. */
    public static class BASE64Encoder {

        public String encode(byte[] data) {
            return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }
}
