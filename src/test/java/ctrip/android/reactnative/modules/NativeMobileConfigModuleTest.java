/*
 * Checks that the "MobileConfig" module answers a page with the content stored for a config
 * category, both through its callback and through the sync method. The test writes a config model
 * to CTKVStorage under the storage name the manager reads, then asks for it. An unknown category
 * answers status 0 with an empty string. tearDown removes the category from the manager and from
 * storage so the stored model does not reach other tests.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.TurboModules;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.storage.CTKVStorage;

/** MobileConfig: a page reads the config the app keeps for a category; an unknown or empty one reads "". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeMobileConfigModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * The category name is used only by this test, so clearing it in tearDown touches nothing
     * else.
     */
    private static final String CATEGORY = "RNModuleTestConfig";

    private final List<Object[]> replies = new ArrayList<>();

    @After
    public void tearDown() {
        CtripMobileConfigManager.recoverLocalMobileConfig(CATEGORY);
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSP", CATEGORY);
    }

    @Test
    public void pageReadsTheStoredConfigOfACategory() {
        Application app = TurboModules.app();
        NativeMobileConfigModule config = TurboModules.module("MobileConfig", new ReactApplicationContext(app));
        // Kept the way the fetched configs are stored (one JSON model per category).
        CtripMobileConfigManager.CtripMobileConfigModel fetched = new CtripMobileConfigManager.CtripMobileConfigModel();
        fetched.configCategory = CATEGORY;
        fetched.configContent = "{\"preload\":true,\"pages\":[\"home\"]}";
        // The whole model is stored as JSON, and the module hands back only its configContent
        // string, unchanged.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", CATEGORY, JSON.toJSONString(fetched));

        config.getMobileConfig(CATEGORY, args -> replies.add(args));
        // The callback gets a status map first and the content second. The status is 0 whether or
        // not the category exists.
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals(fetched.configContent, replies.get(0)[1]);
        assertEquals(fetched.configContent, config.getMobileConfigSync(CATEGORY));

        config.getMobileConfig("RNModuleTestNoSuchConfig", args -> replies.add(args));
        assertEquals(0, ((ReadableMap) replies.get(1)[0]).getInt("status"));
        assertEquals("", replies.get(1)[1]);
        // An empty category name also reads "" and does not fail.
        assertEquals("", config.getMobileConfigSync(""));
    }
}
