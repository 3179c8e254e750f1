package ctrip.android.dynamic.manager.inner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ctrip.android.dynamic.bean.DynamicLoadError;
import ctrip.android.dynamic.status.DynamicLoadStatus;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sdkload.CTSystemLoadConfigProvider;
import ctrip.foundation.sdkload.SoInfoConfig;

/**
 * Job: a downloaded dynamic SDK package is unpacked and verified before its libraries are loaded
 * (DynamicLoadManager hands a newer package to loadSo, on the load route the start's NQE task
 * takes). The package needs the package server to arrive, so the package is given here as the
 * downloader leaves it: entry names in Base64, each .so behind an 8-byte head, config.txt in Base64.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DySoLoadManagerTest {

    private static final byte[] LIB = "not really an elf".getBytes(StandardCharsets.UTF_8);
    private Field configs;
    private Object savedConfigs;

    @Before
    public void setUp() throws Exception {
        configs = CTSystemLoadConfigProvider.class.getDeclaredField("soInfoConfigList");
        configs.setAccessible(true);
        savedConfigs = configs.get(CTSystemLoadConfigProvider.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        configs.set(CTSystemLoadConfigProvider.getInstance(), savedConfigs);
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private static File zip(File dir, String name, byte[] lib, String soList) throws Exception {
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(b64("libdy.so".getBytes(StandardCharsets.UTF_8))));
            out.write(new byte[8]);
            out.write(lib);
            out.putNextEntry(new ZipEntry(b64("../evil.so".getBytes(StandardCharsets.UTF_8))));
            out.write(lib);
            out.putNextEntry(new ZipEntry(b64("config.txt".getBytes(StandardCharsets.UTF_8))));
            out.write(b64(soList.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        return zip.getAbsoluteFile();
    }

    @Test
    public void aVerifiedPackageIsUnpackedForLoadingAndATamperedOneIsRefusedBeforeAnyLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(LIB)));
        String soList = "[{\"name\":\"libdy.so\",\"md5\":\"" + md5 + "\",\"weight\":1}]";
        configs.set(CTSystemLoadConfigProvider.getInstance(), JSON.parseArray(
                "[{\"name\":\"DyTest\",\"loadType\":0,\"libs\":{\"arm64-v8a\":" + soList + "}}]", SoInfoConfig.class));
        final List<String> seen = new ArrayList<>();
        OnDynamicStatusChangeListener listener = (status, abi, sdk, version, info) -> seen.add(status + ":" + info);
        File work = app.getFilesDir();

        // TripResA is the mapped name of arm64-v8a. All checks pass; the fake library can't be
        // loaded by the JVM, which is the last step.
        File dir = new File(work, "DyTest/TripResA/12");
        DySoLoadManager.getInstance().loadSo(app, "TripResA", "DyTest", "12",
                zip(work, "ok.zip", LIB, soList).getPath(), dir.getAbsolutePath(), listener);
        assertArrayEquals(LIB, Files.readAllBytes(new File(dir, "libdy.so").toPath()));
        assertFalse(new File(dir.getParentFile(), "evil.so").exists());
        assertEquals("[STATUS_LOADING:null, STATUS_LOAD_FAILED:" + DynamicLoadError.ERROR_SO_LOAD_FAILED.getMessage() + "]",
                seen.toString());

        // A library whose content does not match the configured MD5 is never loaded.
        seen.clear();
        File dir2 = new File(work, "DyTest/TripResA/13");
        DySoLoadManager.getInstance().loadSo(app, "TripResA", "DyTest", "13",
                zip(work, "bad.zip", "tampered".getBytes(StandardCharsets.UTF_8), soList).getPath(),
                dir2.getAbsolutePath(), listener);
        assertEquals("[STATUS_LOADING:null, STATUS_LOAD_FAILED:" + DynamicLoadError.ERROR_SO_MD5_CHECK_FAILED.getMessage() + "]",
                seen.toString());
    }
}
