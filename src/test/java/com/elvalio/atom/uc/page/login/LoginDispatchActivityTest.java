package com.elvalio.atom.uc.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.page.login.model.FetchMobileMatchRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.backend.StandInEnvironment;

/**
 * One-key (carrier) login: when the carrier lookup has given a masked number, the login dispatcher
 * opens the login page in its one-key view; the one-key button asks the carrier SDK for a token,
 * which is sent to fetchMobileAndMatchAcc, and a failed token falls back to typing the number.
 * The carrier SDK is a stand-in (stubs/com/cmic) that answers every call with "not supported", so
 * the number it would have found is put in the manager's cache, where the launch prefetch
 * (UCInitApp) keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginDispatchActivityTest {

    private final List<FetchMobileMatchRequest> sent = new ArrayList<>();

    @After
    public void reset() throws Exception {
        CTHTTPClient.setInterceptor(null);
        cachedCarrierNumber(null);
    }

    private static void cachedCarrierNumber(String masked) throws Exception {
        Field f = QuickLoginManager.class.getDeclaredField("mSecurityPhone");
        f.setAccessible(true);
        f.set(QuickLoginManager.getInstance(), masked);
    }

    private static void tap(View v) throws InterruptedException {
        // CFClickListener drops taps within 500 ms of the last one.
        Thread.sleep(510);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String toastText() {
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : textIn(v);
    }

    private static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(textIn(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void aKnownCarrierNumberOpensOneKeyLoginWhoseTokenIsSentOrWhoseFailureFallsBackToThePhoneEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        CTHTTPClient.setInterceptor((request, callback) -> {
            if (request.getBodyData() instanceof FetchMobileMatchRequest) {
                sent.add((FetchMobileMatchRequest) request.getBodyData());
                return true;
            }
            return false;
        });
        cachedCarrierNumber("138****5678");

        LoginDispatchActivity dispatch = Robolectric.buildActivity(LoginDispatchActivity.class,
                new Intent(app, LoginDispatchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewSwitcher switcher = page.findViewById(R.id.atom_uc_login_view_switcher);
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals("138****5678", ((InputView) page.findViewById(R.id.atom_uc_quick_login_phone_edit)).getInput());
        TextView protocol = page.findViewById(R.id.atom_uc_login_protocol_text);
        assertTrue(protocol.getText().toString(), protocol.getText().toString().endsWith("和《中国移动认证服务条款》"));

        // Not before the agreements are accepted.
        View oneKey = page.findViewById(R.id.atom_uc_quick_login_btn_next);
        ((CheckBox) page.findViewById(R.id.atom_uc_login_protocol_check)).setChecked(false);
        tap(oneKey);
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.atom_uc_login_protocol_check)).setChecked(true);

        // The token the carrier SDK hands back goes to the account match with the operator code.
        page.onQuickLoginToken("carrier-token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals("carrier-token-1", sent.get(0).mobileToken);
        assertEquals("0", sent.get(0).mobileType);

        // The SDK stand-in refuses a token: the page says so and switches to typing the number.
        tap(oneKey);
        assertEquals("一键登录失败，请使用其他方式登录", toastText());
        assertEquals(1, switcher.getDisplayedChild());
        assertFalse(protocol.getText().toString().contains("中国移动认证服务条款"));
        assertEquals(1, sent.size());
    }
}
