/*
 * Tests NaviUtility.showRouteOnMap and the three map URI builders behind it. The route test first
 * runs with no matching app installed. It then registers one activity in the shadow package
 * manager, with a filter for ACTION_VIEW on one scheme, and inspects the chooser that is started.
 * The second test builds Intents directly from GaodeUriApi, BaiduUriApi and TengxunUriApi and
 * checks each query for its travel mode and option rules.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import qunar.sdk.location.QLocation;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviUtilityTest {

    @Test
    public void routeOpensChooserOfInstalledMapAppWithConvertedCoordinatesOrToastsWhenNone() {
        Application app = RuntimeEnvironment.getApplication();
        QLocation from = new QLocation(39.915, 116.404);
        QLocation to = new QLocation(31.2304, 121.4737);

        // Nothing is registered for any map scheme yet, so no activity starts. Idling the main
        // looper lets posted work run before the toast is read.
        NaviUtility.showRouteOnMap(app, null, from, "A", null, to, "B");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("未找到应用可执行此操作", ShadowToast.getTextOfLatestToast());

        // Gaode installed: its route is offered, built from the Baidu points turned into GCJ-02.
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.Route");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        // Both the activity and its filter are needed: the DEFAULT category and the androidamap
        // scheme are what an implicit ACTION_VIEW query with that URI matches.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(amap, filter);

        NaviUtility.showRouteOnMap(app, null, from, "A", null, to, "B");
        // The chooser is started from an application context, which is why FLAG_ACTIVITY_NEW_TASK
        // is checked below.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent route = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(amap, route.getComponent());
        Uri uri = route.getData();
        assertEquals("route", uri.getHost());
        // The 1e-5 tolerance covers the converted points. For example, start latitude 39.915 comes
        // out as about 39.90866, a shift of about 0.0063, and longitude 116.404 shifts by about
        // 0.0064.
        assertEquals(39.90866, Double.parseDouble(uri.getQueryParameter("slat")), 1e-5);
        assertEquals(116.39763, Double.parseDouble(uri.getQueryParameter("slon")), 1e-5);
        assertEquals(31.22434, Double.parseDouble(uri.getQueryParameter("dlat")), 1e-5);
        assertEquals(121.46720, Double.parseDouble(uri.getQueryParameter("dlon")), 1e-5);
        assertEquals("B", uri.getQueryParameter("dname"));
        // showRouteOnMap is given no travel mode, and the route comes out as driving.
        assertEquals("0", uri.getQueryParameter("t"));
    }

    @Test
    public void mapAppUrisFollowTheirTravelModeAndOptionRules() {
        // Gaode: pattern 1 transit -> t=1, 3 walking -> t=2, anything else driving (t=0, pattern 2).
        GaodeUriApi gaode = new GaodeUriApi(1, 2, null, 3, 4, "to", 3);
        gaode.src = "app";
        Uri g = gaode.createIntent().getData();
        assertEquals("2", g.getQueryParameter("t"));
        assertEquals("app", g.getQueryParameter("sourceApplication"));
        assertEquals("", g.getQueryParameter("sname"));
        assertEquals("com.autonavi.minimap", gaode.createIntent().getPackage());
        assertEquals("1", new GaodeUriApi(1, 2, "a", 3, 4, "b", 1).createIntent().getData().getQueryParameter("t"));
        // 9 is not a known pattern, so the constructor resets it to 2 and the URI falls back to
        // driving.
        GaodeUriApi odd = new GaodeUriApi(1, 2, "a", 3, 4, "b", 9);
        assertEquals(2, odd.pattern);
        assertEquals("0", odd.createIntent().getData().getQueryParameter("t"));

        // Baidu: intent for package com.baidu.BaiduMap on scheme bdapp; optional regions and src
        // added only when set; an unknown mode is left out.
        BaiduUriApi baidu = new BaiduUriApi(1.5, 2.5, "A", 3.5, 4.5, "B", BaiduUriApi.MODE_WALKING);
        // region and src are set after construction and still reach the URI, so createIntent reads
        // these fields when it is called.
        baidu.region = "北京";
        baidu.src = "app";
        assertEquals(3, baidu.pattern);
        Intent b = baidu.createIntent();
        assertEquals("com.baidu.BaiduMap", b.getPackage());
        assertEquals("bdapp", b.getData().getScheme());
        assertEquals("latlng:1.5,2.5|name:A", b.getData().getQueryParameter("origin"));
        assertEquals("latlng:3.5,4.5|name:B", b.getData().getQueryParameter("destination"));
        assertEquals("walking", b.getData().getQueryParameter("mode"));
        assertEquals("北京", b.getData().getQueryParameter("region"));
        assertEquals("app", b.getData().getQueryParameter("src"));
        // origin_region was never set, so the key is absent rather than empty.
        assertNull(b.getData().getQueryParameter("origin_region"));
        // An unknown mode string leaves mode out of the URI. An empty one becomes driving, as the
        // next check shows.
        BaiduUriApi fly = new BaiduUriApi(1, 2, "A", 3, 4, "B", "fly");
        assertNull(fly.createIntent().getData().getQueryParameter("mode"));
        assertEquals(BaiduUriApi.MODE_DRIVING, new BaiduUriApi(1, 2, "A", 3, 4, "B", "").mode);
        assertEquals(1, new BaiduUriApi(1, 2, "A", 3, 4, "B", BaiduUriApi.MODE_TRANSIT).pattern);

        // Tencent: policy must match the type (a drive policy on a bus route is ignored).
        TengxunUriApi bus = new TengxunUriApi(1, 2, "A", 3, 4, "B", TengxunUriApi.TYPE_BUS);
        assertEquals(1, bus.pattern);
        // Under the bus-type rule above this drive policy is dropped; the policy read back is 1.
        bus.setPolicy(TengxunUriApi.DrivePolicy.DISTANCE);
        Uri t = bus.createIntent().getData();
        assertEquals("apis.map.qq.com", t.getHost());
        assertEquals("bus", t.getQueryParameter("type"));
        assertEquals("1", t.getQueryParameter("policy"));
        assertEquals("3.0,4.0", t.getQueryParameter("tocoord"));
        // referer is added only when src is set, as the drive case below shows.
        assertNull(t.getQueryParameter("referer"));
        bus.setPolicy(TengxunUriApi.BusPolicy.NOT_SUBWAY);
        assertEquals("3", bus.createIntent().getData().getQueryParameter("policy"));
        // A null type gives a drive route.
        TengxunUriApi drive = new TengxunUriApi(1, 2, "A", 3, 4, "B", null);
        drive.setPolicy(TengxunUriApi.DrivePolicy.FASTER);
        drive.src = "app";
        Uri d = drive.createIntent().getData();
        assertEquals("drive", d.getQueryParameter("type"));
        assertEquals("0", d.getQueryParameter("policy"));
        assertEquals("app", d.getQueryParameter("referer"));
        // No unset field may be written into the URI as the text null.
        assertFalse(d.toString().contains("null"));
    }
}
