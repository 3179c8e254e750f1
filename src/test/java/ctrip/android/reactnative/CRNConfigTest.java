/*
 * Checks that CRNConfig.reloadSwitch reads its value from the "CRNTest" mobile config entry stored
 * in key-value storage. It also checks that a second call gives the same value. The cached static
 * and the stored entry are put back afterwards.
 */
package ctrip.android.reactnative;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

/** The CRN reload switch comes from the "CRNTest" mobile config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNConfigTest {

    @Test
    public void theReloadSwitchKeepsTheServerValueOnLaterCalls() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        CtripMobileConfigManager.CtripMobileConfigModel model = new CtripMobileConfigManager.CtripMobileConfigModel();
        model.configCategory = "CRNTest";
        model.configContent = "{\"reloadSwitch\":1}";
        // The model is stored as JSON under the same storage name and key that the mobile config
        // manager reads back.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "CRNTest", JSON.toJSONString(model));
        // A value of -1 makes the cache empty, so the first call has to read the stored config.
        CRNConfig.sReloadSwitch = -1;
        try {
            assertEquals(1, CRNConfig.reloadSwitch());
            assertEquals(1, CRNConfig.reloadSwitch());
        } finally {
            // Clearing the static and the stored entry keeps later tests from seeing this test's
            // value of 1.
            CRNConfig.sReloadSwitch = -1;
            CtripMobileConfigManager.recoverLocalMobileConfig("CRNTest");
            CTKVStorage.getInstance().remove("BaseMobileConfigStorageSP", "CRNTest");
        }
    }
}
