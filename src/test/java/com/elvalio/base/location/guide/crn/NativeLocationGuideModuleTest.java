/*
 * Tests NativeLocationGuideModule built on a ReactApplicationContext over the Robolectric
 * application. openLocationGuide is called with a biztype, page id and text, and every callback's
 * arguments are recorded in replies. Whether the guide shows is read from the activity's view
 * tree. The single test walks through the cases in order, because the closed bizType and the reply
 * count carry from one step to the next.
 */
package com.elvalio.base.location.guide.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.activity.ComponentActivity;
import com.elvalio.base.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.ArrayList;
import java.util.List;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.SignedOutUser;

/** Location permission guide: React Native's "LocationGuide" opens the bottom bubble on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeLocationGuideModuleTest {

    /**
     * Each entry is one callback's argument array: index 0 is a map with status, and index 1 can
     * carry isPermissionGranted.
     */
    private final List<Object[]> replies = new ArrayList<>();

    private NativeLocationGuideModule module(Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The provider is started only when none is set, so one set earlier in the same process is
        // kept.
        if (FoundationLibConfig.getBaseInfoProvider() == null) {
            // As AppInitializer.initFoundation sets it: a signed-out user, not in privacy-restricted mode.
            SignedOutUser.start(app, "8888");
        }
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming the host makes the given activity the context's current one; with null the
        // module has no page, which the last step relies on.
        if (current != null) {
            context.onHostResume(current);
        }
        return new NativeLocationGuideModule(context);
    }

    private void open(NativeLocationGuideModule module, String bizType) {
        WritableNativeMap options = new WritableNativeMap();
        options.putString("biztype", bizType);
        options.putString("pageid", "10650");
        options.putString("text", "开启定位，看看附近");
        module.openLocationGuide(options, args -> replies.add(args));
        // Idles the main looper so UI work the module posted has run before the test looks at the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean guideShown(Activity page) {
        View guide = page.findViewById(R.id.common_location_guide_widget);
        // Shown means the widget is found, still attached to a parent and VISIBLE, so a removed or
        // hidden widget counts as not shown.
        return guide != null && guide.getParent() != null && guide.getVisibility() == View.VISIBLE;
    }

    @Test
    public void guideShowsUntilClosedThenRestsForThatBizTypeAndAnswersOnceGranted() {
        ComponentActivity page = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        NativeLocationGuideModule module = module(page);

        open(module, "hotel");
        assertTrue(guideShown(page));
        assertNotNull(findText(page.getWindow().getDecorView(), "开启定位，看看附近"));
        // The enlarged close area next to the bubble.
        ((ViewGroup) page.findViewById(R.id.common_location_guide_widget)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guideShown(page));

        // A closed bizType is not asked again within two days; another one is.
        open(module, "hotel");
        assertFalse(guideShown(page));
        open(module, "train");
        assertTrue(guideShown(page));
        // Showing and closing the guide produced no callback; so far only views changed.
        assertEquals(0, replies.size());

        // Permission already held: JS hears so at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(module, "flight");
        assertEquals(1, replies.size());
        // With the permission granted, the reply comes at once: status 0 and isPermissionGranted
        // true.
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertTrue(((ReadableMap) replies.get(0)[1]).getBoolean("isPermissionGranted"));

        // No page to show it on.
        open(module(null), "bus");
        assertEquals(2, replies.size());
        assertEquals(-1, ((ReadableMap) replies.get(1)[0]).getInt("status"));
    }

    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
