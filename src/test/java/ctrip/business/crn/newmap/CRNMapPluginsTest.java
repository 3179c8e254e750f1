/*
 * Sets up a CRN page whose React instance holds a CRNMapView under TAG. Plugin calls are then sent
 * through the CrnPluginCalls rule, and the test checks their effects on the underlying
 * CBaiduMapView. pageWithMap opens the page through the bus, hands it the instance by reflection,
 * creates the map view and registers it in the native view hierarchy. That registration is what
 * lets a plugin resolve its "target". closePage drops the map view and destroys the instance after
 * each test. State that the map view has no getter for is read by reflection.
 */
package ctrip.business.crn.newmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNViewManagersTest;
import ctrip.android.reactnative.manager.CrnPluginCalls;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.foundation.KeptStatics;

/** The map plugins CRN init registers ("MapModule", "MapViewV3BizType", "MapV3StyleHelper", "MapProxyViewStyleHelper") act on a CRN page's map view, named by its view tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNMapPluginsTest {

    /**
     * Sends a plugin call for a page and returns the callback's argument array; answer below takes
     * its first element as the reply map.
     */
    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();

    /**
     * The React tag under which the map view is registered; a call whose target has no registered
     * view, such as 99, is expected to fail with status -1.
     */
    private static final int TAG = 11;
    @Rule
    public final KeptStatics baiduStatics = new KeptStatics(CBaiduMapView.class); // the custom style id is shared by all Baidu maps
    /**
     * These are set by pageWithMap and released by closePage; each one stays null if the test
     * fails before it is made.
     */
    private ReactInstanceManager instance;
    private CRNMapViewManager manager;
    private CRNMapView map;

    @After
    public void closePage() throws Exception {
        if (map != null) {
            // Runs before the instance is destroyed, while the manager and the view still belong
            // to a live instance.
            manager.onDropViewInstance(map); // unregisters its annotation handler
        }
        if (instance != null) {
            instance.destroy();
        }
    }

    /** A CRN page whose React instance (no JS runs here: the test makes it as CRNInstanceManagerV2 would) shows a map view under TAG. */
    private CRNBaseActivity pageWithMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        instance = CRNViewManagersTest.startInstance(app);
        ReactApplicationContext react = (ReactApplicationContext) instance.getCurrentReactContext();
        assertNotNull("the React context was not made", react);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens a CRN container through the bus, then builds the CRNBaseActivity from the intent
        // that the source activity started.
        Bus.callData(from, "reactnative/START_CRN_CONTAINER", "/rn_trip/_crn_config?CRNModuleName=trip&CRNType=1");
        CRNBaseActivity page = Robolectric.buildActivity(CRNBaseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Gives the page's fragment this test's instance, so that plugin calls made for the page
        // find the same React context that holds the map.
        Field held = CRNBaseFragmentV2.class.getDeclaredField("mReactInstanceManager"); // what a loaded bundle's page holds
        held.setAccessible(true);
        held.set(page.getCRNBaseFragment(), instance);

        // Keeps the last CRNMapViewManager found; if none is registered, manager stays null and
        // createViewInstance fails.
        for (Object m : instance.getOrCreateViewManagers(react)) {
            if (m instanceof CRNMapViewManager) {
                manager = (CRNMapViewManager) m;
            }
        }
        WritableNativeMap init = new WritableNativeMap();
        init.putInt("showMapType", 0); // Baidu
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("initialProps", init);
        map = manager.createViewInstance(TAG, new ThemedReactContext(react, page), new ReactStylesDiffMap(props), null);
        // Registering the view under TAG is what lets each plugin find it from the "target" field
        // of its JSON.
        react.getNativeModule(UIManagerModule.class).getUIImplementation().getUIViewOperationQueue()
                .getNativeViewHierarchyManager().addView(TAG, map);
        return page;
    }

    private ReadableMap answer(Activity page, String plugin, String function, String json) {
        return (ReadableMap) crn.answer(page, plugin, function, json)[0];
    }

    @Test
    public void mapPluginsActOnThePagesMapView() throws Exception {
        CRNBaseActivity page = pageWithMap();
        CBaiduMapView baidu = (CBaiduMapView) map.getMapView();

        // Adds one annotation with a GCJ02 coordinate; the reply's resObj.result and a single
        // annotation on the map confirm it.
        ReadableMap added = answer(page, "MapModule", "addMapAnnotationsForProxyViewWithCallback", "{\"target\":" + TAG
                + ",\"data\":{\"annotations\":[{\"identify\":\"h1\",\"title\":\"hotel\",\"coordinate\":"
                + "{\"latitude\":31.23,\"longitude\":121.47,\"coordinateType\":\"GCJ02\"}}]}}");
        assertTrue(added.getMap("resObj").getBoolean("result"));
        assertEquals(1, baidu.getAllAnnotations().size());

        // A status of 0 is success; each setter is checked against the Baidu view's own state.
        assertEquals(0, answer(page, "MapViewV3BizType", "setBizType", "{\"target\":" + TAG + ",\"bizType\":\"hotel\"}").getInt("status"));
        assertEquals("hotel", baidu.getProductName());
        assertEquals(0, answer(page, "MapProxyViewStyleHelper", "enableCustomMapStyle", "{\"target\":" + TAG + ",\"enable\":true}").getInt("status"));
        assertTrue(baidu.isMapCustomStyleEnable());
        assertEquals(0, answer(page, "MapV3StyleHelper", "setCustomMapStyleID", "{\"target\":" + TAG + ",\"styleId\":\"s1\"}").getInt("status"));
        Field styleId = CBaiduMapView.class.getDeclaredField("customStyleId"); // shared by all Baidu maps, no getter
        styleId.setAccessible(true);
        // The field is static, so it is read with a null receiver.
        assertEquals("s1", styleId.get(null));
        assertEquals(-1, answer(page, "MapViewV3BizType", "setBizType", "{\"target\":99,\"bizType\":\"car\"}").getInt("status")); // no view under that tag
    }

    private static String place(double lat, double lng) {
        // Coordinates are given in BD09, so the route points are expected on the Baidu map exactly
        // as given.
        return "{\"coordinate\":{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"coordinateType\":\"BD09\"}}";
    }

    @Test
    public void drivingRouteIsDrawnThroughTheWayPointWithItsLengthAndTime() throws Exception {
        CRNBaseActivity page = pageWithMap();
        ReadableMap answer = answer(page, "MapModule", "drawRouteWithWayPointsForProxyView", "{\"target\":" + TAG
                + ",\"data\":{\"transportType\":0,\"startCoordinate\":" + place(31.23, 121.47) + ",\"waypoints\":[" + place(31.25, 121.50)
                + "],\"destinationCoordinate\":" + place(31.28, 121.52) + "}}");

        Field overlays = BaiduMap.class.getDeclaredField("overlays"); // what the map shows (no public member lists it)
        overlays.setAccessible(true);
        Polyline route = null;
        // Scans every overlay and keeps the last Polyline, which is the route drawn by this call.
        for (Overlay o : (List<Overlay>) overlays.get(((CBaiduMapView) map.getMapView()).getBaiduMap())) {
            if (o instanceof Polyline) {
                route = (Polyline) o;
            }
        }
        assertNotNull("no route line on the map", route);
        // The line passes through start, waypoint and destination in that order, with the values
        // unchanged.
        assertEquals(Arrays.asList(new LatLng(31.23, 121.47), new LatLng(31.25, 121.50), new LatLng(31.28, 121.52)), route.getPoints());

        // The reply's resObj holds three entries; the first must carry a positive distance and
        // eta.
        ReadableArray points = answer.getArray("resObj");
        assertEquals(3, points.size());
        assertTrue(points.getMap(0).getDouble("distance") > 0);
        assertTrue(points.getMap(0).getDouble("eta") > 0);
    }
}
