/*
 * Calls NativeVideoPlayerModule.showVideoPlayer from a React context whose current activity is a
 * plain activity, then reads the started intent from that activity. The player page is built from
 * that intent and checked for the video URL and biz type in the player's log map and for its cover
 * view type. A page built from an intent without params is expected to finish during create.
 */
package ctrip.base.ui.videoplayer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;
import ctrip.business.plugin.crn.module.NativeVideoPlayerModule;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.foundation.FoundationContextHolder;

/** Playing a video: the React Native call opens the player page with its params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTVideoPlayerActivityTest {

    @Test
    public void showVideoPlayerOpensThePlayerPageWithItsParams() {
        Application app = RuntimeEnvironment.getApplication();
        // The holder and the image loader are set up before any page is built.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ImageLoaderInitUtil.initCtripImageLoader(app); // as AppInitializer does
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming the React context with rnPage makes it the current activity, which is where the
        // module starts the player, so the intent is read from rnPage's shadow.
        context.onHostResume(rnPage);
        WritableNativeMap params = new WritableNativeMap();
        params.putString("videoUrl", "https://video.example/clip.mp4");
        // Two string params; the module turns them into a CTVideoPlayerPagerParams.
        params.putString("bizType", "test");

        // The result callback is ignored here.
        new NativeVideoPlayerModule(context).showVideoPlayer(params, args -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(CTVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://video.example/clip.mp4",
                ((CTVideoPlayerPagerParams) started.getSerializableExtra("params")).videoUrl);

        // the page made from that intent stays open with a full player bound to the video
        CTVideoPlayerActivity page = Robolectric.buildActivity(CTVideoPlayerActivity.class, started).create().get();
        assertFalse(page.isFinishing());
        CTVideoPlayer player = page.findViewById(R.id.commmo_video_player);
        // The log map takes the url and biztype from the params passed in.
        assertEquals("https://video.example/clip.mp4", player.getLogBaseMap().get("url"));
        assertEquals("test", player.getLogBaseMap().get("biztype"));
        // The cover image view is the scale-type variant.
        assertTrue(player.getCoverImageView() instanceof VideoCoverScaleImageView);

        // a page opened without params closes at once
        Intent bare = new Intent(rnPage, CTVideoPlayerActivity.class);
        assertTrue(Robolectric.buildActivity(CTVideoPlayerActivity.class, bare).create().get().isFinishing());
    }
}
