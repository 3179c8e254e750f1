/*
 * Tests openCitySelector on NativeCitySelectorModule, built on a ReactApplicationContext whose
 * current activity is either set by onHostResume or left unset. Each call is given a callback that
 * appends its argument array to replies, so the tests count and read the answers. In the success
 * path, the module starts CTCitySelectorActivity from the current activity. The test then builds
 * that activity from the started intent, checks that the title is shown, and selects a city. Empty
 * parameters or a missing activity must each produce a reply with status -1 and start nothing.
 */
package ctrip.business.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.cityselector.CTCitySelectorActivity;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class NativeCitySelectorModuleTest {

    /**
     * A selector with one horizontal tab, one vertical list and one anchor holding two cities; its
     * title is the text that findText looks for on the opened page.
     */
    private static final String PARAMS = "{\"title\":\"选择城市\",\"bizType\":\"test\",\"showType\":0,"
            + "\"selectorModel\":{\"horizontalModelList\":[{\"title\":\"国内\",\"verticalModelList\":"
            + "[{\"title\":\"热门\",\"anchorModelList\":[{\"anchorText\":\"热门\",\"type\":0,\"cityList\":"
            + "[{\"name\":\"上海\",\"globalId\":2},{\"name\":\"北京\",\"globalId\":1}]}]}]}]}}";

    /**
     * Each callback invocation adds its whole argument array: index 0 holds the status map and
     * index 1, on success, the chosen city.
     */
    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Sets the foundation context and application before the module is built. Passing an activity
     * makes it the context's current activity through onHostResume; passing null leaves the module
     * with no activity to start from.
     */
    private NativeCitySelectorModule module(Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        if (current != null) {
            context.onHostResume(current);
        }
        return new NativeCitySelectorModule(context);
    }

    /**
     * The module reads the selector JSON from the "citySelectorJsonData" key of the map it is
     * given.
     */
    private static ReadableMap json(String json) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("citySelectorJsonData", json);
        return map;
    }

    @Test
    public void pickingACityOnTheOpenedPageAnswersTheReactNativeCall() {
        // The manager drops opens within 500 ms of boot-time zero; a device has been up longer.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        module(rnPage).openCitySelector(json(PARAMS), args -> replies.add(args));
        // The open work is run by idling the main looper, so the started intent and any reply
        // exist only after this call.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(CTCitySelectorActivity.class.getName(), started.getComponent().getClassName());
        // Building the selector from the started intent lets the page read the same parameters
        // that the module put into it.
        CTCitySelectorActivity page = Robolectric.buildActivity(CTCitySelectorActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(findText(page.getWindow().getDecorView(), "选择城市"));
        // The tap on a city cell ends in the page's onSelected (CTCitySelectorPresenter.onCityClick).
        page.onSelected(CTCitySelectorCityModel.create("{\"name\":\"北京\",\"globalId\":1}"));
        assertTrue(page.isFinishing());

        // Exactly one reply is expected: a status of 0 together with the selected city's name and
        // globalId.
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals("北京", ((ReadableMap) replies.get(0)[1]).getString("name"));
        assertEquals(1, ((ReadableMap) replies.get(0)[1]).getInt("globalId"));
    }

    @Test
    public void badParametersOrNoActivityFailWithMinusOneAndOpenNothing() {
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        // Two failing calls are made in order: empty JSON with an activity, then valid JSON with
        // no activity. Each call adds one reply, so replies.get(0) belongs to the first and
        // replies.get(1) to the second.
        module(rnPage).openCitySelector(json(""), args -> replies.add(args));
        module(null).openCitySelector(json(PARAMS), args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, replies.size());
        assertEquals(-1, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals(-1, ((ReadableMap) replies.get(1)[0]).getInt("status"));
        // A null next-started intent shows that neither failing call opened the selector.
        assertNull(shadowOf(rnPage).getNextStartedActivity());
    }

    /** The text view under view that shows exactly text, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares against the CharSequence returned by getText, so spans or a
        // non-String text still match by content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth first in child order and returns the first match; a view that is neither
        // a matching TextView nor a ViewGroup gives null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
