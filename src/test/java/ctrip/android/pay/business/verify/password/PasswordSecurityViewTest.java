package ctrip.android.pay.business.verify.password;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The password row that the mini-pay dialog fills from its number input. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class PasswordSecurityViewTest {

    @Test
    public void typingAfterASwitchToTheIntegralStyleWithoutBuildFillsTheRow() {
        Application app = RuntimeEnvironment.getApplication();
        PasswordSecurityView row = new PasswordSecurityView(app);
        EditText input = new EditText(app);
        input.addTextChangedListener(row.getmTextWatcher());

        row.setStyle(PasswordSecurityView.STYLE_INTEGARL);
        input.setText("12");

        assertEquals("12", row.getPassword());
    }
}
