/*
 * Feeds WeChat reply objects straight to WXEntryActivity.onResp and checks how each is reported.
 * Share replies go to the static share listener and share type on WXBaseEntryActivity, which the
 * test sets and clears after. A reply without a transaction id is not reported, and with no
 * listener a toast is shown instead. An auth reply is posted on the event center as
 * CtripWXRespEvent, carrying its error code and auth code.
 */
package com.elvalio.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.business.share.CTShare;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

/** The WeChat callback screen of the share entry turning WeChat replies into share results / events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /**
     * Both fields are static and shared by every entry page, so they are cleared so no later test
     * sees them.
     */
    @After
    public void reset() {
        WXBaseEntryActivity.shareResultListener = null;
        WXBaseEntryActivity.shareTypeEnum = null;
    }

    @Test
    public void shareAndAuthRepliesAreReported() throws Exception {
        List<Object[]> results = new ArrayList<>();
        // Records result, type and message for each call, so the count shows how many share
        // results were reported.
        WXBaseEntryActivity.shareResultListener = (result, type, msg) -> results.add(new Object[]{result, type, msg});
        WXBaseEntryActivity.shareTypeEnum = CTShare.CTShareType.CTShareTypeWeixinFriend;

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = 0;
        share.transaction = "t1";
        // Called directly on the page; no WeChat app is involved.
        activity.onResp(share);
        assertEquals(1, results.size());
        // With errCode 0 the test expects CTShareResultNone, paired with the share type set
        // beforehand.
        assertEquals(CTShare.CTShareResult.CTShareResultNone, results.get(0)[0]);
        assertEquals(CTShare.CTShareType.CTShareTypeWeixinFriend, results.get(0)[1]);
        assertTrue(activity.isFinishing());

        // without a transaction id the reply is not a share result
        WXEntryActivity second = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // The same reply reused without a transaction: the count stays at one.
        share.transaction = null;
        second.onResp(share);
        assertEquals(1, results.size());

        // no listener: a success toast
        WXBaseEntryActivity.shareResultListener = null;
        // No listener, but the transaction is set again: the result is shown as a toast, which
        // ShadowToast records.
        WXEntryActivity third = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        share.transaction = "t2";
        third.onResp(share);
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // login through WeChat: the auth code goes out as CtripWXRespEvent
        List<JSONObject> events = new ArrayList<>();
        // A key object for the registration, so finally can remove everything it registered.
        Object owner = new Object();
        CtripEventCenter.getInstance().register(owner, "CtripWXRespEvent", (tag, body) -> events.add(body));
        try {
            SendAuth.Resp auth = new SendAuth.Resp();
            // Both values go out unchanged in the event body, including the non-zero error code.
            auth.errCode = -2;
            auth.code = "code-1";
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(auth);
            assertEquals(1, events.size());
            assertEquals(-2, events.get(0).getInt("errCode"));
            assertEquals("code-1", events.get(0).getString("code"));
        } finally {
            // Unregistered even on failure so the listener does not reach other tests.
            CtripEventCenter.getInstance().unregisterAll(owner);
        }
    }
}
