/*
 * Checks that getConstantsV2 of the "NativeResource" module maps a title-bar icon type to a
 * built-in image name with its width and height. An unknown type maps to an empty map. image wraps
 * the type into the params map the module reads.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.TurboModules;

/** A page's "NativeResource" module names the built-in image, and its size, for a title-bar icon type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeResourceModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    private static ReadableMap image(NativeResourceModule resource, String type) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("type", type);
        // getConstantsV2 answers synchronously with a map, so no callback or looper idle is
        // involved.
        return resource.getConstantsV2(params);
    }

    @Test
    public void iconTypeGivesItsBuiltInImageAndSize() {
        Application app = RuntimeEnvironment.getApplication();
        NativeResourceModule resource = TurboModules.module("NativeResource", new ReactApplicationContext(app));

        ReadableMap back = image(resource, "icon_back");
        assertEquals("common_btn_back_arrow", back.getString("uri"));
        // The width and height are compared as ints, exactly as the module reports them.
        assertEquals(33, back.getInt("width"));
        assertEquals(33, back.getInt("height"));
        ReadableMap center = image(resource, "icon_center_button");
        assertEquals("common_icon_arrowx3", center.getString("uri"));
        // For the center button only the image name and width are checked.
        assertEquals(10, center.getInt("width"));
        // An unknown type gives an empty map.
        assertEquals(0, image(resource, "icon_none").toHashMap().size());
    }
}
