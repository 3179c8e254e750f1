/*
 * Tests CRNURLPlugin.openURL, which opens a URL from a React Native page and answers the page's
 * callback. With a page and a URL, it starts TransferActivity carrying the URL. That activity
 * starts CRNBaseActivity for a result. Once a result comes back and the transfer is destroyed, the
 * callback holds one reply: a status map, plus a result map with the url, the resultCode and the
 * result Intent's extras as data. With no page or an empty URL, nothing starts and the reply comes
 * at once. A TransferActivity started without a URL finishes without starting anything.
 */
package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvalio.atom.crn.router.CRNRouter;
import com.elvalio.atom.crn.router.TransferActivity;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNURLPluginTest {

    /**
     * A URL with a module name and type. It is expected to pass through unchanged, both into the
     * transfer intent and into the result's url.
     */
    private static final String URL = "/rn_trip/_crn_config?CRNModuleName=trip&CRNType=1";

    /**
     * Every callback reply from every openURL call in a test, in arrival order. JUnit builds a new
     * test instance per method, so the list starts empty in each test.
     */
    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Builds the options map with only the url key. Setting the foundation context here means
     * every openURL call runs after it, whichever test runs first.
     */
    private static ReadableMap options(String url) {
        // App init sets the foundation context the CRN package paths hang on.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        WritableNativeMap map = new WritableNativeMap();
        map.putString("url", url);
        return map;
    }

    @Test
    public void openUrlWithCallbackOpensCrnPageAndAnswersJsOnceWithItsResult() {
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        new CRNURLPlugin().openURL(rnPage, "cb1", options(URL), args -> replies.add(args));
        Intent transfer = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(URL, transfer.getStringExtra(CRNRouter.URL_KEY));
        // No reply yet: the callback waits for the CRN page's result instead of answering when the
        // page opens.
        assertEquals(0, replies.size());

        ActivityController<TransferActivity> controller =
                Robolectric.buildActivity(TransferActivity.class, transfer).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // TransferActivity starts the CRN page for a result, which lets the test feed a result
        // back into it.
        ShadowActivity.IntentForResult crn = shadow.getNextStartedActivityForResult();
        assertEquals(CRNBaseActivity.class.getName(), crn.intent.getComponent().getClassName());

        // Feeds RESULT_OK with an orderId extra back to the transfer as if the CRN page had
        // closed. The extra is expected in the reply as data.orderId.
        shadow.receiveResult(crn.intent, Activity.RESULT_OK, new Intent().putExtra("orderId", "42"));
        controller.pause().stop().destroy();

        // One reply with two arguments: index 0 is the status map, whose function is the callback
        // id cb1, and index 1 is the result map.
        assertEquals(1, replies.size());
        ReadableMap status = (ReadableMap) replies.get(0)[0];
        assertEquals(0, status.getInt("status"));
        assertEquals("cb1", status.getString("function"));
        ReadableMap result = (ReadableMap) replies.get(0)[1];
        assertEquals(URL, result.getString("url"));
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
        assertEquals("42", result.getMap("data").getString("orderId"));
    }

    @Test
    public void openUrlThatCannotOpenFailsAtOnceAndTransferWithoutUrlCloses() {
        // With no activity the call fails with status -1, and the reply is already in the list
        // when openURL returns.
        new CRNURLPlugin().openURL(null, "cb2", options(URL), args -> replies.add(args));
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty URL starts no activity. Its reply, second in the list, names its callback cb3.
        new CRNURLPlugin().openURL(rnPage, "cb3", options(""), args -> replies.add(args));
        assertNull(shadowOf(rnPage).getNextStartedActivity());
        assertEquals(2, replies.size());
        assertEquals(-1, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals("cb3", ((ReadableMap) replies.get(1)[0]).getString("function"));

        // A transfer with no URL extra is already finishing after setup and starts no CRN page.
        TransferActivity empty = Robolectric.buildActivity(TransferActivity.class, new Intent()).setup().get();
        assertEquals(true, empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivityForResult());
    }
}
