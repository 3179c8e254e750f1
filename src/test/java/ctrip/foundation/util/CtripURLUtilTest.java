/*
 * Checks that CtripURLUtil.addFromFlagForURL appends from_native_page=1 to a URL whose query holds
 * a percent-encoded redirect; KeptStatics restores the class's statics afterwards.
 */
package ctrip.foundation.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.foundation.KeptStatics;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripURLUtilTest {

    @Rule
    public final KeptStatics statics = new KeptStatics(CtripURLUtil.class);

    @Test
    public void theNativeFlagKeepsAnEncodedRedirectWhole() {
        // Before HybridInit turns on the other-app mode, the flag is added by rebuilding the URI.
        CtripURLUtil.setIsOtherApp(false);
        // The redirect's own ? and & are percent-encoded, and the expected result is exactly the
        // input plus the flag, so nothing gets decoded.
        String url = "https://m.ctrip.com/webapp/pay/index?redirect=https%3A%2F%2Fm.ctrip.com%2Fdone%3Fa%3D1%26b%3D2&x=1";

        assertEquals(url + "&from_native_page=1", CtripURLUtil.addFromFlagForURL(url));
    }
}
