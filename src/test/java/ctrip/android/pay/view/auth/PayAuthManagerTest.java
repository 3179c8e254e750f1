/*
 * Runs PayAuthManager's auth type 1 on an empty PaymentCacheBean, which has no travelers.
 * startAuth must call the caller's callback exactly once before it returns.
 */
package ctrip.android.pay.view.auth;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/** After a payment, AuthTask asks PayAuthManager for the real-name dialog of the order's auth type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayAuthManagerTest {

    @Test
    public void travelerAuthWithoutTravelersAnswersTheCallerAtOnce() {
        PaySetUp.signedOut();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentCacheBean bean = new PaymentCacheBean();
        List<Integer> answers = new ArrayList<>();
        // The callback is the list's add method, so each answer becomes one list entry, and the
        // count is checked right after startAuth returns.
        PayAuthManager.newInstance(page, bean, 1, null, answers::add).startAuth();
        assertEquals(1, answers.size());
    }
}
