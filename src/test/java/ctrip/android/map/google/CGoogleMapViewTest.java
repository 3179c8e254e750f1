/*
 * Builds a CGoogleMapView on a Robolectric activity, reads its private default panel content
 * height by reflection and expects the wrap_content constant, then destroys the view.
 */
package ctrip.android.map.google;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ctrip.foundation.FoundationContextHolder;

/** The Google map view's bottom card panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CGoogleMapViewTest {

    @Test
    public void wrapContentPanelHeightIsKeptAsIs() {
        // The application is set as the foundation context before the view is built.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CGoogleMapView map = new CGoogleMapView(page);
        try {
            // The layout's panel container is wrap_content.
            int height = ReflectionHelpers.callInstanceMethod(map, "getDefaultPanelContentHeight");
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } finally {
            // Destroying the view in finally tears it down even when the assertion fails.
            map.onDestroy();
        }
    }
}
