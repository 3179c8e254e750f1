package com.lantalio.pay.inner.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherPastSplash;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.outer.constants.Constants;

import ctrip.foundation.FoundationContextHolder;

/**
 * Real-name check of the second cashier: qunaraphone://pay/realnameauth opens the real-name web page
 * it is given and hands its result back; WeChat's real-name answer comes back through
 * qunaraphone://pay/wechatcallback?type=realname and is broadcast to the waiting real-name flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class RealnameAuthSchemeTest {

    /**
     * As a JUnit rule, the dispatcher's own set-up and tear-down run around each test, and setUp
     * adds the host mapping on top of it.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @Before
    public void setUp() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Both the context and the application are set here, unlike the pay tests that set only
        // the context.
        FoundationContextHolder.setApplication(RuntimeEnvironment.getApplication());
        // as AppInitHelper.initDispatcher: SchemeControl takes the hybrid pages
        dispatcher.open(Activity.class, Collections.singletonMap(SchemeControl.class.getName(), List.of("cthy")));
    }

    /**
     * The path may carry its own query string, as the wechatcallback calls do. The "realnameurl"
     * extra is only added when it is non-null, so the null call tests an intent without the extra.
     */
    private static SchemeActivity send(String path, String realnameUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SCHEME_QUNARAPHONE() + "://pay/" + path));
        if (realnameUrl != null) intent.putExtra("realnameurl", realnameUrl);
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
    }

    @Test
    public void realnameAuthOpensTheGivenPageAndPassesItsResultBack() {
        SchemeActivity page = send("realnameauth", "https://pay.example/realname?a=1");
        ShadowActivity.IntentForResult web = shadowOf(page).getNextStartedActivityForResult();
        // receiveResult later uses this same started intent to find the request code, so
        // web.intent is what is passed back below.
        assertEquals(16, web.requestCode);
        assertEquals(SchemeControl.class.getName(), web.intent.getComponent().getClassName());
        Uri opened = web.intent.getData();
        assertEquals("cthy", opened.getHost());
        // The page to open is carried as the "url" query parameter of the cthy URI, not as an
        // intent extra.
        assertEquals("https://pay.example/realname?a=1", opened.getQueryParameter("url"));
        // The scheme page stays open while it waits for the web page's result.
        assertFalse(page.isFinishing());

        Intent done = new Intent().putExtra("status", "ok");
        // The extras of the returned intent reach the scheme page's caller unchanged, so "status"
        // is still "ok".
        shadowOf(page).receiveResult(web.intent, Activity.RESULT_OK, done);
        assertTrue(page.isFinishing());
        assertEquals("ok", shadowOf(page).getResultIntent().getStringExtra("status"));

        // without a page to open it closes at once
        assertTrue(send("realnameauth", null).isFinishing());
    }

    @Test
    public void weChatsRealnameAnswerIsBroadcastToTheWaitingFlow() {
        // Collects the "status" extra of each broadcast heard, in the order they arrive.
        List<String> heard = new ArrayList<>();
        BroadcastReceiver flow = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("status"));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // LocalBroadcastManager is one instance per process, so the receiver is unregistered
        // before the test ends.
        broadcasts.registerReceiver(flow, new IntentFilter("ACTION_FROM_WECHAT_AUTH"));

        // With type=realname, the "status" query parameter is broadcast as the "status" extra, and
        // the page closes.
        assertTrue(send("wechatcallback?type=realname&status=1", null).isFinishing());
        // Another type sends nothing; whether this page closes is not checked.
        send("wechatcallback?type=other&status=2", null);
        broadcasts.unregisterReceiver(flow);
        // A single "1" shows that only the realname callback was broadcast, and only once.
        assertEquals(List.of("1"), heard);
    }
}
