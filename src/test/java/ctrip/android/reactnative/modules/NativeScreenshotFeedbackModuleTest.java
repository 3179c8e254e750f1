/*
 * Calls disableScreenshotFeedback on the "ScreenshotFeedback" module with maps built by disable(),
 * and checks both the callback reply and the flag the base activity reports. Each call adds its
 * callback arguments to replies, and last() reads the first argument of the newest one, so each
 * check after a call sees that call's reply. The controller is kept in a field so that tearDown
 * can take the activity through pause, stop and destroy even when an assertion fails mid-test.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.TurboModules;

/** ScreenshotFeedback: an RN page turns the screenshot-feedback entry off or on for its own activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeScreenshotFeedbackModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Set inside the test and read in tearDown, which is why it is a field rather than a local.
     */
    private ActivityController<CtripBaseActivity> opened;

    @After
    public void tearDown() {
        // Stays null if the test failed before the activity was built, and then there is nothing
        // to tear down.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /**
     * A Boolean is stored as a real boolean, and anything else, including the text "true", is
     * stored as its string form. This lets the test show that only a boolean-typed "disable" is
     * accepted.
     */
    private static WritableNativeMap disable(Object value) {
        WritableNativeMap map = new WritableNativeMap();
        if (value instanceof Boolean) {
            map.putBoolean("disable", (Boolean) value);
        } else {
            map.putString("disable", String.valueOf(value));
        }
        return map;
    }

    private ReadableMap last() {
        // Throws IndexOutOfBoundsException if called before any reply has arrived.
        return (ReadableMap) replies.get(replies.size() - 1)[0];
    }

    @Test
    public void pageTurnsItsFeedbackEntryOffAndOnWithABooleanOnly() {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeScreenshotFeedbackModule feedback = TurboModules.module("ScreenshotFeedback", context);
        opened = Robolectric.buildActivity(CtripBaseActivity.class).setup();
        CtripBaseActivity page = opened.get();
        context.onHostResume(page);

        feedback.disableScreenshotFeedback(disable(true), args -> replies.add(args));
        // The reply is read without running the looper, so the module answers within the call
        // itself.
        assertEquals(0, last().getInt("status"));
        assertTrue(page.disableScreenShotFeedback());
        feedback.disableScreenshotFeedback(disable(false), args -> replies.add(args));
        // disable(false) clears the flag that disable(true) set, so the setting can be switched
        // back and forth.
        assertFalse(page.disableScreenShotFeedback());

        // "disable" given as text, or not given: noParam, and the page keeps its setting.
        feedback.disableScreenshotFeedback(disable("true"), args -> replies.add(args));
        assertEquals(-1, last().getInt("status"));
        assertEquals("noParam", last().getString("errorDesc"));
        // Null params take the same noParam path as a text value.
        feedback.disableScreenshotFeedback(null, args -> replies.add(args));
        assertEquals("noParam", last().getString("errorDesc"));
        // The flag is still false from disable(false), which shows that the rejected calls left
        // the page's setting as it was.
        assertFalse(page.disableScreenShotFeedback());

        // A page that is not a Ctrip activity holds no such setting.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        feedback.disableScreenshotFeedback(disable(true), args -> replies.add(args));
        assertEquals("notBaseActivity", last().getString("errorDesc"));
        // Five calls gave five replies: each call answers exactly once, on success and on failure
        // alike.
        assertEquals(5, replies.size());
    }
}
