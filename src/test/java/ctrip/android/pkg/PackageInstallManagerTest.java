package ctrip.android.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;

/**
 * A package the downloader has unpacked beside the work dir ("&lt;product&gt;-bak") is put in place when
 * the product is installed (as the start does for h5_common and the hybrid loading page for its channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageInstallManagerTest {

    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void anUnpackedNewPackageReplacesTheWorkDirAndAnInvalidOneIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);

        File work = new File(PackageUtil.getWebappWorkDirByModule("rn_hotel"), "rn_hotel");
        write(work, "old.js", "old");
        File bak = new File(PackageUtil.toBeRenamedBackPathForPackage("rn_hotel"));
        write(bak, PackageUtil.MCD_VERSION_FILE_NAME, "{\"pkgId\":\"1002\"}");
        write(bak, "_crn_config", "main_module=rn_hotel");
        assertTrue(PackageUtil.isExistWorkBakDirForProduct("rn_hotel"));

        assertTrue(PackageInstallManager.installPackageForProduct("rn_hotel"));
        assertFalse(bak.exists());
        assertFalse(new File(work, "old.js").exists());
        assertEquals("main_module=rn_hotel", new String(Files.readAllBytes(new File(work, "_crn_config").toPath()), "UTF-8"));
        assertTrue(PackageUtil.isExistWorkDirForProduct("rn_hotel"));

        // An RN package without its config or bundle is no valid package: it is removed, the work dir kept.
        File badBak = new File(PackageUtil.toBeRenamedBackPathForPackage("rn_flight"));
        write(badBak, PackageUtil.MCD_VERSION_FILE_NAME, "{\"pkgId\":\"7\"}");
        assertFalse(PackageInstallManager.installPackageForProduct("rn_flight"));
        assertFalse(badBak.exists());
        assertFalse(PackageUtil.isExistWorkDirForProduct("rn_flight"));
    }
}
