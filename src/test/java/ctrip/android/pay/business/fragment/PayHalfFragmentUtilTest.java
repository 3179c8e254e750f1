/*
 * Checks that PayHalfFragmentUtil.removeFragment also removes a fragment added as a full page in
 * the content view with a back stack entry.
 */
package ctrip.android.pay.business.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pay pages opened and closed through the half-screen helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayHalfFragmentUtilTest {

    @Test
    public void closingAPageOpenedAsAFullPageRemovesIt() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = page.getSupportFragmentManager();
        Fragment smsPage = new Fragment();
        // A full page goes into the content view with a back stack entry, and no half-screen home.
        manager.beginTransaction().add(android.R.id.content, smsPage, "sms").addToBackStack("sms").commit();
        // commit() is asynchronous; idling the main looper applies the transaction before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.findFragmentByTag("sms"));

        // After removal the looper is idled again, so the result is checked once the removal has
        // run.
        PayHalfFragmentUtil.INSTANCE.removeFragment(manager, smsPage);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag("sms"));
    }
}
