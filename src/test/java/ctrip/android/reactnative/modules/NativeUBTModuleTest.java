/*
 * Starts two page views on the UBT tracker, then calls getCurrentPageInfo and checks the one
 * reply. The later page comes back as "page", the earlier one as "prevpage", and the pvid matches
 * the tracker's own. The order of the startPageView calls is what decides which page is current
 * and which is previous.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ctrip.ubt.mobile.FreshTracker;
import com.ctrip.ubt.mobile.UBTMobileAgent;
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

/** A page's UBT.getCurrentPageInfo answers the page the tracker is on now and the one before it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeUBTModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    @Rule
    public final FreshTracker tracker = new FreshTracker();

    @Test
    public void currentPageInfoGivesTheTrackersCurrentAndPreviousPage() {
        Application app = RuntimeEnvironment.getApplication();
        NativeUBTModule ubt = TurboModules.module("UBT", new ReactApplicationContext(app));
        // The first page view becomes "prevpage" once the second one starts.
        UBTMobileAgent.getInstance().startPageView("10650000001", null);
        UBTMobileAgent.getInstance().startPageView("10650012345", null);
        List<Object[]> replies = new ArrayList<>();

        ubt.getCurrentPageInfo(args -> replies.add(args));

        // The reply is checked without running any looper, so the module answers within the call.
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        ReadableMap page = (ReadableMap) replies.get(0)[1];
        assertEquals("10650012345", page.getString("page"));
        assertEquals("10650000001", page.getString("prevpage"));
        // The pvid is compared against the tracker's live value rather than a literal, because the
        // tracker creates it.
        assertEquals(UBTMobileAgent.getInstance().getCurrentPage().get("pvid"), page.getString("pvid"));
    }
}
