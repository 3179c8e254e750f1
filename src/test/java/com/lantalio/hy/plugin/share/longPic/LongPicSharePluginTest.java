package com.lantalio.hy.plugin.share.longPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.base.R;
import com.lantalio.hy.bridge.DefaultBridge;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Collections;

import ctrip.foundation.FoundationContextHolder;

/**
 * "share.longPic" as an H5 page calls it through the bridge: the long-picture share screen opens
 * over the page with the page's HTML and the page is answered; without HTML the page gets an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongPicSharePluginTest {

    @Test
    public void thePageHtmlOpensTheLongPictureScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        ProjectManager.getInstance().setContext(app);
        PluginManager.addGlobalPluginsCls(Collections.singletonList(LongPicSharePlugin.class)); // as HyInit does
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HyWebView web = new HyWebView(page);
        page.setContentView(web);

        postFromPage(web, "{\"handlerName\":\"share.longPic\",\"callbackId\":\"c1\",\"data\":{}}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"errcode\":10003"));

        postFromPage(web, "{\"handlerName\":\"share.longPic\",\"callbackId\":\"c2\",\"data\":{\"html\":\"<p>长图</p>\"}}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"callbackId\":\"c2\""));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"ret\":true"));
        LongPicShareFragment screen = (LongPicShareFragment) page.getSupportFragmentManager()
                .findFragmentByTag(LongPicShareFragment.TAG);
        assertNotNull(screen);
        LocalWebView picture = screen.getView().findViewById(R.id.pub_hy_long_picture_webView);
        assertEquals("<p>长图</p>", shadowOf(picture).getLastLoadDataWithBaseURL().data);

        // Saving or sharing captures this WebView, which Robolectric neither measures nor draws (0x0):
        // not run here.
    }

    /** What the page's JS does: window.<bridge>.postMessage(json). */
    private static void postFromPage(HyWebView web, String message) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(DefaultBridge.JS_INTERFACE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
