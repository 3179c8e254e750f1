package ctrip.backend;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

import ctrip.foundation.util.EncodeUtil;

/**
 * Stand-in for the app's native encoding library (libctripencode), which the tree does not hold and
 * Robolectric could not load: the start's setInfo call and the local client id run; Encode and Decode
 * are the backend stand-in's keyless transform ({@link StandInCipher}), so Decode reads only what
 * Encode made and answers null to anything else, as the library does to data it can't read.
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
        return StandInCipher.encode(data);
    }

    @Implementation
    protected static byte[] Decode(byte[] data) {
        return StandInCipher.decode(data);
    }
}
