package com.elvalio.atom.loginV2.crn.plugin;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.base.router.DispatcherPastSplash;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.crn.utils.ReactNativeJson;

/**
 * The RN login's risk check ("UserV2.loginRiskCheck"): the account the server named is held as the
 * account in operation, not logged in; the riskcheck link runs the checks, and its result goes back
 * to the RN page as the check token, or a cancel or failure that drops the held account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNUserPluginV2RiskCheckTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;
    private boolean useTemporaryData;
    private String appScheme;

    @Before
    public void registerThePluginAsTheBusDoes() throws Exception {
        useTemporaryData = RiskLogic.useTemporaryData;
        appScheme = ConfigConstantsHolder.APP_SCHEME;
        dispatchLinks(dispatcher, Activity.class, "pcenter");
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNUserPluginV2()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        TemporaryCache.getInstance().clear();
        RiskLogic.useTemporaryData = useTemporaryData;
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    private void call(String method, String json) {
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
    }

    /** Asks for the risk check; returns the link the RN page opened for its result (51). */
    private Intent riskCheck() {
        replies.clear();
        call("loginRiskCheck", "{\"devToken\":\"dev-r\",\"rsaToken\":\"rt-r\",\"rsaPK\":\"pk-r\","
                + "\"userInfo\":{\"platOpenId\":\"u-risk\"},"
                + "\"checkItemInfo\":{\"checkToken\":\"flow-1\",\"checkItems\":[{\"type\":\"vcode\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
        ShadowActivity.IntentForResult link = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(51, link.requestCode);
        Uri uri = link.intent.getData();
        assertTrue(uri.toString(), uri.toString().contains("://pcenter/riskcheck?"));
        assertEquals("flow-1", uri.getQueryParameter("checkToken"));
        assertEquals("51", uri.getQueryParameter("sceneCode"));
        return link.intent;
    }

    /** The link's result, handed on by the RN page's activity shadow (CRNInitializer2); returns the reply. */
    private ReadableMap result(int resultCode, Intent data) {
        assertTrue(CtripActivityResultManager.getInstance().onActivityResult(rnPage, 51, resultCode, data));
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void theCheckTokenGoesBackToRnAndACancelOrFailureDropsTheAccountInOperation() {
        riskCheck();
        // Held for the flow, not logged in: the RN page reads it as the account in operation.
        assertFalse(UCDataCache.getUserInfo().hasPlatOpenId());
        call("getCurrentOpenrationUserV2", "{\"platOpenId\":\"\"}");
        ReadableMap current = (ReadableMap) replies.get(0)[0];
        assertEquals("u-risk", current.getMap("userInfo").getString("platOpenId"));
        assertEquals("dev-r", current.getString("devToken"));
        assertEquals("pk-r", current.getString("rsaPK"));
        replies.clear();
        assertEquals("risk-token", result(Activity.RESULT_OK, new Intent().putExtra("statusCode", 0)
                .putExtra("checkToken", "risk-token")).getString("checkToken"));
        assertEquals("u-risk", TemporaryCache.getInstance().getUserInfo().platOpenId);

        riskCheck();
        ReadableMap cancelled = result(Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 1));
        assertEquals(-1, cancelled.getInt("status"));
        assertEquals("操作取消", cancelled.getString("errorDesc"));
        assertFalse(TemporaryCache.getInstance().getUserInfo().hasPlatOpenId());

        riskCheck();
        ReadableMap failed = result(Activity.RESULT_OK, new Intent().putExtra("statusCode", 2));
        assertEquals("校验失败", failed.getString("errorDesc"));
        assertFalse(TemporaryCache.getInstance().getUserInfo().hasPlatOpenId());
        // Each answer ends the wait: a later result with the same code is no longer taken.
        assertFalse(CtripActivityResultManager.getInstance().onActivityResult(rnPage, 51, Activity.RESULT_OK, null));
    }
}
