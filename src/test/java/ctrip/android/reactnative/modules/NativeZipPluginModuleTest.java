/*
 * Round-trips JSON text containing non-ASCII characters through the "ZipPlugin" module. gzip
 * replies with Base64 whose decoded bytes start with the gzip magic, gzipSync gives the same
 * string, and unzip restores the original text. Empty input, Base64 of non-gzip bytes and null
 * input then check the failure results. replies gathers callback arguments in call order, so each
 * index belongs to one call.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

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

/** ZipPlugin: a page gzips text to Base64 and unzips it back; empty or non-gzip input answers a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeZipPluginModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Every reply's first argument is a status map, with 0 for success and -1 for failure.
     */
    private static int status(Object[] reply) {
        return ((ReadableMap) reply[0]).getInt("status");
    }

    @Test
    public void gzippedTextUnzipsBackAndBadInputAnswersAFailure() {
        NativeZipPluginModule zip = TurboModules.module("ZipPlugin", new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // Multi-byte characters check that the text's encoding survives compression and Base64 in
        // both directions.
        String text = "{\"city\":\"上海\",\"hotels\":[101,102,103]}";

        zip.gzip(text, args -> replies.add(args));
        assertEquals(0, status(replies.get(0)));
        String packed = (String) replies.get(0)[1];
        byte[] raw = Base64.decode(packed, Base64.DEFAULT);
        assertEquals((byte) 0x1f, raw[0]); // the gzip magic
        assertEquals((byte) 0x8b, raw[1]);
        // The sync and callback forms must produce the identical string for the same input.
        assertEquals(packed, zip.gzipSync(text));
        zip.unzip(packed, args -> replies.add(args));
        assertEquals(0, status(replies.get(1)));
        assertEquals(text, replies.get(1)[1]);

        // Nothing to pack, or Base64 that is not gzip: a failure with -1, and no text.
        zip.gzip("", args -> replies.add(args));
        assertEquals(-1, status(replies.get(2)));
        assertEquals("content is EMPTY", ((ReadableMap) replies.get(2)[0]).getString("errorDesc"));
        // "plain" encodes to valid Base64, so the failure comes from decompression and not from
        // decoding.
        String notGzip = Base64.encodeToString("plain".getBytes(), Base64.DEFAULT);
        assertNull(zip.unzipSync(notGzip));
        zip.unzip(notGzip, args -> replies.add(args));
        assertEquals(-1, status(replies.get(3)));
        // A failed unzip gives no text in its second argument.
        assertNull(replies.get(3)[1]);
        // Null input to gzipSync gives an empty string, whereas a bad unzipSync gives null.
        assertEquals("", zip.gzipSync(null));
    }
}
