/*
 * Checks HyApp_a on an opened web container. getAppInfo echoes the app id and version name held in
 * ConfigConstantsHolder, and getDeviceInfo needs READ_PHONE_STATE before it answers. The static
 * config values are saved in fields when the test object is built and put back in @After, because
 * they are process-wide. The permission is first refused through onRequestPermissionsResult, then
 * granted on the application shadow before the second getDeviceInfo call.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "HyApp_a": the app's ids and version, and the device's info once the phone permission is given. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HyAppPluginV2Test {
    /**
     * Captured at construction, before the test overwrites them, so restore puts back whatever
     * value was there before.
     */
    private final String appId = ConfigConstantsHolder.APP_ID;
    private final String version = ConfigConstantsHolder.VERSION_NAME;

    @After
    public void restore() {
        ConfigConstantsHolder.APP_ID = appId;
        ConfigConstantsHolder.VERSION_NAME = version;
        // The test makes the page the current activity; it is cleared so later tests do not see
        // it.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageGetsTheAppInfoAndTheDeviceInfoOnlyWithThePhonePermission() throws Exception {
        // Set before the page opens so the values it reports are known; the answer must echo them
        // as appID and version.
        ConfigConstantsHolder.APP_ID = "5125"; // as AppInitializer sets them from AppConfig
        ConfigConstantsHolder.VERSION_NAME = "3.7.2";
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HyAppPluginV2 app = (H5HyAppPluginV2) web.getJavascriptInterface("HyApp_a");

        // The answer is read right after the call: its tagname echoes callback_tagname, and
        // param.ret is true on success.
        app.getAppInfo("{\"callback_tagname\":\"info\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("info", got.getString("tagname"));
        assertTrue(got.getJSONObject("param").getBoolean("ret"));
        JSONObject data = got.getJSONObject("param").getJSONObject("data");
        assertEquals("5125", data.getString("appID"));
        assertEquals("3.7.2", data.getString("version"));

        // The user refuses the phone permission: the page hears so.
        app.getDeviceInfo("{\"callback_tagname\":\"no\"}");
        // Without the permission, getDeviceInfo requests READ_PHONE_STATE through the page; the
        // recorded request code is passed back so the denial reaches this call.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial answers with error_code "No Permissions" under the call's own tagname.
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("no", got.getString("tagname"));
        assertEquals("No Permissions", got.getString("error_code"));

        // With the permission the page gets the device's platform.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission held, the answer carries errcode 0 and the device's platform in
        // data.
        app.getDeviceInfo("{\"callback_tagname\":\"dev\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("dev", got.getString("tagname"));
        assertEquals(0, got.getJSONObject("param").getInt("errcode"));
        assertEquals("安卓", got.getJSONObject("param").getJSONObject("data").getString("platform"));
    }
}
