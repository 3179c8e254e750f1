/*
 * Exercises the "InputPannel" turbo module. showInputPannel keeps one dialog per page id and tag.
 * A repeat call reuses that dialog with the new text and takes over the pending callback, so Send
 * answers only the latest call. releaseInputPannel drops a panel so the next show builds a new
 * one, and a call with an empty page id shows nothing. Dialogs are found through Robolectric's
 * latest-dialog record after idling, so the checks compare dialog identities.
 */
package ctrip.business.plugin.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.activity.ComponentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.commoncomponent.R;
import ctrip.android.reactnative.TurboModules;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;

/** A page's InputPannel: one input panel per page and tag, whose Send answers the page's latest call with the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeInputPannelModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Read when the test instance is created, before CTEmoticon.init runs, so tearDown can put
     * back the emoticon utilities' app for later tests.
     */
    private final Application emoticonAppBefore = EmoticonKeyboardUtils.getApp();

    @After
    public void tearDown() throws Exception {
        EmoticonKeyboardUtils.init(emoticonAppBefore);
    }

    /**
     * Every call here uses this map. Only pageid, tag and inputText vary, and pageid and tag pick
     * the panel.
     */
    private static WritableNativeMap panel(String pageId, String tag, String text) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("pageid", pageId);
        params.putString("tag", tag);
        params.putString("inputText", text);
        params.putString("keyboardType", "keyboard_system");
        return params;
    }

    /**
     * Showing happens through posted work, so the looper is idled first. Because the latest dialog
     * is the last one shown, a call that shows nothing leaves the earlier dialog as the result.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void panelIsKeptPerPageAndTagAndSendAnswersTheLatestCall() throws Exception {
        Application app = TurboModules.app();
        CTEmoticon.init(app); // as AppInitializer does
        turbo.register(); // as CRNInitializer2 does at start-up
        ReactApplicationContext context = new ReactApplicationContext(app);
        ComponentActivity page = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        context.onHostResume(page);
        NativeInputPannelModule input = TurboModules.module("InputPannel", context);

        // The panel shows the page's text; Send answers with what was typed and closes the panel.
        input.showInputPannel(panel("10650", "comment", "房间很干净"), args -> replies.add(new Object[]{"first", args[1]}));
        Dialog first = shown();
        assertTrue(first.isShowing());
        assertEquals("房间很干净", ((EditText) first.findViewById(R.id.et_input)).getText().toString());
        // This is the same page and tag, so the same dialog must come back showing the new text.
        input.showInputPannel(panel("10650", "comment", "早餐不错"), args -> replies.add(new Object[]{"second", args[1]}));
        assertSame(first, shown());
        first.findViewById(R.id.tv_send).performClick();
        // A single reply tagged "second" shows that the first call's callback was replaced and
        // never answered.
        assertEquals(1, replies.size());
        assertEquals("second", replies.get(0)[0]);
        assertEquals("早餐不错", ((ReadableMap) replies.get(0)[1]).getString("text"));
        assertFalse(first.isShowing());

        // Another tag gets its own panel; a released panel is built anew; a call without page id shows nothing.
        input.showInputPannel(panel("10650", "reply", "谢谢"), args -> { });
        Dialog reply = shown();
        assertNotSame(first, reply);
        // Release is keyed by page and tag, and the text plays no part, so null is passed.
        input.releaseInputPannel(panel("10650", "comment", null));
        input.showInputPannel(panel("10650", "comment", "再来"), args -> { });
        Dialog again = shown();
        assertNotSame(first, again);
        assertNotSame(reply, again);
        // With an empty page id, no dialog is shown, so the latest dialog stays the one from the
        // call above.
        input.showInputPannel(panel("", "comment", "无页"), args -> { });
        assertSame(again, shown());
    }
}
