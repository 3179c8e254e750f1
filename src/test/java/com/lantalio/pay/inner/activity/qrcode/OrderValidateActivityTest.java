package com.lantalio.pay.inner.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.InputView;

import ctrip.foundation.FoundationContextHolder;

/** A scanned order QR that asks for the order's phone opens OrderValidateActivity (QunaraphoneScheme "qr"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderValidateActivityTest {

    @Before
    public void setUp() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /** The intent OrderValidateActivity.startActivity builds, with the order phone and the schema to open. */
    private static ActivityController<OrderValidateActivity> open(String schema) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderValidateActivity.class)
                .putExtra(OrderValidateActivity.ORDER_PHONE, "13812345678")
                .putExtra(OrderValidateActivity.SCHEMA, schema);
        return Robolectric.buildActivity(OrderValidateActivity.class, intent).setup();
    }

    private static void validate(OrderValidateActivity page, String phone) {
        ((InputView) page.findViewById(R.id.pub_pay_phone_inputview)).getInputEditText().setText(phone);
        Button button = page.findViewById(R.id.pub_pay_bt_order_validate);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    @Test
    public void theRightPhoneOpensTheOrderAndAWrongOneIsRefused() {
        ActivityController<OrderValidateActivity> page = open("http://pay.example/order?id=1");
        Button button = page.get().findViewById(R.id.pub_pay_bt_order_validate);
        assertFalse(button.isEnabled());

        validate(page.get(), "13800000000");
        assertEquals(page.get().getString(R.string.pub_pay_tip_phone_number_notsame),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.pause().resume();
        assertFalse(page.get().isFinishing());

        // the same phone with spaces around: the order schema is opened, and coming back closes the page
        validate(page.get(), " 13812345678 ");
        page.pause().resume();
        assertTrue(page.get().isFinishing());

        // a schema of another app is not opened (what the order schema started is no concern here: it depends
        // on the router's JVM-wide set-up, DispatcherManager, which an earlier test may have initialised)
        shadowOf(page.get()).clearNextStartedActivities();
        ActivityController<OrderValidateActivity> other = open("evil://steal");
        validate(other.get(), "13812345678");
        assertNull(shadowOf(other.get()).getNextStartedActivity());
        other.pause().resume();
        assertFalse(other.get().isFinishing());
    }
}
