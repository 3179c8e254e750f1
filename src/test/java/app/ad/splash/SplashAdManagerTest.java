package app.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import ctrip.android.adlib.http.base.NoConnectionError;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.RequestQueue;
import ctrip.android.adlib.http.toolbox.ADVolley;
import ctrip.android.adlib.nativead.util.SdkSplashPreUtil;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;

/**
 * Splash ad at start: the start inits the ad SDK (AppInitHelper), which asks the ad server
 * ahead; home then shows the splash (UCHomeActivity) and goes on when there is none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdManagerTest {

    @Test
    public void adServerIsAskedWithTheAppsPlaceAndHomeGoesOnWhenNoAdComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The ad server can't be reached here: the ad SDK's request queue answers "no connection".
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        ADVolley.requestQueue = new RequestQueue(null, request -> {
            sent.add(request);
            throw new NoConnectionError(new java.io.IOException("offline"));
        });
        CTGeoAddress address = new CTGeoAddress();
        address.coordinate = new CTCoordinate2D(121.4737, 31.2304);
        address.coordinate.coordinateType = CTCoordinateType.GCJ02;
        address.country = "中国";
        address.city = "上海";
        CTLocationUtil.setCachedGeoAddress(address);

        SplashAdManager.initAdSdk();
        assertTrue(ADContextHolder.isInit);
        for (int i = 0; i < 300 && SdkSplashPreUtil.preFailedError == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getUrl(), sent.get(0).getUrl().endsWith("/json/tripAds"));
        JSONObject body = new JSONObject(new String(sent.get(0).getBody(), StandardCharsets.UTF_8));
        JSONObject geo = body.getJSONObject("device").getJSONObject("geo");
        assertEquals("上海", geo.getString("city"));
        assertEquals(31.2304, geo.getDouble("latitude"), 1e-9);

        CtripBaseActivity home = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        FrameLayout adLayer = new FrameLayout(home);
        List<Boolean> ended = new ArrayList<>();
        SplashAdManager.showSplashAd(home, adLayer, ended::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ended.size());
        assertEquals(Boolean.FALSE, ended.get(0));
        assertTrue(SplashAdManager.splashShown);
        assertEquals(0, adLayer.getChildCount());
        ADVolley.requestQueue = null;
    }
}
