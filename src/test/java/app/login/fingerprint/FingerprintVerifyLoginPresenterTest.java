package app.login.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.elvalio.atom.loginV2.crn.plugin.CRNUserPluginV2;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.support.fingerprint.FingerprintVerifyFragment;
import com.elvalio.atom.uc.page.support.fingerprint.login.FingerprintVerifyLoginActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.backend.StandInEnvironment;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.crn.utils.ReactNativeJson;

/**
 * Fingerprint login as a React Native login page asks for it ("UserV2" fastLoginPwdCheck): the
 * fingerprint login page (its presenter) runs the finger check and answers the page's call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintVerifyLoginPresenterTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNUserPluginV2()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        String pk = Base64.encodeToString(rsa.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        call("saveUserInfo", "{\"devToken\":\"dev5\",\"rsaToken\":\"rt5\",\"rsaPK\":\"" + pk + "\","
                + "\"userInfo\":{\"platOpenId\":\"u5\"},\"uCookie\":{\"_fx\":\"fx\",\"_fs\":\"fs\"}}");
        FingerprintUtils.saveFpToken("fp-token", "u5");
    }

    private void call(String method, String json) {
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
    }

    /** Asks for fingerprint login, opens the login page and returns it with its finger check. */
    private ShadowActivity loginPage() {
        replies.clear();
        call("fastLoginPwdCheck", "{\"platOpenId\":\"u5\"}");
        ShadowActivity.IntentForResult open = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(FingerprintVerifyLoginActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(18, open.requestCode);
        return shadowOf(Robolectric.buildActivity(FingerprintVerifyLoginActivity.class, open.intent).setup().get());
    }

    /** The page's result as the RN host hands it on; returns the answer to the RN call. */
    private ReadableMap answer(ShadowActivity page) {
        CtripActivityResultManager.getInstance().onActivityResult(rnPage, 18, page.getResultCode(), page.getResultIntent());
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void fingerLoginRunsTheFingerCheckAndAnswersCancelFailureAndTheServersRefusal() {
        // Cancelling the finger check cancels the login.
        ShadowActivity page = loginPage();
        ShadowActivity.IntentForResult check = page.getNextStartedActivityForResult();
        assertEquals(FingerprintVerifyFragment.class.getName(), check.intent.getStringExtra("_fragmentName_key"));
        assertEquals(16, check.requestCode);
        page.receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, page.getResultCode());
        assertEquals(1, page.getResultIntent().getIntExtra("statusCode", -1));
        assertEquals("操作取消", answer(page).getString("errorDesc"));

        // A finger check that does not pass fails the login with the inner-error text.
        page = loginPage();
        page.receiveResult(page.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("statusCode", 1));
        assertEquals(2, page.getResultIntent().getIntExtra("statusCode", -1));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.elvalio.atom.uc.R.string.atom_uc_finger_inner_error),
                answer(page).getString("errorDesc"));

        // A passed check sends the fingerprint login to the server; the backend stand-in never
        // signed this device in, so it answers that the device token is invalid: the page drops
        // the token and goes on to the login dispatcher.
        page = loginPage();
        page.receiveResult(page.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("statusCode", 0));
        for (long end = System.currentTimeMillis() + 10000; page.peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(LoginDispatchActivity.class.getName(),
                page.getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(UCDataCache.getDevTokenByUserId("u5"));
    }
}
