package com.elvalio.base.hybrid.plugin;

import static ctrip.android.view.h5.view.H5ContainerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.business.CTBaseConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/** A local hybrid page in the older container asks "Util_a" to upload the app list, which only a logged-in member may, and to turn on debug logs, which only a debuggable build does. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5UtilPluginTest {

    private CTBaseConfig.ILoginBusinessConfig savedLogin;

    @Before
    public void saveLogin() {
        savedLogin = ReflectionHelpers.getStaticField(CTBaseConfig.class, "mLoginBusinessConfig");
    }

    @After
    public void restore() {
        CTBaseConfig.init(savedLogin);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void uploadAppListAnswersByLogin() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("util", "工具");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5UtilPlugin util = (H5UtilPlugin) web.getJavascriptInterface("Util_a");

        CTBaseConfig.init(null);
        util.uploadAppList("{\"callback_tagname\":\"out\"}");
        JSONObject got = answer(web);
        assertEquals("out", got.getString("tagname"));
        assertEquals("0", got.getJSONObject("param").getString("status"));
        assertEquals("(-101) 用户未登录禁止调用", got.getJSONObject("param").getString("des"));

        // A logged-in member: the upload is handed to the user centre and the page is told so.
        CTBaseConfig.init((CTBaseConfig.ILoginBusinessConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CTBaseConfig.ILoginBusinessConfig.class},
                (proxy, method, args) -> method.getName().equals("isMemberLogin") ? Boolean.TRUE : null));
        util.uploadAppList("{\"callback_tagname\":\"in\"}");
        got = answer(web);
        assertEquals("in", got.getString("tagname"));
        assertEquals("1", got.getJSONObject("param").getString("status"));
        assertFalse(got.getJSONObject("param").has("des"));
    }

    @Test
    public void pageCannotTurnOnDebugLogsInAReleaseBuild() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("util", "工具");
        H5UtilPlugin util = (H5UtilPlugin) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Util_a");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        LogUtil.setxlgEnable(false); // as a release build starts

        util.sgDAV("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LogUtil.xlgEnabled());
    }
}
