/*
 * Opens a local hybrid path through CtripH5Manager while a freshly unpacked package waits in its
 * to-be-renamed folder. It then builds the H5Container that the resulting intent starts. Finally
 * it checks that the waiting folder is gone and that the web view loaded the package's index.html
 * from disk.
 */
package ctrip.android.view.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid path ("/product/page") opens its offline package's page; a downloaded new package is put in place first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class OfflinePackagePageTest {

    @After
    public void forgetTheCurrentActivity() {
        // The current activity is held statically, so each test clears it.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    private static void write(File dir, String name, String text) throws Exception {
        // Creates missing parent folders before writing; an existing file is overwritten.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void localHybridPathLoadsTheInstalledOfflinePackage() throws Exception {
        H5ContainerTest.initHybrid();
        // The downloader has unpacked a new package beside the work dir.
        File bak = new File(PackageUtil.toBeRenamedBackPathForPackage("fin_loan"));
        write(bak, PackageUtil.MCD_VERSION_FILE_NAME, "{\"pkgId\":\"3\"}");
        write(bak, "index.html", "<html>loan</html>");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CtripH5Manager.openHybridUrl(from, "/fin_loan/index.html", "借款"));
        Intent opened = shadowOf(from).getNextStartedActivity();
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        // The page is made current before the looper runs, as open in H5ContainerTest does.
        FoundationContextHolder.correctCurrentActivity(page);
        shadowOf(Looper.getMainLooper()).idle();

        // The waiting folder no longer exists, so the package was moved into place.
        assertFalse(bak.exists());
        Uri loaded = Uri.parse(shadowOf(page.h5Fragment.mWebView).getLastLoadedUrl());
        assertEquals("file", loaded.getScheme());
        // The loaded file: URI points at a file holding the html that was written into the waiting
        // folder.
        assertEquals("<html>loan</html>", new String(Files.readAllBytes(new File(loaded.getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
