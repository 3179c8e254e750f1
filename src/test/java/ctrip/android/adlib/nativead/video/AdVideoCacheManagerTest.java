/*
 * Checks how the cache proxy picks an ad video's source from its URL: the network URL until the
 * cache file has content, then that file. A URL differing only in its query gets a separate cache
 * file.
 */
package ctrip.android.adlib.nativead.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.android.adlib.nativead.video.cache.AdHttpProxyCacheServer;
import ctrip.android.adlib.util.ADContextHolder;

/** Which source an ad video plays from: the fully cached file, else the network URL (AdMediaPlayView). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdVideoCacheManagerTest {

    @Test
    public void cachedVideoIsPlayedFromFileOtherwiseFromUrl() throws Exception {
        // The cache directory comes from this shared context, so it must be set before the manager
        // is first used.
        ADContextHolder.context = RuntimeEnvironment.getApplication();
        AdVideoCacheManager manager = AdVideoCacheManager.getInstance();
        AdHttpProxyCacheServer server = manager.getCacheServerProxy();
        String url = "https://cdn.example/ads/spring.mp4?sign=1";

        // Nothing cached yet: no complete file, and the proxy hands back the URL unchanged.
        assertNull(manager.getCompleteFilePath(url));
        assertEquals(url, server.getProxyUrl(url));

        File file = server.getCacheFile(url);
        // The name keeps the .mp4 extension though the URL ends in a query string.
        assertTrue(file.getName().endsWith(".mp4"));
        assertTrue(file.getParentFile().isDirectory());
        new FileOutputStream(file).close(); // a started, empty download does not count
        assertNull(manager.getCompleteFilePath(url));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Three bytes written make the file count as complete.
        assertEquals(file.getAbsolutePath(), manager.getCompleteFilePath(url));
        // Once complete, playback goes through the file's URI instead of the network.
        assertEquals(Uri.fromFile(file).toString(), server.getProxyUrl(url));

        String other = "https://cdn.example/ads/spring.mp4?sign=2";
        // sign=2 differs from sign=1 only in the query, yet maps to a different cache file.
        assertNotEquals(file, server.getCacheFile(other));
        assertEquals(other, server.getProxyUrl(other));
    }
}
