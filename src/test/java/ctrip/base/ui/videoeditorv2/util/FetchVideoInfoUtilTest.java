/*
 * Checks FetchVideoInfoUtil against canned metadata from Robolectric's
 * ShadowMediaMetadataRetriever, which is keyed by path, so no real video is needed. One test reads
 * duration and size for a path that has no rotation or bitrate entry. The other gives the
 * thumbnail fetch an empty file and expects a zero result and a single null report.
 */
package ctrip.base.ui.videoeditorv2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;

/** Reading a video's duration and size before editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FetchVideoInfoUtilTest {

    @Test
    public void aVideoWithoutRotationOrBitrateKeepsItsSize() {
        // The path need not exist: the shadow answers by matching this exact string.
        String path = "/sdcard/DCIM/clip.webm";
        // Only duration, width and height are registered; rotation and bitrate are left out on
        // purpose.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3500");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        EditorPlayerVideoMetaInfo info = FetchVideoInfoUtil.getVideoMetaInfo(path);
        assertEquals(3500, info.videoDuration);
        // With no rotation given, 1280 by 720 comes back unchanged rather than swapped.
        assertEquals(1280, info.width);
        assertEquals(720, info.height);
    }

    @Test
    public void anUnreadableVideoGivesNoFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "broken.mp4");
        // A zero-byte file cannot be read as video.
        new FileOutputStream(file).close();
        CTMultipleVideoEditorAssetItem item = new CTMultipleVideoEditorAssetItem();
        item.setAssetPath(file.getAbsolutePath());
        List<List<FrameItem>> reported = new ArrayList<>();

        // reported::add collects every list the fetch reports; a failed read returns 0 and reports
        // once, with null.
        assertEquals(0, FetchVideoInfoUtil.fetchOnVideoThumbnailList(false, 100, item, reported::add));
        assertEquals(1, reported.size());
        assertNull(reported.get(0));
    }
}
