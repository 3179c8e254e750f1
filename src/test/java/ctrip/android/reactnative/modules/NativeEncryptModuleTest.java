/*
 * Checks the Encrypt module's base64 and MD5 answers, both by callback and synchronously, and what
 * encryptSync answers for the type "3" and for a null type.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.TurboModules;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeEncryptModuleTest {

    /**
     * Supplies the lookup of a module by its JS name.
     */
    @Rule
    public final TurboModules turbo = new TurboModules();

    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Built fresh from the app context through the TurboModules rule.
     */
    private NativeEncryptModule module() {
        return TurboModules.module("Encrypt", new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void jsCallsForBase64AndMd5AnswerThroughTheCallback() {
        NativeEncryptModule encrypt = module();
        encrypt.base64("ab", args -> replies.add(args));
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        // Two bytes give three base64 characters plus one '=' of padding.
        assertEquals("YWI=", replies.get(0)[1]);
        // The string is encoded as UTF-8: two 3-byte characters and two '?' make 8 bytes, which
        // gives 12 characters ending in one '='.
        assertEquals("5Lit5paHPz8=", encrypt.base64Sync("中文??"));
        encrypt.MD5("abc", args -> replies.add(args));
        // Lower-cased so either hex case passes; this is the well-known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ((String) replies.get(1)[1]).toLowerCase());
        // Both the type "3" and a null type give an empty string.
        assertEquals("", encrypt.encryptSync("abc", "3"));
        assertEquals("", encrypt.encryptSync("abc", null));
    }
}
