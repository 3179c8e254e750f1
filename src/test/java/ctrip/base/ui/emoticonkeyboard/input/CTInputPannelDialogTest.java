/*
 * Drives NativeInputPannelModule as React Native would, with a ReactApplicationContext whose
 * current activity is a plain FragmentActivity. A call without "pageid" opens nothing; a full call
 * opens the panel showing the given text and hint; a second call with the same pageid and tag
 * gives back the same dialog; pressing Send replies once with status 0 and the text, and closes
 * the panel. Every call is followed by idling the main looper, so the posted UI work has run
 * before the checks.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;
import ctrip.business.plugin.crn.module.NativeInputPannelModule;
import ctrip.foundation.FoundationContextHolder;

/**
 * The emoticon input panel as React Native opens it (module "InputPannel"): it shows the given
 * text, and Send hands the text back to JS and closes the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTInputPannelDialogTest {

    @Test
    public void thePanelShowsTheTextAndSendHandsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        CTEmoticon.init(app); // as AppInitializer.initBaseBusinessUI does
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Resuming the host makes the page the context's current activity, so the panel has a
        // screen to open on.
        context.onHostResume(page);
        NativeInputPannelModule module = new NativeInputPannelModule(context);
        // Each time a callback runs, its argument array is added here.
        List<Object[]> replies = new ArrayList<>();

        // No page id: no panel.
        WritableNativeMap noPage = new WritableNativeMap();
        noPage.putString("inputText", "x");
        module.showInputPannel(noPage, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog has been shown in this test yet, so null means the call without a page id
        // opened nothing.
        assertEquals(null, ShadowDialog.getLatestDialog());

        WritableNativeMap params = new WritableNativeMap();
        params.putString("pageid", "10650");
        params.putString("tag", "comment");
        params.putString("inputText", "很好玩");
        params.putString("inputHint", "说点什么");
        params.putString("keyboardType", "keyboard_emoji");
        module.showInputPannel(params, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The input field must hold both inputText and inputHint from the parameters.
        EditText input = panel.findViewById(R.id.et_input);
        assertEquals("很好玩", input.getText().toString());
        assertEquals("说点什么", input.getHint().toString());

        // The same page and tag reuse the panel.
        module.showInputPannel(params, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance, not a new dialog with the same content.
        assertSame(panel, ShadowDialog.getLatestDialog());

        panel.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply: neither the call without a page id nor the repeated show answered the
        // callback.
        assertEquals(1, replies.size());
        // The first argument holds the status and the second holds the text that was sent.
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals("很好玩", ((ReadableMap) replies.get(0)[1]).getString("text"));
        assertFalse(panel.isShowing());
    }
}
