/*
 * Checks that CTFileStorageManager writes files under the app's files folder and reads them back
 * by relative path, tells an app-private path from others, and stores, reads and removes entries
 * of its disk cache, all in one Robolectric test.
 */
package ctrip.foundation.filestorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import ctrip.foundation.FoundationContextHolder;

/** Job: the app's file and cache storage (files under the app's folder, the LRU disk cache). */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTFileStorageManagerTest {

    @Test
    public void filesAndCacheEntriesAreWrittenReadAndRemovedUnderTheAppsOwnFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both holder slots are filled before the storage singleton is first taken with
        // getInstance.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        CTFileStorageManager storage = CTFileStorageManager.getInstance();
        byte[] data = "{\"city\":\"Shanghai\"}".getBytes(StandardCharsets.UTF_8);

        // A folder path plus a file name: the write returns true and the file is then read back by
        // the joined relative path.
        assertTrue(storage.writeFile(data, "hotel/list", "cities.json"));
        // Read back by its path under the app's files folder.
        assertArrayEquals(data, storage.readFile("hotel/list/cities.json"));
        // Built by hand from getPath so that appPrivatePath gets a full path inside the app's
        // folder; a path on shared storage and null are both expected to be rejected.
        String path = storage.getPath() + File.separator + "hotel/list" + File.separator + "cities.json";
        // This overload takes a stream; with a null folder the file lands directly under the files
        // root and reads back by its bare name.
        assertTrue(storage.writeFile(new ByteArrayInputStream(data), null, "root.json"));
        assertArrayEquals(data, storage.readFile("root.json"));
        assertTrue(storage.appPrivatePath(path));
        assertFalse(storage.appPrivatePath("/sdcard/Download/cities.json"));
        assertFalse(storage.appPrivatePath(null));

        // Cache entries are keyed by a group and a key; once removeCache returns true, reading the
        // same pair gives null, not the old bytes.
        assertTrue(storage.writeCache(data, "http", "home_banner"));
        assertArrayEquals(data, storage.readCache("http", "home_banner"));
        assertTrue(storage.removeCache("http", "home_banner"));
        assertNull(storage.readCache("http", "home_banner"));
    }
}
