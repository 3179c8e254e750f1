/*
 * Saves the same key under two domains through the "Storage" module and checks that each domain
 * reads back only its own value through loadSync, load and getAllKeyValues. It then checks that
 * remove clears one domain's entry and leaves the other in place. params() builds the domain, key
 * and value map that every call takes. The answer helper waits on a future for the callback
 * without running the looper, so load and getAllKeyValues must reply directly or from another
 * thread within five seconds.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ctrip.android.reactnative.TurboModules;

/** A page's "Storage" module keeps values by domain and key, and answers load / loadSync / getAllKeyValues. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeStorageModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * A null value leaves the "value" entry out entirely, which is the shape the read and remove
     * calls receive.
     */
    private static WritableNativeMap params(String domain, String key, String value) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("domain", domain);
        map.putString("key", key);
        if (value != null) {
            map.putString("value", value);
        }
        return map;
    }

    private static Object[] answer(java.util.function.Consumer<com.facebook.react.bridge.Callback> call) throws Exception {
        CompletableFuture<Object[]> got = new CompletableFuture<>();
        call.accept(args -> got.complete(args));
        return got.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void savedValueIsLoadedBackInItsOwnDomainUntilRemoved() throws Exception {
        Application app = TurboModules.app();
        NativeStorageModule storage = TurboModules.module("Storage", new ReactApplicationContext(app));

        // save takes no callback, and the reads that follow rely on the value being stored once it
        // returns.
        storage.save(params("hotel", "city", "上海"));
        storage.save(params("flight", "city", "北京"));

        // loadSync wraps the stored string in a map under "_crn_value" rather than returning the
        // bare string.
        assertEquals("上海", storage.loadSync(params("hotel", "city", null)).getString("_crn_value"));
        Object[] load = answer(cb -> storage.load(params("flight", "city", null), cb));
        assertEquals(0, ((ReadableMap) load[0]).getInt("status"));
        // The callback form gives a success status first and the plain string second.
        assertEquals("北京", load[1]);

        // Only the domain matters for this call; the second reply argument maps the domain name to
        // its own key-to-value map.
        Object[] all = answer(cb -> storage.getAllKeyValues(params("hotel", null, null), cb));
        assertEquals("上海", ((ReadableMap) all[1]).getMap("hotel").getString("city"));

        // Removed (or never saved): loadSync gives nothing and load answers an empty string.
        storage.remove(params("hotel", "city", null));
        // Once the key is removed, loadSync gives no map at all rather than an empty one.
        assertNull(storage.loadSync(params("hotel", "city", null)));
        // For the same missing key, the callback form answers an empty string instead of null.
        assertEquals("", answer(cb -> storage.load(params("hotel", "city", null), cb))[1]);
        // Removing "city" from hotel leaves flight's "city" in place.
        assertEquals("北京", storage.loadSync(params("flight", "city", null)).getString("_crn_value"));
    }
}
