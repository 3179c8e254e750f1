package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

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
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Permission_a": which of its functions the app may use, and asking the user for the rest. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PermissionPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
        ctrip.BaseApplication.instance().setCurrentActivity(null);
    }

    @Test
    public void pageChecksItsFunctionsAndAsksTheUserForTheMissingOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        FoundationContextHolder.correctCurrentActivity(page);
        // What the app's CtripActivityShadow (set by AppInitializer) does when a page resumes.
        ctrip.BaseApplication.instance().setCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5PermissionPluginV2 permission = (H5PermissionPluginV2) web.getJavascriptInterface("Permission_a");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Camera granted, microphone not; a function the app doesn't know is left out.
        permission.checkPermissions("{\"callback_tagname\":\"check\",\"functions\":[\"camera\",\"microphone\",\"teleport\"]}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("check", got.getString("tagname"));
        JSONObject param = got.getJSONObject("param");
        assertEquals("1", param.getString("camera"));
        assertEquals("0", param.getString("microphone"));
        assertFalse(param.has("teleport"));

        // Asking for both: the system asks the user, who refuses the microphone; each function gets its own answer.
        permission.requestPermissions("{\"callback_tagname\":\"ask\",\"functions\":[\"camera\",\"microphone\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        got = CFH5ContainerV2Test.answer(web);
        assertEquals(got.toString(), "ask", got.getString("tagname"));
        param = got.getJSONObject("param");
        assertEquals("1", param.getString("camera"));
        assertEquals("0", param.getString("microphone"));
    }
}
