package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "HyTool_a": which known apps are installed, and picking a phone contact after the user agrees. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HyToolPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** Clicks the button with this text in the dialog shown last. */
    private static void click(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageChecksInstalledAppsAndPicksAContact() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HyToolPluginV2 tool = (H5HyToolPluginV2) web.getJavascriptInterface("HyTool_a");

        // Apps are asked for by name, in any case; only WeChat is on the phone; an unknown name is not installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tool.checkInstalledApp("{\"callback_tagname\":\"apps\",\"apps\":[{\"name\":\"WeChat\"},{\"name\":\"qq\"},{\"name\":\"teleport\"}]}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("apps", got.getString("tagname"));
        JSONObject apps = got.getJSONObject("param").getJSONObject("data");
        assertTrue(apps.getBoolean("WeChat"));
        assertFalse(apps.getBoolean("qq"));
        assertFalse(apps.getBoolean("teleport"));

        // The user declines the contact dialog: the page hears so.
        tool.chooseContact("{\"callback_tagname\":\"no\"}");
        click("取消");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("no", got.getString("tagname"));
        assertEquals("No Permissions", got.getString("error_code"));

        // The user agrees: the contact picker opens; leaving it answers ret false, errcode 1.
        tool.chooseContact("{\"callback_tagname\":\"pick\"}");
        click("确定");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("pick", got.getString("tagname"));
        assertFalse(got.getJSONObject("param").getBoolean("ret"));
        assertEquals(1, got.getJSONObject("param").getInt("errcode"));
    }
}
