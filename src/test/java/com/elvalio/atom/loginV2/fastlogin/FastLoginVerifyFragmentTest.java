/*
 * Tests the password page that UserV2.fastLoginPwdCheck opens. A CTHTTPClient interceptor answers
 * only FastLoginRequest bodies, using the answer field, and records them in sent. Set-up saves a
 * user, a device token and a freshly generated RSA public key into UCDataCache. pwdCheck starts
 * the page through the plugin and runs the TransparentFragmentActivity it targets. reply hands the
 * finished page's result back to the RN page under request code 6, which yields what the RN
 * callback received. Tests type digits with press and then check the request, the decrypted
 * password, the retry dialog and the reply; reset removes the interceptor and clears the temporary
 * and login caches.
 */
package com.elvalio.atom.loginV2.fastlogin;

import static com.elvalio.atom.uc.UcTestKit.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.loginV2.crn.plugin.CRNUserPluginV2;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.base.widget.UCAlertDialog;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.backend.StandInEnvironment;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.crn.utils.ReactNativeJson;

/**
 * The six-digit password check RN asks for with UserV2.fastLoginPwdCheck: the half page shows the
 * account, sends the typed password sealed with the account's keys to fastLogin and hands the
 * logged-in user back; a wrong password offers to type again, an invalid device drops its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastLoginVerifyFragmentTest {

    /**
     * Callback arguments seen by the RN page; pwdCheck clears it so a test's reply sits at index
     * 0.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Every FastLoginRequest the page sends, in order.
     */
    private final List<FastLoginRequest> sent = new ArrayList<>();
    /** The server's answer to fastLogin. */
    private String answer;
    private Activity rnPage;
    private KeyPair keys;

    @Before
    public void registerThePluginAsTheBusDoes() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNUserPluginV2()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh 1024-bit RSA pair. The public half, Base64 with no line breaks, is saved as the
        // account's rsaPK, and the private half lets a test open what the page sealed.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        UserInfo user = new UserInfo();
        user.platOpenId = "u-fast";
        user.displayName = "张*三";
        UCDataCache.saveUserInfoAndDevToken(user, "dev-fast");
        UCDataCache.saveRsaTokenAndRsaPK("rsa-token-fast", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        // Returns false for any other body, so only fastLogin requests are answered here. A
        // fastLogin request is answered with status 200 and the answer JSON parsed as
        // UserLoginResponse.
        CTHTTPClient.setInterceptor((request, callback) -> {
            if (!(request.getBodyData() instanceof FastLoginRequest)) {
                return false;
            }
            sent.add((FastLoginRequest) request.getBodyData());
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            // answer is read only when the request arrives, so a test may set it after opening the
            // page as long as it does so before the sixth digit.
            response.responseBean = JSON.parseObject(answer, UserLoginResponse.class);
            callback.onResponse(response);
            return true;
        });
    }

    @After
    public void reset() {
        CTHTTPClient.setInterceptor(null);
        TemporaryCache.getInstance().clear();
        UCDataCache.clearInfoForLogout();
    }

    /** Calls UserV2.fastLoginPwdCheck and runs the page it opens for request code 6. */
    private Activity pwdCheck() {
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", "fastLoginPwdCheck", ReactNativeJson.convertJsonToMap(
                "{\"platOpenId\":\"u-fast\"}"), args -> replies.add(args), false);
        ShadowActivity.IntentForResult next = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(FastLoginVerifyFragment.class.getName(), next.intent.getStringExtra("_fragmentName_key"));
        assertEquals(6, next.requestCode);
        // Drives the host activity through create, start, postCreate and resume, then drains the
        // looper so the fragment is shown before any digits are pressed.
        Activity page = Robolectric.buildActivity(TransparentFragmentActivity.class, next.intent)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** What the RN page hears once the closed page's result reaches its host. */
    private ReadableMap reply(Activity page) {
        assertTrue(page.isFinishing());
        // Plays the closed page's result code and intent back under request code 6. The pending
        // plugin callback then answers the RN page.
        CtripActivityResultManager.getInstance().onActivityResult(rnPage, 6,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void theTypedPasswordIsSentEncryptedAndTheLoggedInUserHandedBack() throws Exception {
        Activity page = pwdCheck();
        View root = page.getWindow().getDecorView();
        // The page shows the displayName saved in set-up.
        assertEquals("张*三", ((TextView) root.findViewById(R.id.atom_uc_phone_tv)).getText().toString());
        answer = "{\"errorCode\":200,\"data\":{\"userInfo\":{\"platOpenId\":\"u-fast\",\"displayName\":\"张*三\","
                + "\"bindMobile\":\"138****0000\"},\"uCookie\":{\"_fx\":\"fx\",\"_fs\":\"fs\"},\"userSettingsConfig\":{}}}";
        // Five digits send nothing; the sixth completes the password and sends a single
        // FastLoginRequest.
        press(root, 1, 3, 5, 7, 9);
        assertTrue(sent.isEmpty());
        press(root, 2);
        FastLoginRequest request = sent.get(0);
        assertEquals("dev-fast", request.devToken);
        assertEquals("rsa-token-fast", request.rsaToken);
        assertEquals("1", request.verifyType);
        assertTrue(request.rsaRandom != null && request.rsaPwd != null); // sealed with the account's public key

        ReadableMap ok = reply(page);
        assertEquals(0, ok.getInt("statusCode"));
        assertEquals("138****0000", JSON.parseObject(ok.getString("userInfo")).getString("bindMobile"));
        // After the 200 answer, the returned user becomes the current account.
        assertEquals("u-fast", UCDataCache.getCurPlatOpenId());
    }

    @Test
    public void theServerGetsTheHashOfTheTypedPassword() throws Exception {
        answer = "{\"errorCode\":404,\"errorMsg\":\"密码错误\"}";
        press(pwdCheck().getWindow().getDecorView(), 1, 3, 5, 7, 9, 2);
        FastLoginRequest sent = this.sent.get(0);
        // What the server, holding the account's private key, opens: the device token and the hash of the typed password.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.decode(sent.rsaRandom, Base64.DEFAULT)), "AES"));
        assertEquals("dev-fast" + EncryptionUtils.getSHA256StrJava("u-fast135792"),
                new String(aes.doFinal(Base64.decode(sent.rsaPwd, Base64.DEFAULT)), StandardCharsets.UTF_8));
    }

    @Test
    public void aWrongPasswordOffersToRetypeAndAnInvalidDeviceDropsItsToken() throws Exception {
        Activity page = pwdCheck();
        View root = page.getWindow().getDecorView();
        // A 404 keeps the page open and shows the server's errorMsg in a UCAlertDialog.
        answer = "{\"errorCode\":404,\"errorMsg\":\"密码错误，还可以输入4次\"}";
        press(root, 1, 1, 2, 2, 3, 3);
        Dialog dialog = null;
        // Keeps the last UCAlertDialog among the shown dialogs, skipping dialogs of any other
        // type.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof UCAlertDialog ? shown : dialog;
        }
        assertEquals("密码错误，还可以输入4次",
                ((TextView) dialog.findViewById(R.id.atom_uc_dialog_content)).getText().toString());
        assertFalse(page.isFinishing());

        answer = "{\"errorCode\":400,\"errorMsg\":\"设备已失效\"}";
        Thread.sleep(510); // CFClickListener drops taps within 500 ms of the last one
        dialog.findViewById(R.id.atom_uc_dialog_left_btn).performClick(); // type again
        press(root, 1, 1, 2, 2, 3, 3);
        // The retyped six digits sent a second request. Its 400 answer ends the page with
        // statusCode 400 and deletes the stored device token for u-fast.
        assertEquals(2, sent.size());
        assertEquals(400, reply(page).getInt("statusCode"));
        assertNull(UCDataCache.getDevTokenByUserId("u-fast"));

        // Closing the page cancels.
        UCDataCache.saveUserInfoAndDevToken(UCDataCache.getUserInfoByPlatOpenId("u-fast"), "dev-fast");
        // Reopens the page with the device token restored on the line above, because the 400
        // answer removed it.
        Activity closed = pwdCheck();
        // Same wait as before, so that the close tap is not dropped for coming too soon.
        Thread.sleep(510);
        // The close button finishes the page as a cancel, and the reply's errorDesc carries the
        // cancel message.
        closed.findViewById(R.id.atom_uc_iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("操作取消", reply(closed).getString("errorDesc"));
    }
}
