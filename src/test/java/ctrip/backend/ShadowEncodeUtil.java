package ctrip.backend;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

import ctrip.foundation.util.EncodeUtil;

/**
 * Stand-in for the app's native encoding library (libctripencode), which the tree does not hold and
 * Robolectric could not load: the start's setInfo call and the local client id run; Encode and Decode
 * stay unavailable, as on a device without the library.
 */
@Implements(EncodeUtil.class)
public class ShadowEncodeUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void setInfo(boolean isDebuggable, Context context) {
    }

    @Implementation
    protected static String GenCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    @Implementation
    protected static byte[] Encode(byte[] data) {
        throw new UnsatisfiedLinkError("libctripencode is not available");
    }

    @Implementation
    protected static byte[] Decode(byte[] data) {
        if (data.length == 0) {
            return data;
        }
        throw new UnsatisfiedLinkError("libctripencode is not available");
    }
}
