package com.elvalio.atom.uc.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.backend.StandInEnvironment;

/** The native login page: reached from the login dispatcher, it takes a phone number and asks for the SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Test
    public void thePhoneLoginAsksForTheSmsCodeOnlyForAnAgreedValidNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        Activity dispatch = Robolectric.buildActivity(LoginDispatchActivity.class,
                new Intent(app, LoginDispatchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        View root = page.getWindow().getDecorView();
        EditText phone = ((InputView) root.findViewById(R.id.atom_uc_login_phone_edit)).getInputEditText();
        View next = root.findViewById(R.id.atom_uc_login_btn_next);
        CheckBox agree = root.findViewById(R.id.atom_uc_login_protocol_check);
        // The button and the agreement are on the screen, at their size (the field's line once filled the page).
        shadowOf(Looper.getMainLooper()).idle();
        for (View control : new View[]{next, agree}) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control.isShown() && control.getHeight() > 0 && at[1] + control.getHeight() <= root.getHeight());
        }
        assertEquals("下一步", ((TextView) next).getText().toString());

        phone.setText("1381234567");
        assertFalse(next.isEnabled());
        phone.setText("13812345678");
        assertTrue(next.isEnabled());

        // Without the protocol agreed, or with a number that is no mobile number: no SMS page.
        agree.setChecked(false);
        click(next);
        assertNull(shadowOf(page).getNextStartedActivity());
        agree.setChecked(true);
        phone.setText("23812345678");
        click(next);
        assertNull(shadowOf(page).getNextStartedActivity());

        phone.setText("13812345678");
        click(next);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(SMSVCodeVerifyActivity.class.getName(), sms.getComponent().getClassName());
    }

    private static void click(View v) throws InterruptedException {
        // The page drops taps within 500 ms of the last one (by the wall clock), as on a device.
        Thread.sleep(510);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
