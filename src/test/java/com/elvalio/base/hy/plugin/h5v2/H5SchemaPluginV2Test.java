package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.base.router.BusiAction;
import com.elvalio.base.router.RouterManager;
import com.elvalio.base.router.TransferActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "CFUtil_a" schemeForResult: open an app scheme and hear back what it answered, or that it was left. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5SchemaPluginV2Test {
    private static final String SCHEME = "ctripfinancephone://finance/pickcontact";
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;

    @After
    public void restore() {
        ConfigConstantsHolder.APP_SCHEME = appScheme;
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** Asks for the scheme, then the transfer page it opens gets the given result back. */
    private static void openAndAnswer(CFH5ContainerV2 page, H5SchemaPluginV2 schema, String tag, int code, Intent data) {
        schema.schemeForResult("{\"callback_tagname\":\"" + tag + "\",\"scheme\":\"" + SCHEME + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), started.getComponent().getClassName());
        BusiAction action = (BusiAction) started.getSerializableExtra(RouterManager.KEY_ACTION);
        assertEquals(SCHEME, action.actionId);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, started).setup().get();
        transfer.onActivityResult(action.requestCode, code, data);
    }

    @Test
    public void pageGetsTheSchemesAnswerOrItsCancel() throws Exception {
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it from AppConfig
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5SchemaPluginV2 schema = (H5SchemaPluginV2) web.getJavascriptInterface("CFUtil_a");

        // Answered OK: the result's extras reach the page as "data", with code "0".
        openAndAnswer(page, schema, "ok", Activity.RESULT_OK, new Intent().putExtra("name", "Ann"));
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("ok", got.getString("tagname"));
        assertEquals("0", got.getString("error_code"));
        assertTrue(got.getJSONObject("param").getBoolean("ret"));
        assertEquals("Ann", got.getJSONObject("param").getJSONObject("data").getString("name"));

        // Left without an answer: code "1" and empty data; the same scheme can be asked again.
        openAndAnswer(page, schema, "back", Activity.RESULT_CANCELED, null);
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("back", got.getString("tagname"));
        assertEquals("1", got.getString("error_code"));
        assertEquals("", got.getJSONObject("param").getString("data"));
    }
}
