/*
 * Checks canOpenURL for a link in the app's own scheme, a web link, a scheme claimed by a
 * registered activity, an unclaimed scheme and an empty string. The app scheme is set on the
 * shared constants holder before the module is created and restored in tearDown. The package
 * manager shadow is given one activity whose VIEW filter declares a custom scheme.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;


import ctrip.android.reactnative.TurboModules;
import ctrip.common.ConfigConstantsHolder;

/** A page's "URL".canOpenURL answers whether the app can open a link: by its own router or by an installed app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeURLModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    private NativeURLModule url;

    @After
    public void tearDown() throws Exception {
        // The module is only created inside the test, so teardown must tolerate null when the test
        // failed earlier.
        if (url != null) {
            url.onCatalystInstanceDestroy();
        }
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /**
     * Expects status 0 for every link, including ones that cannot be opened, so false is a real
     * answer and not an error. The callback is expected to have run before canOpenURL returns.
     */
    private boolean canOpen(String link) {
        Object[][] got = new Object[1][];
        url.canOpenURL(link, args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        return (Boolean) got[0][1];
    }

    @Test
    public void ownLinksAndInstalledAppsCanBeOpenedOthersNot() throws Exception {
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it from AppConfig
        Application app = TurboModules.app();
        turbo.register(); // as CRNInitializer2 does at start-up
        url = TurboModules.module("URL", new ReactApplicationContext(app));

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.WXEntryActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(wechat);
        // The filter needs ACTION_VIEW and CATEGORY_DEFAULT to match an implicit view intent for
        // the scheme. Without it, that link would be answered false.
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
