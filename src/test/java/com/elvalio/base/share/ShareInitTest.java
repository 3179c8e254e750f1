/*
 * Checks the config source that ShareInit.initShare installs in the share module's config. The
 * source answers the IM questions by calling the chat part over the Bus, so answers change with
 * what is registered under "chat" and with the static chatAnswer that ChatBus returns. Before any
 * chat part is registered, the source reports no IM user and no list. Foreground state and the
 * promo config come from the app itself rather than from the Bus.
 */
package com.elvalio.base.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.business.share.util.CTShareConfig;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** The share entry's init: the config source the share module asks for IM data and promo config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareInitTest {

    /**
     * Static so the test can change what the registered ChatBus answers without registering it
     * again.
     */
    private static Object chatAnswer;
    private static final JSONArray CONVERSATIONS = new JSONArray().put("c1");

    /** The chat part as the share module reaches it by Bus name. */
    public static class ChatBus extends BusObject {
        public ChatBus() {
            // The registered name; the job keys it answers all begin with it.
            super("chat");
        }

        @Override
        public Object doDataJob(Context context, String jobKey, Object... params) {
            if ("chat/getLatestConversationOnJson".equals(jobKey)) {
                // A count of zero or less yields a non-array, which the source must turn into
                // null.
                return ((Integer) params[0]) > 0 ? chatAnswer : "not an array";
            }
            // bIMUser is true only while chatAnswer is a JSONArray, so setting it to null flips
            // isIMUser to false.
            return "chat/bIMUser".equals(jobKey) ? chatAnswer instanceof JSONArray : null;
        }

        @Override
        public Object doURLJob(Context context, String url) {
            return null;
        }

        @Override
        public void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener l, Object... params) {
        }

        @Override
        public void doAsyncURLJob(Context context, String url, AsyncCallResultListener l) {
        }
    }

    @Test
    public void configSourceAnswersFromChatAndConfig() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setApplication(RuntimeEnvironment.getApplication());
        BusManager.init(new BusInit());
        ShareInit.initShare();
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();

        // no chat part yet: not an IM user, no list
        assertFalse(source.isIMUser());
        // No Bus object is registered under "chat" yet, so both answers fall back to false and
        // null.
        assertNull(source.getIMList(5));

        Bus.register(new ChatBus());
        chatAnswer = CONVERSATIONS;
        assertTrue(source.isIMUser());
        // assertSame: the source returns the very array the chat part gave, not a copy.
        assertSame(CONVERSATIONS, source.getIMList(5));
        assertNull(source.getIMList(0)); // an answer that is not a JSONArray
        chatAnswer = null;
        assertFalse(source.isIMUser());

        // Robolectric's application is expected to count as in the foreground here.
        assertTrue(source.isAppOnForegroundFroShare());
        // No config named CTShareActivity is present in the test, so there is no promo.
        assertNull(source.getPromoFromMobileConfig()); // no "CTShareActivity" config
    }
}
