/*
 * Checks that the plugin a page exposes as the JavaScript interface "VideoPlayer_a" starts
 * CTVideoPlayerActivity with the URL and mute flag from its JSON argument, once for the older
 * H5Container and once for CFH5ContainerV2. Each test opens a page through that container's test
 * helper and takes the plugin from the page's shadow WebView. It then calls showVideoPlayer with
 * SHOW and hands the page to assertPlayerOpened, which runs the main looper before it reads the
 * started intent.
 */
package ctrip.business.plugin.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerActivity;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.FoundationContextHolder;

/** A page's "VideoPlayer_a" showVideoPlayer opens the video player page on the page's video, in either container. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5VideoPluginTest {

    /**
     * The JSON a page passes to showVideoPlayer; assertPlayerOpened expects these two values back
     * in the "params" extra.
     */
    private static final String SHOW = "{\"videoUrl\":\"https://video.example/a.m3u8\",\"isMute\":true}";

    @After
    public void forgetTheCurrentActivity() {
        // Clears the current activity held by FoundationContextHolder after each test, so a page
        // from one test is not still current in the next.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    private static void assertPlayerOpened(Activity page) {
        // Runs anything posted to the main looper, so a start the plugin posts has happened before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CTVideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The player's parameters travel as one Serializable extra under "params"; the cast fails
        // if the plugin sends another type under that key.
        CTVideoPlayerPagerParams params = (CTVideoPlayerPagerParams) opened.getSerializableExtra("params");
        assertEquals("https://video.example/a.m3u8", params.videoUrl);
        assertEquals(Boolean.TRUE, params.isMute);
    }

    @Test
    public void olderContainerPageOpensThePlayer() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("video", "视频");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ((H5VideoPlugin) web.getJavascriptInterface("VideoPlayer_a")).showVideoPlayer(SHOW);
        assertPlayerOpened(page);
    }

    @Test
    public void webPageOpensThePlayer() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ((H5VideoPluginV2) web.getJavascriptInterface("VideoPlayer_a")).showVideoPlayer(SHOW);
        assertPlayerOpened(page);
    }
}
