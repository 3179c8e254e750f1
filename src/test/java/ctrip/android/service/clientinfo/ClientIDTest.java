/*
 * Checks that ClientID keeps its default until a well-formed id is saved. Once one is saved,
 * ClientID returns it, reports it valid, and has written it to CTKVStorage.
 */
package ctrip.android.service.clientinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class ClientIDTest {

    @Test
    public void onlyAWellFormedIdIsSavedAndPersisted() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Nothing has been saved yet, so the getter falls back to DEFAULT_CLIENTID and the
        // validity check is false.
        assertEquals(ClientID.DEFAULT_CLIENTID, ClientID.getClientID());
        assertFalse(ClientID.isClientIDValid());

        ClientID.saveClientID("123456789");             // too short
        ClientID.saveClientID("12345678901234567890");  // '0' at index 9
        // Both malformed ids were dropped, so the default still stands.
        assertEquals(ClientID.DEFAULT_CLIENTID, ClientID.getClientID());

        ClientID.saveClientID("32001234567891234567");
        assertEquals("32001234567891234567", ClientID.getClientID());
        assertTrue(ClientID.isClientIDValid());
        // The accepted id is also persisted under domain CtripConfiguration, key ClientID.
        assertEquals("32001234567891234567",
                CTKVStorage.getInstance().getString("CtripConfiguration", "ClientID", ""));
    }
}
