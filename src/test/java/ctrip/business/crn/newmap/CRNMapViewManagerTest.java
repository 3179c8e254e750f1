/*
 * Creates a CRNMapView the way React Native would: bus and CRN init run first, then
 * CRNMapViewManager is looked up among the provided view managers. The page's annotations and
 * lines are then driven through receiveCommand, with command ids taken from getCommandsMap. The
 * tests read the results from the CBaiduMapView: annotations by their identify, and lines through
 * its private lineMap. closePage drops the opened view after each test. The helper builders create
 * GCJ02 points at a fixed longitude of 121.47, so only the latitude varies between test items.
 */
package ctrip.business.crn.newmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.reactnative.CRNProvider;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** A React Native page's map view (JS "CRNMapView"): it shows a Baidu map and puts the page's annotations on it as markers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNMapViewManagerTest {

    /**
     * Every point is tagged GCJ02, so the map has to convert it to its own datum before placing
     * it.
     */
    private static WritableNativeMap point(double lat, double lng) {
        WritableNativeMap c = new WritableNativeMap();
        c.putDouble("latitude", lat);
        c.putDouble("longitude", lng);
        c.putString("coordinateType", "GCJ02");
        return c;
    }

    /**
     * The title is "hotel " plus the id, which the records check reads back.
     */
    private static WritableNativeMap annotation(String id, double lat) {
        WritableNativeMap a = new WritableNativeMap();
        a.putString("identify", id);
        a.putString("title", "hotel " + id);
        a.putMap("coordinate", point(lat, 121.47));
        return a;
    }

    private static WritableNativeArray args(WritableNativeMap arg) {
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(arg);
        return args;
    }

    /**
     * Matches on identifyForCRN and returns that annotation's Baidu marker, or null when no
     * annotation has that id.
     */
    private static Marker markerOf(CBaiduMapView map, String id) {
        for (CMapMarker m : map.getAllAnnotations()) {
            if (id.equals(m.identifyForCRN)) {
                return m.getMapMarker();
            }
        }
        return null;
    }

    private CRNMapViewManager manager;
    private CRNMapView opened;

    @After
    public void closePage() {
        if (opened != null) {
            // Only a view that was actually opened is dropped, so a test that failed during setup
            // does not also fail here.
            manager.onDropViewInstance(opened); // the page closes: its map handler is unregistered
        }
    }

    /** Opens a page's CRNMapView through the registered view manager, as React Native creates it. */
    private CRNMapView openMapView() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does: it adds the map managers
        ReactApplicationContext react = new ReactApplicationContext(app);
        // Keeps the last CRNMapViewManager among the provided managers; the assertion below fails
        // if CRN init did not add one.
        for (ViewManager m : CRNProvider.provideViewManagers(react)) {
            if (m instanceof CRNMapViewManager) {
                manager = (CRNMapViewManager) m;
            }
        }
        assertNotNull("CRNMapView is not registered", manager);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WritableNativeMap init = new WritableNativeMap();
        init.putInt("showMapType", 0);
        init.putDouble("zoom", 15);
        init.putMap("coordinate", point(31.23, 121.47));
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("initialProps", init);
        // Tag 7 is the view's React tag; initialProps gives map type 0, zoom 15 and a start point.
        CRNMapView view = manager.createViewInstance(7, new ThemedReactContext(react, page), new ReactStylesDiffMap(props), null);
        opened = view;
        assertTrue(view.getMapView() instanceof CBaiduMapView);
        return view;
    }

    @Test
    public void mapViewShowsTheAnnotationsAsMarkersAndRemovesThem() {
        CRNMapView view = openMapView();
        CBaiduMapView baidu = (CBaiduMapView) view.getMapView();

        // Maps each command name to the integer id that receiveCommand expects; a name that is
        // missing gives null.
        Map<String, Integer> commands = manager.getCommandsMap();
        WritableNativeArray list = new WritableNativeArray();
        list.pushMap(annotation("h1", 31.23));
        list.pushMap(annotation("h2", 31.24));
        WritableNativeMap options = new WritableNativeMap();
        options.putArray("annotations", list);
        // Both annotations are sent in a single command under "annotations"; each must become a
        // marker, and the view must keep its JSON record.
        manager.receiveCommand(view, commands.get("addMapAnnotationsForProxyView"), args(options));
        assertEquals(2, baidu.getAllAnnotations().size());
        assertEquals("hotel h1", view.getAnnotationRecords().get("h1").optString("title"));
        // The page's GCJ02 point is put on the Baidu map in its own (BD09) datum.
        Marker h1 = markerOf(baidu, "h1");
        // The longitude must have moved by more than 1e-4 after conversion but stay within 0.02 of
        // 121.47, so the datum shift is applied without moving the point far.
        assertNotEquals(121.47, h1.getPosition().longitude, 1e-4);
        assertEquals(121.47, h1.getPosition().longitude, 0.02);

        // The same identify again replaces its marker; removing takes it off the map.
        manager.receiveCommand(view, commands.get("addMapAnnotationForProxyView"), args(annotation("h1", 31.25)));
        assertEquals(2, baidu.getAllAnnotations().size());
        assertTrue(h1.isRemoved());
        assertEquals(31.25, markerOf(baidu, "h1").getPosition().latitude, 0.02);
        WritableNativeArray remove = new WritableNativeArray();
        remove.pushString("h2");
        // The remove command takes an array of ids; after it, one marker and one record remain.
        manager.receiveCommand(view, commands.get("removeMapAnnotationForProxyView"), remove);
        assertEquals(1, baidu.getAllAnnotations().size());
        assertEquals(1, view.getAnnotationRecords().size());
        manager.receiveCommand(view, commands.get("removeAllMapAnnotationsForProxyView"), new WritableNativeArray());
        assertEquals(0, baidu.getAllAnnotations().size());
    }

    /**
     * Builds a line whose points all share longitude 121.47, one point per latitude given.
     */
    private static WritableNativeMap line(String lineId, double... lats) {
        WritableNativeArray points = new WritableNativeArray();
        for (double lat : lats) {
            points.pushMap(point(lat, 121.47));
        }
        WritableNativeMap l = new WritableNativeMap();
        l.putString("lineId", lineId);
        l.putArray("coordinates", points);
        return l;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapViewDrawsLinesByIdAndClearsOnlyTheOneAsked() throws Exception {
        CRNMapView view = openMapView();
        CBaiduMapView baidu = (CBaiduMapView) view.getMapView();
        Map<String, Integer> commands = manager.getCommandsMap();
        // Two lines with different ids are drawn, with three and two points.
        manager.receiveCommand(view, commands.get("drawPolylineWithLineIdForProxyView"), args(line("r1", 31.23, 31.24, 31.25)));
        manager.receiveCommand(view, commands.get("drawPolylineWithLineIdForProxyView"), args(line("r2", 31.20, 31.21)));

        // The map view keeps each drawn line under its id (no public member shows them).
        Field field = CBaiduMapView.class.getDeclaredField("lineMap");
        field.setAccessible(true);
        Map<String, Overlay> lines = (Map<String, Overlay>) field.get(baidu);
        Polyline r1 = (Polyline) lines.get("r1");
        Polyline r2 = (Polyline) lines.get("r2");
        assertEquals(3, r1.getPoints().size());
        assertFalse(r1.isRemoved());

        WritableNativeArray clear = new WritableNativeArray();
        clear.pushString("r1");
        // Clearing by id removes only that polyline and its map entry; the clear-all command that
        // follows removes the rest.
        manager.receiveCommand(view, commands.get("clearPolyLineWithLineIdForProxyView"), clear);
        assertTrue(r1.isRemoved());
        assertFalse(r2.isRemoved());
        assertFalse(lines.containsKey("r1"));
        manager.receiveCommand(view, commands.get("clearAllPolyLineForProxyView"), new WritableNativeArray());
        assertTrue(r2.isRemoved());
    }
}
