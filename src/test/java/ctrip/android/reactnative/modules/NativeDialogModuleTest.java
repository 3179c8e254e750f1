/*
 * Opens text and multiple-choice dialogs through the Dialog module on a resumed activity and
 * presses their buttons. Dialogs are shown from posted work, so shown idles the main looper and
 * takes the latest one. Each dialog adds one reply to replies, which is read by index. The text
 * map is reused for the second dialog with a long message and the scroll flag set, so only those
 * two keys differ. A text dialog answers status and true or false by button; a multiple choice
 * answers status, true and the indexes of the selected entries.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusinessui.R;
import ctrip.android.reactnative.TurboModules;

/** Dialog: a page's dialog shows over its activity and answers JS with the button pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeDialogModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * One reply per dialog, in the order the dialogs were answered.
     */
    private final List<Object[]> replies = new ArrayList<>();

    /**
     * One entry of a multiple choice, preselected or not.
     */
    private static WritableNativeMap choice(String text, boolean selected) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("text", text);
        map.putBoolean("isSelected", selected);
        return map;
    }

    /**
     * Runs posted work first, so the dialog just requested is the latest one.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void textAndChoiceDialogsShowOverThePageAndAnswerThePressedButton() {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the module an activity to show dialogs over.
        context.onHostResume(page);
        NativeDialogModule dialogs = TurboModules.module("Dialog", context);

        WritableNativeMap text = new WritableNativeMap();
        text.putString("title", "取消订单");
        text.putString("message", "确定取消该订单吗？");
        text.putString("textPositive", "确定");
        text.putString("textNegative", "再想想");
        dialogs.showDialogWithText(text, args -> replies.add(args));
        Dialog dialog = shown();
        assertTrue(dialog.isShowing());
        assertEquals("取消订单", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // A short message gets no movement method, so it does not scroll.
        assertNull(((TextView) dialog.findViewById(R.id.tv_message)).getMovementMethod());
        // The positive button of the horizontal button row.
        dialog.findViewById(R.id.tv_positive_h).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        // Status 0 and true for the positive button.
        assertEquals(Boolean.TRUE, replies.get(0)[1]);

        // A message over 300 characters scrolls when the page allows it; the negative button answers false.
        text.putBoolean("autoEnableMessageScroll", true);
        // Builds a 301-character message: the array starts as 301 null characters, and each
        // becomes the same visible character, one over the 300 limit.
        text.putString("message", new String(new char[301]).replace('\0', '长'));
        dialogs.showDialogWithText(text, args -> replies.add(args));
        dialog = shown();
        // The message is long enough and the flag is set, so it scrolls.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getMovementMethod() instanceof ScrollingMovementMethod);
        dialog.findViewById(R.id.tv_negative_h).performClick();
        // The negative button answers false.
        assertEquals(Boolean.FALSE, replies.get(1)[1]);

        // A multiple choice answers true and the indexes of the chosen entries.
        WritableNativeMap multi = new WritableNativeMap();
        WritableNativeArray entries = new WritableNativeArray();
        entries.pushMap(choice("早餐", true));
        entries.pushMap(choice("接机", false));
        // Entries 0 and 2 start selected; the middle one does not.
        entries.pushMap(choice("延迟退房", true));
        multi.putString("title", "附加服务");
        multi.putArray("selectConfigs", entries);
        dialogs.showDialogWithMutilChoice(multi, args -> replies.add(args));
        dialog = shown();
        // Confirming without changing anything keeps the preselected entries.
        dialog.findViewById(R.id.tv_select).performClick();
        assertEquals(Boolean.TRUE, replies.get(2)[1]);
        ReadableArray chosen = (ReadableArray) replies.get(2)[2];
        assertEquals(2, chosen.size());
        assertEquals(0, chosen.getInt(0));
        // Indexes 0 and 2, the two entries marked selected.
        assertEquals(2, chosen.getInt(1));
        // The dialog closes after confirm.
        assertFalse(dialog.isShowing());
    }
}
