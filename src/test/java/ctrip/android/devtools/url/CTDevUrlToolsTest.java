/*
 * Checks that CTDevUrlTools.handlerDevToolsUrl honours a disable_ssl_pinning=true parameter in an
 * ordinary https link only when the application info has FLAG_DEBUGGABLE. Without the flag it
 * returns false and leaves the SSLPinKVConfig value at its default false; with the flag it returns
 * true and stores true in CTKVStorage.
 */
package ctrip.android.devtools.url;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

/** A scanned code that is no dev-tools link: its certificate pinning switch counts only in a debuggable build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTDevUrlToolsTest {

    @Test
    public void sslPinningSwitchInAScannedLinkCountsOnlyInADebuggableBuild() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        String link = "https://any.example/x?disable_ssl_pinning=true";

        // The release case runs first. The stored true from the debuggable case would persist and
        // break the storage check if the order were swapped.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE; // a release build
        assertFalse(CTDevUrlTools.handlerDevToolsUrl(link));
        assertFalse(CTKVStorage.getInstance().getBoolean("SSLPinKVConfig", "disable_ssl_pinning", false));

        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // a developer's build
        assertTrue(CTDevUrlTools.handlerDevToolsUrl(link));
        assertTrue(CTKVStorage.getInstance().getBoolean("SSLPinKVConfig", "disable_ssl_pinning", false));
    }
}
