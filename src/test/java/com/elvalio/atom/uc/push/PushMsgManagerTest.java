/*
 * Checks the push scheme path. The dispatcher is set up past the splash and routes the "push" host
 * to the scheme page. Opening push/open with a URL-encoded JSON payload makes the router record
 * the payload's DeepLink URL. Opening it without a payload records a notice-list URL instead. The
 * RecordingSwitchHandler rule keeps every URL the router is asked to open in one list, and each
 * open is checked against that list.
 */
package com.elvalio.atom.uc.push;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import ctrip.foundation.crouter.RecordingSwitchHandler;

/** A vendor push tapped by the user: its push scheme goes to SchemeControl, which opens the push's deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMsgManagerTest {

    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @Test
    public void pushSchemeOpensTheDeepLinkOrElseTheNoticeList() throws Exception {
        // the dispatcher as AppInitHelper sets it up
        dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "push");
        // The list is taken once before any open and read again after each one, so it grows as
        // each scheme is handled.
        List<String> opened = router.takeOpenUrl().opened;

        // The JSON payload is URL-encoded so its braces and quotes survive as a single
        // push_payload_key query value.
        SchemeControlTest.open("ctripfinanceaphone://push/open?push_payload_key="
                + Uri.encode("{\"DeepLink\":\"ctripfinanceaphone://finance/bill?id=1\"}"));
        assertEquals(Collections.singletonList("ctripfinanceaphone://finance/bill?id=1"), opened);

        // no payload: the notice list opens
        SchemeControlTest.open("ctripfinanceaphone://push/open");
        // The deep link stays at index 0, so the notice-list URL is the second entry; it is
        // decoded before the path check so an encoded path still matches.
        assertEquals(2, opened.size());
        assertTrue(opened.get(1), Uri.decode(opened.get(1)).contains("/m/finweb/ssr/finapp/noticeList"));
    }
}
