package com.elvalio.atom.uc.page.login;

import static com.elvalio.atom.uc.UcTestKit.setPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.model.cache.UCDataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ctrip.backend.StandInEnvironment;

/**
 * One-key (carrier) login: with a SIM in the device, the carrier SDK stand-in (stubs/com/cmic) gives
 * its masked number, and the login dispatcher opens the login page in its one-key view; the one-key
 * button has the SDK hand a token for the number, which the backend stand-in reads back at
 * fetchMobileAndMatchAcc and signs the number's user in with (a new number sets its password first).
 * Runs in a JVM of its own: the app keeps the SDK, and the device it asks, for the JVM's life.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginDispatchActivityTest {

    @After
    public void tearDown() {
        UCDataCache.clearInfoForLogout();
    }

    private static void tap(View v) throws InterruptedException {
        // CFClickListener drops taps within 500 ms of the last one.
        Thread.sleep(510);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void withASimOneKeyLoginSignsInWithTheDevicesNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        TelephonyManager sim = app.getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(sim).setSimOperator("46000"); // China Mobile
        shadowOf(sim).setLine1Number("+8613912345678");

        LoginDispatchActivity dispatch = Robolectric.buildActivity(LoginDispatchActivity.class,
                new Intent(app, LoginDispatchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewSwitcher) page.findViewById(R.id.atom_uc_login_view_switcher)).getDisplayedChild());
        assertEquals("139****5678", ((InputView) page.findViewById(R.id.atom_uc_quick_login_phone_edit)).getInput());
        TextView protocol = page.findViewById(R.id.atom_uc_login_protocol_text);
        assertTrue(protocol.getText().toString(), protocol.getText().toString().endsWith("和《中国移动认证服务条款》"));

        // Not before the agreements are accepted.
        View oneKey = page.findViewById(R.id.atom_uc_quick_login_btn_next);
        CheckBox agree = page.findViewById(R.id.atom_uc_login_protocol_check);
        agree.setChecked(false);
        tap(oneKey);
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);
        tap(oneKey);

        // A number new to the service sets its password, then is signed in as the SIM's number.
        StandInEnvironment.idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        setPassword(page, 5, 1, 8, 2, 7, 3);
        StandInEnvironment.idleUntil(() -> UCDataCache.getUserInfo().ifValidate());
        assertEquals("13912345678", UCDataCache.getUserInfo().bindMobile);
    }
}
