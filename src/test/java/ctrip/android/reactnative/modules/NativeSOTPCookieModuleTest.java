/*
 * Checks that cookies a page sets through "SOTPCookie" go into the extensions of outgoing SOTP
 * request heads. A cookie is limited to the service codes it names, or goes with every service
 * when set for domains, and getSOTPCookie reads the whole store back. Requests go through the
 * "SOTP" module to the network set up by initNetwork, whose answer body carries the extensions it
 * received. The cookie store is a process-wide map in CookieManager, reached by reflection. The
 * keys present before the test are recorded, and tearDown keeps only those.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.reactnative.TurboModules;
import ctrip.backend.StandInEnvironment;
import ctrip.business.comm.CookieManager;

/** A page's SOTPCookie: cookies it sets go out in the SOTP request heads they are meant for, and it reads the store back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeSOTPCookieModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * This list is written from network callbacks and read by the polling test thread, so it is a
     * copy-on-write list. Callbacks and promises all add their value here.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private List<String> keysBefore;

    /** The cookie store is one for the process: the cookies this test adds are taken out again. */
    @After
    public void tearDown() throws Exception {
        // retainAll on the live key set removes every cookie added since keysBefore was taken,
        // including ones the server set.
        cookies().keySet().retainAll(keysBefore);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> cookies() throws Exception {
        // cookies is a private field, so it is read through reflection to reach the map the
        // manager itself uses.
        Field field = CookieManager.class.getDeclaredField("cookies");
        field.setAccessible(true);
        return (Map<String, ?>) field.get(CookieManager.getInstance());
    }

    private Promise promise() {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (p, m, a) -> answers.add(a[a.length > 1 && m.getName().equals("reject") ? 1 : 0]));
    }

    /** The extensions the stand-in saw in the head of a request for serviceCode. */
    private JSONObject sentExtensions(NativeSOTPModule sotp, String serviceCode) throws Exception {
        WritableNativeMap bean = new WritableNativeMap();
        bean.putString("realServiceCode", serviceCode);
        bean.putString("jsonBody", "{}");
        WritableNativeMap request = new WritableNativeMap();
        request.putMap("requestBean", bean);
        request.putString("sequenceID", "cookie-" + serviceCode);
        request.putBoolean("isSupportExtention", true);
        // The answer count before sending marks the index where this request's answer will land.
        // That only holds if earlier calls have already added theirs.
        int count = answers.size();
        sotp.send(request, promise());
        // Polls up to 300 times at 50 ms, about 15 seconds, and idles the main looper each round
        // so callbacks posted there run. If nothing arrives, answers.get(count) fails.
        for (int i = 0; i < 300 && answers.size() == count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ReadableMap answer = (ReadableMap) answers.get(count);
        // The answer body is JSON, and its extensions object holds the cookies sent with the
        // request.
        return JSON.parseObject(answer.getString("body")).getJSONObject("extensions");
    }

    /**
     * Builds the params the cookie setters read: key, value and the scope list under listName. The
     * list is empty when no items are passed.
     */
    private static WritableNativeMap cookie(String key, String value, String listName, String... list) {
        WritableNativeArray array = new WritableNativeArray();
        for (String item : list) {
            array.pushString(item);
        }
        WritableNativeMap param = new WritableNativeMap();
        param.putString("key", key);
        param.putString("value", value);
        param.putArray(listName, array);
        return param;
    }

    @Test
    public void cookiesSetByThePageGoWithTheRequestsTheyAreForAndAreReadBack() throws Exception {
        keysBefore = new ArrayList<>(cookies().keySet());
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeSOTPCookieModule module = TurboModules.module("SOTPCookie", context);
        NativeSOTPModule sotp = TurboModules.module("SOTP", context);

        // A cookie for service codes goes only with those services; one for domains with every service.
        module.setSOTPCookieForServiceCodeList(cookie("cookieTestHotel", "h1", "serviceCodeList", "32000301"), a -> answers.add(a[0]));
        assertEquals(0, ((ReadableMap) answers.get(0)).getInt("status"));
        module.setSOTPCookieForDomainList(cookie("cookieTestAll", "a1", "domainList", "m.ctrip.com"), a -> answers.add(a[0]));
        // A service-code cookie with no codes is not kept.
        module.setSOTPCookieForServiceCodeListSync(cookie("cookieTestNone", "n1", "serviceCodeList"));

        JSONObject hotel = sentExtensions(sotp, "32000301");
        assertEquals("h1", hotel.getString("cookieTestHotel"));
        assertEquals("a1", hotel.getString("cookieTestAll"));
        assertFalse(hotel.containsKey("cookieTestNone"));
        // 32000303 is not in the hotel cookie's list, so only the domain cookie goes with it.
        JSONObject other = sentExtensions(sotp, "32000303");
        assertFalse(other.containsKey("cookieTestHotel"));
        assertEquals("a1", other.getString("cookieTestAll"));

        // The page reads every cookie, those the server set in its answers among them.
        module.getSOTPCookie(a -> answers.add(a[1]));
        ReadableMap all = (ReadableMap) answers.get(answers.size() - 1);
        assertEquals("h1", all.getString("cookieTestHotel"));
        assertEquals("a1", all.getString("cookieTestAll"));
        assertFalse(all.hasKey("cookieTestNone"));
        assertTrue(all.hasKey("sotp-last-service"));
    }
}
