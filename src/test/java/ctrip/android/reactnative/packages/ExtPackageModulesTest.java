/*
 * Looks up modules the way CRN instances get them, from the ExtPackage in
 * CRNProvider.provideReactPackages, and calls each one against real backing state. That state is
 * CTKVStorage for storage and mobile config, the activity window for brightness, CookieManager for
 * SOTP cookies, and the UBT tracker for page info. setUp points FoundationContextHolder at the
 * Robolectric application before each test runs. Tests write under keys named for this test, and
 * the mobile-config and cookie tests remove theirs in finally blocks because those stores outlive
 * a single test.
 */
package ctrip.android.reactnative.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.FreshTracker;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import ctrip.android.reactnative.CRNProvider;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.comm.CookieManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import thirdparty.ExtPackage;

/** The modules CRNProvider's ExtPackage gives every CRN instance, each answering a page's call with real data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtPackageModulesTest {

    @Rule
    public final FreshTracker tracker = new FreshTracker();

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);

    @Before
    public void setUp() {
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
    }

    /** The module named name, as CRN instances get it: from the ExtPackage in CRNProvider's package list. */
    @SuppressWarnings("unchecked")
    private <T> T module(String name) {
        // The package list is fetched on every lookup, and createNativeModules builds module
        // instances over this test's context; the first module whose name matches is returned.
        for (ReactPackage pk : CRNProvider.provideReactPackages()) {
            if (pk instanceof ExtPackage) {
                for (NativeModule m : pk.createNativeModules(context)) {
                    if (name.equals(m.getName())) {
                        return (T) m;
                    }
                }
            }
        }
        // Fails with the missing name when no ExtPackage module answers to it.
        throw new AssertionError("no module " + name);
    }

    /**
     * Reads arguments as key and value pairs, so map("domain", "x", "key", "k") holds two entries;
     * an odd count throws ArrayIndexOutOfBoundsException when it reaches the unpaired key.
     */
    private static WritableNativeMap map(String... keyValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void storageModuleSavesLoadsAndRemoves() {
        CRNStorageModule storage = module("StorageModule");
        // save, remove and load return their results directly, with no callback.
        assertTrue(storage.save(map("domain", "extPkgTest", "key", "city", "value", "上海")));
        assertEquals("上海", storage.load(map("domain", "extPkgTest", "key", "city")));
        assertTrue(storage.remove(map("domain", "extPkgTest", "key", "city")));
        // After remove, load gives null rather than an empty string.
        assertNull(storage.load(map("domain", "extPkgTest", "key", "city")));
    }

    @Test
    public void mobileConfigModuleReadsTheStoredConfigOfACategory() {
        String category = "ExtPackageTestConfig";
        // The whole model is stored as JSON under its category in "BaseMobileConfigStorageSP", and
        // the module is expected to hand back only its configContent.
        CtripMobileConfigManager.CtripMobileConfigModel fetched = new CtripMobileConfigManager.CtripMobileConfigModel();
        fetched.configCategory = category;
        fetched.configContent = "{\"preload\":true}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", category, JSON.toJSONString(fetched));
        try {
            CRNMobileConfigModule config = module("MobileConfigModule");
            assertEquals(fetched.configContent, config.getMobileConfig(map("category", category)));
            // An unknown category gives an empty string rather than null.
            assertEquals("", config.getMobileConfig(map("category", "ExtPackageTestNoSuchConfig")));
        } finally {
            // Cleanup runs even when an assertion fails, so the category does not leak into later
            // tests.
            CtripMobileConfigManager.recoverLocalMobileConfig(category);
            CTKVStorage.getInstance().remove("BaseMobileConfigStorageSP", category);
        }
    }

    @Test
    public void screenModuleReadsThePagesWindowBrightness() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager.LayoutParams attrs = page.getWindow().getAttributes();
        // The brightness is set on the window itself, so the module's result has to come from the
        // current activity's window.
        attrs.screenBrightness = 0.4f;
        page.getWindow().setAttributes(attrs);
        context.onHostResume(page);
        // The tolerance covers float-to-double widening: 0.4f becomes 0.4000000059604645, not 0.4.
        assertEquals(0.4, ((CRNScreenModule) module("ScreenModule")).getScreenBrightness(), 0.001);
    }

    /**
     * Builds key and value plus a one-item array under listName, because the two setters read
     * their list from differently named fields ("domainList" and "serviceCodeList").
     */
    private static WritableNativeMap cookie(String key, String value, String listName, String item) {
        WritableNativeMap map = map("key", key, "value", value);
        WritableNativeArray list = new WritableNativeArray();
        list.pushString(item);
        map.putArray(listName, list);
        return map;
    }

    @Test
    public void sotpCookieModuleSetsCookiesAndReadsThemBack() throws Exception {
        CRNSotpCookieModule module = module("SOTPCookieModule");
        try {
            module.setSOTPCookieForDomainList(cookie("extPkgAll", "a1", "domainList", "m.ctrip.com"));
            module.setSOTPCookieForServiceCodeList(cookie("extPkgHotel", "h1", "serviceCodeList", "32000301"));
            // No domain list: the call fails inside and nothing is set.
            module.setSOTPCookieForDomainList(map("key", "extPkgNone", "value", "n1"));

            // One map of every cookie, keyed by cookie name, whichever setter stored it.
            ReadableMap all = module.getSOTPCookie();
            assertEquals("a1", all.getString("extPkgAll"));
            assertEquals("h1", all.getString("extPkgHotel"));
            assertFalse(all.hasKey("extPkgNone"));
        } finally { // the cookie store is one for the process
            // The private cookies map is reached by reflection, and the three test names are
            // removed from its key set, which also removes their entries from the map.
            Field field = CookieManager.class.getDeclaredField("cookies");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(CookieManager.getInstance())).keySet().removeAll(Arrays.asList("extPkgAll", "extPkgHotel", "extPkgNone"));
        }
    }

    @Test
    public void ubtModuleGivesTheTrackersCurrentPage() {
        CRNUBTModule ubt = module("UBTModule");
        // The second page view becomes current and the first becomes previous.
        UBTMobileAgent.getInstance().startPageView("10650000001", null);
        UBTMobileAgent.getInstance().startPageView("10650012345", null);
        ReadableMap page = ubt.getCurrentPageInfo();
        assertEquals("10650012345", page.getString("page"));
        assertEquals("10650000001", page.getString("prevpage"));
    }
}
