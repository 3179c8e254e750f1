/*
 * Calls NativeLocateModule as the React Native bridge would and reads the argument arrays it
 * passes to its callback. The module helper sets the foundation context, resumes a host activity
 * when one is given and runs the location setup before building the module. The locate helper asks
 * for one level and pumps the main looper until a reply arrives, then requires exactly one. One
 * test moves from no permission to no fix, and then to a mock coordinate whose cached address and
 * city answer levels 2, 1 and 0. The other installs a map app package, picks it in the shown
 * dialog and checks the started route intent and the reply.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.elvalio.base.location.LocationInit;
import com.elvalio.base.location.dialog.LocationPermissionHandlerImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

/** Map-location jobs reached from React Native's "Location" module: locate (coordinate, address, city, failures) and navigate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeLocateModuleTest {

    /**
     * Every reply's arguments, shared by both helpers; the locate helper reads from the count
     * before its own call.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Set by module(); the tests use it for permissions, the location service and the package
     * manager.
     */
    private Application app;

    private NativeLocateModule module(Activity current) {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // The navigation test passes an activity here, and the route intent is later read from
        // that activity.
        if (current != null) {
            context.onHostResume(current);
        }
        // What AppInitializer does before any locating: Baidu consent and the pre-location permission step.
        LocationClient.setAgreePrivacy(true);
        LocationPermissionHandlerImpl.initPreLocationHandler();
        return new NativeLocateModule(context);
    }

    private Object[] locate(NativeLocateModule module, int level) throws InterruptedException {
        WritableNativeMap params = new WritableNativeMap();
        params.putInt("locateLevel", level);
        params.putString("bizType", "test");
        int before = replies.size();
        module.locate(params, args -> replies.add(args));
        // Up to 300 rounds of a looper idle plus a 10 ms sleep, about 3 seconds, ending once a
        // reply has arrived.
        for (int i = 0; i < 300 && replies.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("one answer", before + 1, replies.size());
        return replies.get(before);
    }

    @Test
    public void locateAnswersTheCoordinateAddressOrCityAskedForOrTheReasonItCannot() throws Exception {
        // Clears any simulated position, so the first two calls run without one.
        CTLocationUtil.setMockCoordinate(null);
        NativeLocateModule module = module(null);

        // No location permission is granted yet, so the reply has status -1 with code -201.
        ReadableMap noPermission = (ReadableMap) locate(module, 2)[0];
        assertEquals(-1, noPermission.getInt("status"));
        assertEquals("(-201)定位未开启", noPermission.getString("errorDesc"));

        // Permission and location on, but the Baidu SDK finds no fix and no system backup is configured.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReadableMap noFix = (ReadableMap) locate(module, 2)[0];
        assertEquals(-1, noFix.getInt("status"));
        // Still status -1, now with code -202.
        assertEquals("(-202)获取经纬度失败", noFix.getString("errorDesc"));

        // The "locationConfig" mobile config as the config service stores it: caches valid for 10 minutes.
        CtripMobileConfigManager.CtripMobileConfigModel config = new CtripMobileConfigManager.CtripMobileConfigModel();
        config.configCategory = "locationConfig";
        config.configContent = "{\"locationCacheValidTime\":600,\"ctripCityCacheValidTime\":600,\"biztypeList\":[\"test\"]}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "locationConfig", JSON.toJSONString(config));
        // Runs after the config is stored, so it reads those values; the biz type "test" matches
        // the bizType the locate helper sends.
        LocationInit.initLocationParams(app);

        // A simulated position (H5 setSimulatedLocation) with the address and city found for it before.
        CTCoordinate2D shanghai = new CTCoordinate2D(121.4737, 31.2304);
        // Longitude comes first in the constructor, as the latitude assertion of 31.2304 below
        // shows.
        CTLocationUtil.setMockCoordinate(shanghai);
        CTGeoAddress address = new CTGeoAddress();
        address.coordinate = shanghai;
        address.city = "上海";
        address.district = "黄浦区";
        CTLocationUtil.setCachedGeoAddress(address);
        CTCtripCity city = new CTCtripCity();
        city.setCountryName("中国");
        city.setCityEntities(new ArrayList<>(java.util.Collections.singletonList(new CTCtripCity.CityEntity())));
        CTLocationUtil.setCachedCtripCity(city);

        // Level 2 returns the coordinate, 1 the address and 0 the city, each with status 0 in the
        // first argument and the data in the second.
        Object[] coordinate = locate(module, 2);
        assertEquals(0, ((ReadableMap) coordinate[0]).getInt("status"));
        ReadableMap coor = ((ReadableMap) coordinate[1]).getMap("coordinate");
        assertEquals(31.2304, coor.getDouble("latitude"), 1e-9);
        // The reply labels the coordinate gcj02.
        assertEquals("gcj02", coor.getString("coordinateType"));

        Object[] addressReply = locate(module, 1);
        assertEquals(0, ((ReadableMap) addressReply[0]).getInt("status"));
        assertEquals("黄浦区", ((ReadableMap) addressReply[1]).getMap("address").getString("district"));

        Object[] cityReply = locate(module, 0);
        assertEquals(0, ((ReadableMap) cityReply[0]).getInt("status"));
        ReadableMap ctripCity = ((ReadableMap) cityReply[1]).getMap("ctripCity");
        assertEquals("中国", ctripCity.getString("CountryName"));
        // Clears the static mock so it does not carry into other tests.
        CTLocationUtil.setMockCoordinate(null);
    }

    @Test
    public void navigationOffersTheInstalledMapAppAndOpensTheRouteThere() throws Exception {
        // setup() takes the activity through creation and resume before it becomes the host.
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        NativeLocateModule module = module(rnPage);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the package makes its map app appear in the dialog.
        shadowOf(app.getPackageManager()).installPackage(amap);

        WritableNativeMap params = new WritableNativeMap();
        params.putString("coordinateType", "gcj02");
        params.putDouble("fromLatitude", 39.915);
        params.putDouble("fromLongitude", 116.404);
        params.putString("fromAddressTitle", "天安门");
        params.putDouble("toLatitude", 31.2304);
        params.putDouble("toLongitude", 121.4737);
        params.putString("toAddressTitle", "外滩");
        module.showMapNavigation(params, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The matched view is the label; walking up the parents finds the ancestor that holds the
        // click listener.
        View item = findText(dialog.getWindow().getDecorView(), "高德地图");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Started from the host activity; the data has host "route", with dlat from toLatitude and
        // dname from toAddressTitle.
        Intent route = shadowOf(rnPage).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals("route", route.getData().getHost());
        assertEquals("31.2304", route.getData().getQueryParameter("dlat"));
        assertEquals("外滩", route.getData().getQueryParameter("dname"));
        // Exactly one reply after the pick, with status 0.
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        // Handed to the bridge as org.json (the app's React Native fork converts it).
        assertEquals("AMap", ((org.json.JSONObject) replies.get(0)[1]).getString("selectMap"));
    }

    /**
     * Returns the first view whose text matches, or null when none does.
     */
    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
