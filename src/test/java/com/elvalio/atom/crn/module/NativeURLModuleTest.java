package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.config.ReactFeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.reactnative.CRNProvider;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

/** A page's "URL".canOpenURL answers whether the app can open a link: by its own router or by an installed app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeURLModuleTest {

    private final Map<Object, Object> registered = new HashMap<>();
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    private NativeURLModule url;

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> turboModules() throws Exception {
        Field f = CRNProvider.class.getDeclaredField("sReactModuleMap");
        f.setAccessible(true);
        return (Map<Object, Object>) f.get(null);
    }

    @After
    public void tearDown() throws Exception {
        if (url != null) {
            url.onCatalystInstanceDestroy();
        }
        ReactFeatureFlags.useTurboModules = false;
        Map<Object, Object> modules = turboModules();
        synchronized (modules) {
            modules.clear();
            modules.putAll(registered);
        }
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    private boolean canOpen(String link) {
        Object[][] got = new Object[1][];
        url.canOpenURL(link, args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        return (Boolean) got[0][1];
    }

    @Test
    public void ownLinksAndInstalledAppsCanBeOpenedOthersNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it from AppConfig
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Map<Object, Object> modules = turboModules();
        synchronized (modules) {
            registered.putAll(modules);
        }
        TurboModuleRegistrar.registerTurboModules(); // as CRNInitializer2 does at start-up
        ReactFeatureFlags.useTurboModules = true;
        url = (NativeURLModule) CRNProvider.provideTurboReactPackage().getModule("URL", new ReactApplicationContext(app));

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.WXEntryActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        packages.addIntentFilterForActivity(wechat, filter);

        assertEquals(true, canOpen("ctripfinanceaphone://pcenter/userlogin"));
        assertEquals(true, canOpen("https://m.ctrip.com/webapp/a/index.html"));
        assertEquals(true, canOpen("weixin://dl/business"));
        assertEquals(false, canOpen("alipays://platformapi/startapp"));
        assertEquals(false, canOpen(""));
    }
}
