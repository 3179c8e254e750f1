/*
 * Tests three rules of CTKVStorage's per-domain string store: a value given a lifetime counts as
 * gone once it runs out, an encrypted value reads back plain but is stored altered in the domain's
 * encrypt preferences file, and a memory-only value is found without being in the domain's
 * preferences file.
 */
package ctrip.foundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTKVStorageTest {

    @Test
    public void expiredEncryptedAndMemoryOnlyValuesFollowTheirRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        CTKVStorage kv = CTKVStorage.getInstance();

        // The ticket gets 1 as its fourth argument and name gets 0; after the 5 ms sleep only the
        // ticket reads as missing, so 0 means no expiry.
        kv.setString("login", "ticket", "t-1", 1, false, false);
        kv.setString("login", "name", "amy", 0, false, false);
        Thread.sleep(5);
        assertFalse(kv.containsStringKey("login", "ticket", false));
        assertEquals("none", kv.getStringValueFromMMKV("login", "ticket", "none", false));
        assertEquals("amy", kv.getStringValueFromMMKV("login", "name", "none", false));

        kv.setString("login", "card", "6222020000000001", 0, true, false);
        assertEquals("6222020000000001", kv.getStringValueFromMMKV("login", "card", "", true));
        // The encrypted copy is read straight from the preferences file named after the domain
        // plus _ctkv_encrypt; it must exist and differ from the plain value.
        String onDisk = app.getSharedPreferences("login__ctkv_encrypt", Context.MODE_PRIVATE)
                .getString("card", "");
        assertFalse(onDisk.isEmpty());
        assertNotEquals("6222020000000001", onDisk);

        // The last flag true keeps the value in memory only: containsStringKey finds it, yet the
        // domain's preferences file has no such key.
        kv.setString("session", "token", "s-9", 0, false, true);
        assertTrue(kv.containsStringKey("session", "token", false));
        assertFalse(app.getSharedPreferences("session", Context.MODE_PRIVATE).contains("token"));
    }
}
