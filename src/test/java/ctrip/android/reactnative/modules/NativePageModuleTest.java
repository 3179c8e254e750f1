/*
 * Exercises the "Page" module against real activities on the activity stack. It names the current
 * page, lists the registered ids and pops back to a named page. open builds each activity with an
 * optional id extra and records its controller so tearDown can destroy each one. A second module,
 * on a context with no host, shows the pre-rendering case. There a registered id is held until the
 * host is resumed and triggerPageOperations runs.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.TurboModules;

/** Page: an RN page names itself on the page stack, lists the stack and pops back to a named page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePageModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /** A page that keeps what popping back to it delivered. */
    public static class ListPage extends CtripBaseActivity {
        /**
         * Both fields stay null until onPopBack runs, so non-null values show the pop reached this
         * page.
         */
        String poppedTo;
        JSONObject poppedData;

        @Override
        public void onPopBack(String pageUrl, JSONObject data) {
            poppedTo = pageUrl;
            poppedData = data;
        }
    }

    /**
     * Every activity that open builds, destroyed by tearDown in the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A null id leaves the extra out, so the activity starts without an id and gets one only
     * through registerPage.
     */
    private <T extends CtripBaseActivity> T open(Class<T> type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (id != null) {
            intent.putExtra(ActivityStack.EXTRA_ACTIVITY_ID, id);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static NativePageModule module(ReactApplicationContext context) {
        return TurboModules.module("Page", context);
    }

    @Test
    public void rnPageRegistersItsIdAndPopsBackToANamedPage() {
        Application app = TurboModules.app();
        ListPage list = open(ListPage.class, "rnHotelList");
        CtripBaseActivity detail = open(CtripBaseActivity.class, null);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming with detail makes it the module's current activity, so registerPage names
        // detail and not list.
        context.onHostResume(detail);
        NativePageModule page = module(context);

        page.registerPage("hotelDetail", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hotelDetail", detail.getActivityID());
        List<Object[]> replies = new ArrayList<>();
        page.getRegisteredPageList(args -> replies.add(args));
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        ReadableArray ids = (ReadableArray) replies.get(0)[1];
        // The list is read from its end, so entries below these two do not affect the check.
        // rnHotelList was opened first and sits just under hotelDetail.
        assertEquals("rnHotelList", ids.getString(ids.size() - 2));
        assertEquals("hotelDetail", ids.getString(ids.size() - 1));

        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("refresh", true);
        // popToPage finishes the pages above rnHotelList and calls its onPopBack with that id as
        // pageUrl. The params map arrives there as a JSONObject.
        page.popToPage("rnHotelList", params);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals("rnHotelList", list.poppedTo);
        assertTrue(list.poppedData.optBoolean("refresh"));

        // A pre-rendered page has no activity yet: its id is kept and set once the page opens.
        ReactApplicationContext preRendered = new ReactApplicationContext(app);
        NativePageModule pending = module(preRendered);
        // Pre-rendering is switched on before registerPage so the id is queued and not applied.
        // The preRendered context has no host activity at this point.
        pending.setPreRendering(true);
        pending.registerPage("hotelOrder", null);
        CtripBaseActivity order = open(CtripBaseActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The id is still null after idling, because the queued id waits for
        // triggerPageOperations.
        assertNull(order.getActivityID());
        preRendered.onHostResume(order);
        // Only after the host is resumed does triggerPageOperations have an activity to apply the
        // queued id to.
        pending.triggerPageOperations();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hotelOrder", order.getActivityID());
    }
}
