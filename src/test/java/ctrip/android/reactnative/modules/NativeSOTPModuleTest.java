/*
 * Checks the "SOTP" module's send, cache and cancel against the network set up by initNetwork. A
 * good request resolves with the server's answer, and that answer can be read and removed by cache
 * key. A server error rejects, and cancel answers differently for finished and in-flight requests.
 * Promises are proxies that record each settlement in settled, and await polls until the count
 * reaches an expected total. Each await count includes every earlier settlement, so the steps must
 * stay in this order.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.reactnative.TurboModules;
import ctrip.backend.StandInEnvironment;

/** A page's SOTP.send goes over the SOTP socket to the server and settles the page's promise with the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeSOTPModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * This list is written from network callbacks and read while polling, so it is a copy-on-write
     * list.
     */
    private final List<Object[]> settled = new CopyOnWriteArrayList<>();

    /** Records resolve(value) as {"resolve", value} and reject as {"reject", code, message}. */
    private Promise promise() {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (p, m, a) -> settled.add(m.getName().equals("resolve") ? new Object[]{"resolve", a[0]}
                        : new Object[]{"reject", a[0], a.length > 1 ? a[1] : null}));
    }

    /**
     * Polls up to 300 rounds of 50 ms, idling the main looper each time. It then asserts the exact
     * count, so an extra settlement fails too, and returns the newest entry.
     */
    private Object[] await(int count) throws InterruptedException {
        for (int i = 0; i < 300 && settled.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(count, settled.size());
        return settled.get(count - 1);
    }

    private static WritableNativeMap request(String serviceCode, String body, String sequenceId) {
        WritableNativeMap bean = new WritableNativeMap();
        bean.putString("realServiceCode", serviceCode);
        bean.putString("jsonBody", body);
        WritableNativeMap request = new WritableNativeMap();
        request.putMap("requestBean", bean);
        request.putString("sequenceID", sequenceId);
        return request;
    }

    @Test
    public void sendResolvesWithTheServersAnswerKeepsItInTheCacheAndRejectsOnServerError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        NativeSOTPModule sotp = TurboModules.module("SOTP", new ReactApplicationContext(app));

        WritableNativeMap hotels = request("32000301", "{\"cityId\":2}", "seq-1");
        WritableNativeMap cachePolicy = new WritableNativeMap();
        cachePolicy.putBoolean("enableCache", true);
        cachePolicy.putDouble("cacheExpireTime", 60);
        // getCacheResponse and removeCache later find the answer by this cacheKey.
        cachePolicy.putString("cacheKey", "hotel-list-2");
        hotels.putMap("cachePolicy", cachePolicy);
        sotp.send(hotels, promise());
        Object[] ok = await(1);
        assertEquals("resolve", ok[0]);
        ReadableMap answer = (ReadableMap) ok[1];
        assertEquals("32000301", answer.getString("servicecode"));
        assertEquals("seq-1", answer.getString("sequenceId"));
        // Nothing was cached before this first send, so the answer came from the server.
        assertFalse(answer.getBoolean("isFromCache"));
        JSONObject body = JSON.parseObject(answer.getString("body"));
        assertEquals(2, body.getIntValue("cityId"));
        // The body repeats the sent cityId and also carries the request's service code.
        assertEquals("32000301", body.getString("serviceCode"));

        // The answer is kept under the page's cache key until the page removes it.
        WritableNativeMap key = new WritableNativeMap();
        key.putString("cacheKey", "hotel-list-2");
        ReadableMap cached = sotp.getCacheResponse(key);
        assertEquals("32000301", cached.getString("servicecode"));
        assertEquals(2, JSON.parseObject(cached.getString("body")).getIntValue("cityId"));
        sotp.removeCache(key);
        // After removeCache the lookup still returns a map, only without a body.
        assertFalse(sotp.getCacheResponse(key).hasKey("body"));

        // A server error rejects with the error code and a JSON message holding the server's text.
        sotp.send(request("32000302", "not json", "seq-2"), promise());
        Object[] failed = await(2);
        assertEquals("reject", failed[0]);
        assertEquals("10001", failed[1]);
        assertEquals("body of 32000302 is not JSON", JSON.parseObject((String) failed[2]).getString("errorMsg"));

        // Once answered, a request can no longer be cancelled.
        sotp.cancel("seq-1", null, promise());
        ReadableMap cancel = (ReadableMap) await(3)[1];
        assertEquals("sequenceId not exist", cancel.getString("result"));
        assertEquals("-1", cancel.getString("errorCode"));

        // A request cancelled while in flight never settles its promise.
        sotp.send(request("32000301", "{\"cityId\":3}", "seq-3"), promise());
        // The cancel comes right after send, before the network answers, so seq-3's promise is
        // dropped and only the cancel settles.
        sotp.cancel("seq-3", null, promise());
        assertEquals("success", ((ReadableMap) await(4)[1]).getString("result"));
        // The wait gives a late seq-3 answer time to arrive. await(4) then asserts the count is
        // still four, which shows seq-3 never settled.
        Thread.sleep(1000);
        await(4);
    }
}
