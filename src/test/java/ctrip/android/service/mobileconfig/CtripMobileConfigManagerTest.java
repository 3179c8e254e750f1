package ctrip.android.service.mobileconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application until the manifest's MainApplication is built (start-home part).
@Config(application = Application.class)
public class CtripMobileConfigManagerTest {

    @Test
    public void aStoredConfigIsReadParsedAndKeptInMemory() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig"));

        // Stored the way the config response is cached (one JSON model per category).
        CtripMobileConfigManager.CtripMobileConfigModel fetched = new CtripMobileConfigManager.CtripMobileConfigModel();
        fetched.configCategory = "TestRouterConfig";
        fetched.configContent = "{\"enable\":false}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "TestRouterConfig", JSON.toJSONString(fetched));

        CtripMobileConfigManager.CtripMobileConfigModel read =
                CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig");
        assertEquals(false, read.configJSON().optBoolean("enable", true));

        // Promoted to memory: later reads no longer need the stored copy.
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSP", "TestRouterConfig");
        assertEquals("{\"enable\":false}",
                CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig").configContent);
    }
}
