/*
 * Exercises NativeShareModule.customShare, the React Native call that shows the share panel as a
 * dialog. The test fills the context holder, bus and share module, registers an SMS app, and opens
 * the panel from a ReactApplicationContext resumed on a plain activity. Tapping the SMS item found
 * by findByShareType starts SMSEntryActivity, which starts an ACTION_SENDTO composer with the text
 * and link joined; feeding RESULT_OK back yields the first reply. A second panel is closed with
 * its cancel button, and a dataList that is not a JSON array gets a third reply at once, so
 * replies grows by one per customShare call.
 */
package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.atom.crn.module.NativeShareModule;
import com.elvalio.base.share.ShareInit;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/**
 * The share panel as React Native opens it (module "Share", customShare): the chosen channel
 * (SMS) gets the text and the result goes back to JS; the cancel button answers "cancelled".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTShareDialogTest {

    /** The share module as the app's init sets it up (the platform keys are the manifest's, CTShare.set3rdData); CTShareTest and H5SharePluginV2Test set it up so too. */
    public static void readyToShare(Application app) {
        ShareInit.initShare();
        // Resets the shared CTShareUtil instance after the init, so each test that calls this
        // starts from the same share state.
        CTShareUtil.getInstance().resetInstance();
    }

    /** A device with an SMS app. */
    public static void smsApp(Application app) {
        // Registers a composer activity and an ACTION_SENDTO filter for the smsto scheme in the
        // shadow package manager, so an SMS intent resolves; without it the device has no app that
        // takes the message.
        ComponentName composerApp = new ComponentName("com.android.mms", "com.android.mms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composerApp);
        IntentFilter smsTo = new IntentFilter(Intent.ACTION_SENDTO);
        // Implicit intents are resolved only against filters that carry CATEGORY_DEFAULT, so the
        // filter needs it to match.
        smsTo.addCategory(Intent.CATEGORY_DEFAULT);
        smsTo.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composerApp, smsTo);
    }

    @Test
    public void theChosenChannelSharesAndTheResultOrCancelGoesBackToJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        readyToShare(app);
        smsApp(app);

        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Sets rnPage as the React context's current activity before the module is built on that
        // context.
        context.onHostResume(rnPage);
        NativeShareModule module = new NativeShareModule(context);
        // One SMS entry; the composer's sms_body is its text followed by its linkUrl, with the
        // text's trailing space as the separator.
        JSONArray dataList = new JSONArray().put(new JSONObject().put("shareType", "SMS")
                .put("title", "好价").put("text", "上海酒店 ").put("linkUrl", "https://m.ctrip.com/h"));
        WritableNativeMap params = new WritableNativeMap();
        params.putString("dataList", dataList.toString());
        params.putString("businessCode", "hotel");
        List<Object[]> replies = new ArrayList<>();
        // Each callback call appends its argument array: index 0 holds the error map and index 1
        // the result map, as read below.
        module.customShare(params, args -> replies.add(args));
        // Runs the posted work that shows the panel, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();

        // Searches the latest dialog's decor view for the item whose share_type tag is the SMS
        // channel.
        View smsItem = findByShareType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CTShare.CTShareType.CTShareTypeSMS);
        assertNotNull(smsItem);
        smsItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // SMSEntryActivity is started from the application context, so the application's shadow
        // records it, not rnPage's.
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());
        SMSEntryActivity smsEntry = Robolectric.buildActivity(SMSEntryActivity.class, entry).setup().get();
        Intent composer = shadowOf(smsEntry).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("上海酒店 https://m.ctrip.com/h", composer.getStringExtra("sms_body"));
        // RESULT_OK from the composer produces the single reply; its result map must carry
        // shareType "32", the value this test expects for the SMS channel.
        shadowOf(smsEntry).receiveResult(composer, Activity.RESULT_OK, null);
        assertEquals(1, replies.size());
        ReadableMap result = (ReadableMap) replies.get(0)[1];
        assertEquals("32", result.getString("shareType"));

        // The panel's cancel button: "cancelled" goes back to JS.
        module.customShare(params, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh panel is shown for the second call; its cancel button answers with an error map
        // and shareType "512".
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_cancel_btn1).performClick();
        assertEquals("分享被取消", ((ReadableMap) replies.get(1)[0]).getString("errorDesc"));
        assertEquals("512", ((ReadableMap) replies.get(1)[1]).getString("shareType"));

        // A data list that is no JSON array is refused at once.
        params.putString("dataList", "{}");
        module.customShare(params, args -> replies.add(args));
        // No looper idle before this: the refusal reply arrives during the customShare call
        // itself.
        assertEquals("customShare", ((ReadableMap) replies.get(2)[0]).getString("function"));
    }

    /** The share item of this channel in the shown share panel under v, or null. */
    public static View findByShareType(View v, CTShare.CTShareType type) {
        // Tags are compared by reference, which holds for enum constants. The view itself is
        // checked before its children, so the walk is depth-first and returns the first match in
        // child order, or null when nothing under v carries the tag.
        if (type == v.getTag(R.id.share_type)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByShareType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
