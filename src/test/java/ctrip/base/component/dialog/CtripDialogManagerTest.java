/*
 * Shows a two-button dialog through CtripDialogManager on a host activity that implements
 * CtripHandleDialogFragmentEvent, then presses the positive button. The press must reach three
 * places: the container's callback, the host's handler with the dialog's tag, and the logging hook
 * as the code c_confirm. The dialog must then be removed. It also checks that showDialogFragment
 * returns null, and shows nothing, for a null model and for a finishing activity.
 */
package ctrip.base.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.business.sotp.CtripBussinessExchangeModel;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripDialogManagerTest {

    /** A screen that hosts two-button dialogs and hears which button was pressed, by tag. */
    public static class Host extends FragmentActivity implements CtripHandleDialogFragmentEvent {
        /**
         * Each press is recorded in order as "positive:" or "negative:" plus the tag, so a check
         * can tell both the button and the dialog.
         */
        final List<String> pressed = new ArrayList<>();

        @Override
        public void onPositiveBtnClick(String tag) {
            pressed.add("positive:" + tag);
        }

        @Override
        public void onNegtiveBtnClick(String tag) {
            pressed.add("negative:" + tag);
        }
    }

    @Test
    public void thePressedButtonIsHandedBackAndTheDialogCloses() {
        // Logging hooks as the start installs them.
        final List<String> traces = new ArrayList<>();
        // Only the codes and keys that reach the logging hook are collected into traces; the page
        // logs and the business hooks do nothing.
        BaseUIConfig.init(new BaseUIConfig.BaseUILogConfig() {
            public void logPage(String p, Map<String, Object> c) { }
            public void logPage(String p, Map<String, Object> c, Map<String, String> o) { }
            public void logCode(String code) { traces.add(code); }
            public void logTrace(String code, Map<String, Object> tags) { traces.add(code); }
            public void logTrace(String key, Object value, Map<String, String> tags) { traces.add(key); }
            public int createPageviewIdentify() { return 1; }
        }, new BaseUIConfig.BaseUIBusinessConfig() {
            public void goNext(Class c, CacheBean b, CtripBussinessExchangeModel m, androidx.fragment.app.Fragment f, FragmentActivity a) { }
            public Map<String, Integer> getConstantCode() { return new HashMap<>(); }
            public void getTargetNow(CtripBussinessExchangeModel m, androidx.fragment.app.Fragment f, FragmentActivity a) { }
        });
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final List<String> callbacks = new ArrayList<>();
        // The container carries this dialog's own callbacks, apart from the host's handler.
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.positiveClickCallBack = () -> callbacks.add("positive");
        container.negativeClickCallBack = () -> callbacks.add("negative");

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "logout");
        builder.setDialogContext("确认退出登录?").setPostiveText("退出").setNegativeText("再想想");
        CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(
                host.getSupportFragmentManager(), builder.creat(), container, null, host);
        // Idling runs the fragment transaction, so the dialog's view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = dialog.getView().findViewById(ctrip.android.basebusinessui.R.id.content_text);
        assertEquals("确认退出登录?", content.getText().toString());
        // The positive text is expected in the right-hand button.
        TextView positive = dialog.getView().findViewById(ctrip.android.basebusinessui.R.id.right_btn);
        assertEquals("退出", positive.getText().toString());
        positive.performClick();
        // Idling after the click lets the dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("positive", callbacks.get(0));
        assertEquals("positive:logout", host.pressed.get(0));
        // contains is used because other trace codes may also be logged during the show and the
        // press.
        assertTrue(traces.contains("c_confirm"));
        assertFalse(dialog.isAdded());

        // No model, or a finishing screen: nothing is shown.
        assertNull(CtripDialogManager.showDialogFragment(host.getSupportFragmentManager(), null, null, host));
        // After finish, the same model that was shown above must give null.
        host.finish();
        assertNull(CtripDialogManager.showDialogFragment(host.getSupportFragmentManager(), builder.creat(), null, host));
    }
}
