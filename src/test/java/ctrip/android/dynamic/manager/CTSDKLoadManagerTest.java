package ctrip.android.dynamic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import ctrip.android.dynamic.util.DynamicDataUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.sdkload.CTSystemLoadConfigProvider;
import ctrip.foundation.sdkload.SoInfoConfig;

/**
 * Job: the SDK check the start makes before using a native SDK (CTNetworkInitializer.checkNQE calls
 * CTSDKLoadManager.checkSDKLoad with the config AppInitializer loads into CTSystemLoadConfigProvider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTSDKLoadManagerTest {

    private Object savedConfigs;
    private Object savedProvider;

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        savedConfigs = field(CTSystemLoadConfigProvider.class, "soInfoConfigList").get(CTSystemLoadConfigProvider.getInstance());
        savedProvider = field(FoundationLibConfig.class, "baseInfoProvider").get(null);
    }

    @After
    public void tearDown() throws Exception {
        DynamicDataUtil.INSTANCE.loadFailed("DYTEST", "arm64-v8a");
        field(CTSystemLoadConfigProvider.class, "soInfoConfigList").set(CTSystemLoadConfigProvider.getInstance(), savedConfigs);
        field(FoundationLibConfig.class, "baseInfoProvider").set(null, savedProvider);
    }

    @Test
    public void bundledSdksAndARecordedDynamicLoadCountAsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // As AppInitializer does: the foundation's app info (set by FoundationLibConfig.init), then the SDK config.
        final boolean[] mcd = {false};
        field(FoundationLibConfig.class, "baseInfoProvider").set(null, new BaseInfoProvider() {
            public String getUserId() {
                return "";
            }

            public String getUserAuth() {
                return "";
            }

            public String getUserSAuth() {
                return "";
            }

            public String getClientID() {
                return "";
            }

            @Override
            public boolean isMCDPackage() {
                return mcd[0];
            }
        });
        CTSystemLoadConfigProvider.getInstance().init(app);
        // Not a dynamic SDK in the app's config: its bundled libraries are loaded by the system.
        assertTrue(CTSDKLoadManager.checkSDKLoad(app, "NQE"));

        // A dynamic SDK (load type 0, names match ignoring case) on an MCD package, whose download
        // was unpacked and loaded before: no new download, and its so path is the recorded one.
        field(CTSystemLoadConfigProvider.class, "soInfoConfigList").set(CTSystemLoadConfigProvider.getInstance(),
                JSON.parseArray("[{\"name\":\"DyTest\",\"loadType\":0}]", SoInfoConfig.class));
        mcd[0] = true;
        DynamicDataUtil.INSTANCE.loadSuccess("DYTEST", "arm64-v8a", "12");
        assertTrue(CTSDKLoadManager.checkSDKLoad(app, "DYTEST"));
        String root = CTFileStorageManager.getInstance().getPath();
        assertEquals(root + File.separator + "DYTEST" + File.separator + "arm64-v8a" + File.separator + "12",
                CTSDKLoadManager.getLoadSuccessSoPath(app, "DYTEST", "bundled"));
    }
}
