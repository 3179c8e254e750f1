/*
 * Runs CRNHTTPClient.fetch against the local HTTP server returned by
 * StandInEnvironment.initNetwork. Each fetch gets a recording Promise, and results arrive off the
 * calling thread, so await polls the list until the expected count is reached. One POST with a
 * JSON body must resolve with the server's answer, and one GET must reject with a message that
 * mentions 405.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

/** A page's CRNHTTPClient.fetch posts its JSON body to the server and resolves the page's promise with the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeCRNHTTPClientModuleTest {

    /**
     * Promises in the order they settled; each entry's index matches its fetch.
     */
    private final List<Object[]> settled = new ArrayList<>();

    /** Records resolve(value) as {"resolve", value} and any reject as {"reject", code, message}. */
    private Promise promise() {
        // Any method not named resolve is recorded as a reject, with a[1] only when the reject
        // overload carries a message.
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (p, m, a) -> settled.add(m.getName().equals("resolve") ? new Object[]{"resolve", a[0]}
                        : new Object[]{"reject", a[0], a.length > 1 ? a[1] : null}));
    }

    private void await(int count) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so that
        // work posted there runs.
        for (int i = 0; i < 200 && settled.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails if the count was not reached in time, and also if more results arrived.
        assertEquals(count, settled.size());
    }

    @Test
    public void fetchResolvesWithServerAnswerAndRejectsOnHttpError() throws Exception {
        BackendStandIn standIn = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        NativeCRNHTTPClientModule http = new NativeCRNHTTPClientModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        String url = standIn.httpBase() + "/app/getHotelList.json";

        WritableNativeMap request = new WritableNativeMap();
        // No method is given, so this is the posted JSON body.
        request.putString("body", "{\"cityId\":2}");
        http.fetch(url, request, promise());
        await(1);
        assertEquals("resolve", settled.get(0)[0]);
        ReadableMap answer = (ReadableMap) settled.get(0)[1];
        assertEquals("/app/getHotelList.json", answer.getString("path"));
        // The answer echoes the parsed request body, so cityId 2 comes back as an int.
        assertEquals(2, answer.getMap("request").getInt("cityId"));
        assertTrue(answer.hasKey("timeInterval"));

        // The server refuses GET with 405: the promise is rejected.
        WritableNativeMap get = new WritableNativeMap();
        get.putString("method", "GET");
        http.fetch(url, get, promise());
        await(2);
        assertEquals("reject", settled.get(1)[0]);
        // The message is also the assertion text, so a failure shows what the reject said.
        assertTrue(String.valueOf(settled.get(1)[2]), String.valueOf(settled.get(1)[2]).contains("405"));
    }
}
