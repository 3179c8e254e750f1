/*
 * Opens the bind-phone page as the login flow does, with a LoginDao holding the server's phone
 * number, and works it through its input and buttons. next() taps Next and checks that the SMS
 * page is started with request code 3 and a BindPhoneDao holding the number and country 86. One
 * test returns a success from the SMS page and checks that it is passed on. The other edits the
 * masked number, which clears it, types a new number, and closes a second page to check the cancel
 * result.
 */
package com.elvalio.atom.uc.page.support.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.model.net.dataholder.BindPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ctrip.foundation.FoundationContextHolder;

/**
 * Bind phone (opened by login or partner login when the server answers 411): shows the server's
 * number masked, sends the number to the SMS-code page and hands that page's result back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindPhoneActivityTest {

    /** Opens the page as the login presenters do, with their data holder. */
    private static BindPhoneActivity open(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        LoginDao dao = new LoginDao();
        dao.phone = phone;
        // The same extra key that the page uses when it passes its BindPhoneDao on to the SMS
        // page.
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("key_bundle_data_holder", dao);
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private static InputView phoneInput(Activity page) {
        return page.findViewById(R.id.atom_uc_login_phone_edit);
    }

    /** Taps Next; returns the SMS-code page it opens and the number sent to it. */
    private static ShadowActivity.IntentForResult next(BindPhoneActivity page, String expectedPhone) {
        page.findViewById(R.id.atom_uc_login_btn_next).performClick();
        ShadowActivity.IntentForResult sms = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SMSVCodeVerifyActivity.class.getName(), sms.intent.getComponent().getClassName());
        assertEquals(3, sms.requestCode);
        BindPhoneDao sent = (BindPhoneDao) sms.intent.getSerializableExtra("key_bundle_data_holder");
        assertEquals(expectedPhone, sent.phone);
        // The number goes out with country 86 even though the page was given only a phone.
        assertEquals("86", sent.country);
        return sms;
    }

    @Test
    public void theServersNumberIsShownMaskedAndSentToTheSmsPageWhoseResultGoesBack() {
        BindPhoneActivity page = open("13900001111");
        // The first three and last four digits stay and the middle four become asterisks:
        // 13900001111 shows as 139****1111. The SMS page still gets the full number.
        assertEquals("139****1111", phoneInput(page).getInput());
        ShadowActivity.IntentForResult sms = next(page, "13900001111");

        // The SMS page's result is passed up unchanged: RESULT_OK with statusCode 0.
        shadowOf(page).receiveResult(sms.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("statusCode", -1));
    }

    @Test
    public void editingTheMaskedNumberAsksForAWholeNewOneAndClosingCancels() {
        BindPhoneActivity page = open("13900001111");
        android.view.View nextButton = page.findViewById(R.id.atom_uc_login_btn_next);
        assertTrue(nextButton.isEnabled());
        // Typing one more digit into the masked number clears the whole field and disables Next.
        phoneInput(page).getInputEditText().append("5");
        assertEquals("", phoneInput(page).getInput());
        assertFalse(nextButton.isEnabled());
        // Ten digits keep Next disabled. The eleventh digit appended below makes 13700002222,
        // which is the number sent on.
        phoneInput(page).getInputEditText().setText("1370000222");
        assertFalse(nextButton.isEnabled());
        phoneInput(page).getInputEditText().append("2");
        next(page, "13700002222");

        BindPhoneActivity closed = open("13900001111");
        // Closing counts as a cancel: RESULT_CANCELED with statusCode 1.
        closed.findViewById(R.id.atom_uc_login_phone_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertEquals(1, shadowOf(closed).getResultIntent().getIntExtra("statusCode", -1));
    }
}
