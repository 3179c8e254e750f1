package com.lantalio.pay.inner.activity.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.RedEnvelopeExchangeParam;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.net.PayServiceMap;

import ctrip.foundation.FoundationContextHolder;

/**
 * Red envelope exchange (the manifest's RedEnvelopeExchangeActivity; nothing in the tree opens it
 * yet): a signed-out user is asked to log in, a signed-in one enters a code, and the pay server's
 * answer status decides what the dialog shows. The backend stand-in keeps no red envelopes and
 * refuses every code, so the pay server's answers are handed in as the request layer hands them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class RedEnvelopeExchangeActivityTest {

    @Before
    public void setUp() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GlobalEnv.getInstance().removeUserResultJson();
    }

    private static void signIn() {
        long inTwoDays = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        GlobalEnv.getInstance().putUserResultJson("{\"data\":{\"uinfo\":{\"uuid\":\"uu1\",\"userid\":\"1\","
                + "\"uname\":\"ann\",\"exptime\":\"" + inTwoDays + "\"}}}");
    }

    private static RedEnvelopeExchangeActivity open() {
        return Robolectric.buildActivity(RedEnvelopeExchangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedEnvelopeExchangeActivity.class)).setup().get();
    }

    private static void answer(RedEnvelopeExchangeActivity page, int status, String msg) {
        RedEnvelopeExchangeResult result = new RedEnvelopeExchangeResult();
        result.status = status;
        result.statusmsg = msg;
        NetworkParam param = new NetworkParam(new RedEnvelopeExchangeParam(), PayServiceMap.REDENVELOPE_EXCHANGE);
        param.result = result;
        page.onMsgSearchComplete(param);
    }

    private static boolean shown(RedEnvelopeExchangeActivity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aSignedOutUserLogsInFirstAndIsBackAtTheCodeInputOnlyIfSignedIn() {
        RedEnvelopeExchangeActivity page = open();
        assertTrue(shown(page, R.id.pub_pay_tv_big_tips));
        assertFalse(shown(page, R.id.pub_pay_et_code_input));
        page.findViewById(R.id.pub_pay_btn_submit).performClick();

        signIn();
        shadowOf(page).callOnActivityResult(1001, 0, null);
        assertTrue(shown(page, R.id.pub_pay_et_code_input));
        assertFalse(page.isFinishing());

        // back from the login page still signed out: the dialog closes
        GlobalEnv.getInstance().removeUserResultJson();
        RedEnvelopeExchangeActivity other = open();
        shadowOf(other).callOnActivityResult(1001, 0, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void theServerAnswerDecidesBetweenErrorShareLoginAndDone() {
        signIn();
        RedEnvelopeExchangeActivity page = open();
        assertTrue(shown(page, R.id.pub_pay_et_code_input));
        // only spaces: nothing is sent, the user is told to enter a code
        ((TextView) page.findViewById(R.id.pub_pay_et_code_input)).setText("   ");
        page.findViewById(R.id.pub_pay_btn_submit).performClick();
        TextView tip = page.findViewById(R.id.pub_pay_tv_err_tips);
        assertTrue(shown(page, R.id.pub_pay_tv_err_tips));
        assertEquals("您还没有输入兑换码！", tip.getText().toString());

        answer(page, 103, "code used");
        assertEquals("code used", tip.getText().toString());
        assertTrue(shown(page, R.id.pub_pay_tv_err_tips));

        answer(page, 201, "share to get one");
        assertFalse(shown(page, R.id.pub_pay_et_code_input));
        assertEquals("share to get one", ((TextView) page.findViewById(R.id.pub_pay_tv_big_tips)).getText().toString());

        // 601: the server ended the session, the login is dropped and the login prompt is back
        answer(page, 601, "");
        assertFalse(UCUtils.getInstance().userValidate());
        assertFalse(shown(page, R.id.pub_pay_et_code_input));
        assertTrue(shown(page, R.id.pub_pay_tv_big_tips));

        answer(page, 0, "");
        assertTrue(page.isFinishing());
        assertEquals(RedEnvelopeExchangeActivity.RESULT_CODE_FOR_REDENVELOPE_EXCHANGE, shadowOf(page).getResultCode());
    }
}
