/*
 * Calls NativeShareModule.oneShare for single channels and checks the intents and replies each one
 * produces. ready() fills the context holder, swaps in a signed-out BaseInfoProvider and runs the
 * share init. It also makes a plain activity current before building the module, and restore()
 * puts the provider and the shared statics back after each test. The oneShare helpers send a fixed
 * parameter map in which only the channel and title vary, collect every callback into replies and
 * run the main looper. E-mail goes through EmailEntryActivity and a chooser and replies once the
 * chooser's result returns; Copy fills the clipboard; OSMore starts a plain-text chooser and sends
 * no reply.
 */
package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.crn.module.NativeShareModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/** React Native's one-channel share (module "Share", oneShare) to e-mail, copy-link and the system share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTShareTest {
    /**
     * Captured when JUnit builds the test instance, before ready() replaces it, so restore can put
     * back whatever provider was there.
     */
    private final BaseInfoProvider savedProvider = FoundationLibConfig.getBaseInfoProvider();
    /**
     * Argument arrays from every oneShare callback; JUnit builds a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private NativeShareModule module;

    @After
    public void restore() {
        // The provider is a static field, so without this the signed-out provider would stay in
        // place for later tests in the same JVM.
        ReflectionHelpers.setStaticField(FoundationLibConfig.class, "baseInfoProvider", savedProvider);
        CTShareUtil.getInstance().resetInstance();
        FoundationContextHolder.correctCurrentActivity(null);
        // EmailEntryActivity keeps its listener and share type in static fields; clearing them
        // keeps a listener set in one test from being reached in another.
        EmailEntryActivity.shareResultListener = null;
        EmailEntryActivity.shareTypeEnum = null;
    }

    private Application ready() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The foundation init gives a provider (AppInitializer.initFoundation); signed out, no dialogs.
        ReflectionHelpers.setStaticField(FoundationLibConfig.class, "baseInfoProvider", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        CTShareDialogTest.readyToShare(app);
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike CTShareDialogTest, the React context is never resumed on an activity here; the
        // current activity is set through FoundationContextHolder instead.
        FoundationContextHolder.correctCurrentActivity(rnPage);
        module = new NativeShareModule(new ReactApplicationContext(app));
        return app;
    }

    private void oneShare(String shareType) {
        // Every test except the empty-title one shares under the same title, which the mail
        // subject and the chooser subject assertions expect.
        oneShare(shareType, "好价");
    }

    private void oneShare(String shareType, String title) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("shareType", shareType);
        // Empty imageUrl, ext, fileUrl and fileName mean no image or file goes with the share,
        // which leads OSMore to the plain-text chooser.
        params.putString("imageUrl", "");
        params.putString("title", title);
        params.putString("text", "上海酒店 ");
        params.putString("linkUrl", "https://m.ctrip.com/h");
        params.putString("businessCode", "hotel");
        params.putString("ext", "");
        params.putString("fileUrl", "");
        params.putString("fileName", "");
        module.oneShare(params, args -> replies.add(args));
        // Runs any start or reply the module posted before the test reads intents or replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailOpensTheMailComposerAndJsHearsTheEnd() {
        Application app = ready();
        oneShare("Email");
        // The entry activity is started from the application context, so the application's shadow
        // records it.
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailEntryActivity.class.getName(), entry.getComponent().getClassName());
        EmailEntryActivity email = Robolectric.buildActivity(EmailEntryActivity.class, entry).setup().get();
        // EmailEntryActivity starts a chooser that wraps the ACTION_SENDTO mail intent, read back
        // through EXTRA_INTENT.
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("好价", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("上海酒店 https://m.ctrip.com/h", mail.getStringExtra(Intent.EXTRA_TEXT));
        // No reply yet: JS is answered only when the chooser's result comes back.
        assertEquals(0, replies.size());

        // Back from the mail app: a mail app tells nothing, so "none" (0) for Email (64) goes back.
        shadowOf(email).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(1, replies.size());
        ReadableMap result = (ReadableMap) replies.get(0)[1];
        assertEquals("0", result.getString("shareResult"));
        assertEquals("64", result.getString("shareType"));
    }

    @Test
    public void copyFillsTheClipboardAndMoreOpensTheSystemShareSheet() {
        Application app = ready();
        oneShare("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the same text-plus-link string into the clipboard as the mail body.
        assertEquals("上海酒店 https://m.ctrip.com/h", clipboard.getText().toString());

        // No file to share: a plain-text chooser, which reports nothing back.
        oneShare("OSMore");
        // The chooser is started from the application context, so it is read from the
        // application's shadow.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("好价", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("上海酒店 https://m.ctrip.com/h", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, replies.size());
        // The chooser was the only start; nothing else was queued after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreWithoutATitleStillSendsTheMessage() {
        Application app = ready();
        // Same share with an empty title, to check the chooser still carries the body.
        oneShare("OSMore", "");

        // No file to share: the plain-text chooser, which must still carry the message and link.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // An empty title leaves EXTRA_SUBJECT unset rather than set to an empty string.
        assertNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("上海酒店 https://m.ctrip.com/h", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
