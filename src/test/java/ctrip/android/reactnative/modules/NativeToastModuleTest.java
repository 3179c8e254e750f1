/*
 * Calls showWithCallback on the "Toast" module, lets the main looper run the show, and checks the
 * toast's custom view text, a single success reply and a non-empty token. It then passes that
 * token to hide, and checks through Robolectric's toast shadow that this same toast was cancelled.
 * The token is what ties a hide call to the toast that was shown.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.R;
import ctrip.android.reactnative.TurboModules;

/** A page's Toast.showWithCallback shows the text and answers a token that hide takes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeToastModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    @Test
    public void showWithCallbackShowsTextAndAnswersTokenThatHideCancels() {
        Application app = TurboModules.app();
        NativeToastModule toast = TurboModules.module("Toast", new ReactApplicationContext(app));
        List<Object[]> replies = new ArrayList<>();

        WritableNativeMap params = new WritableNativeMap();
        params.putString("text", "已收藏");
        toast.showWithCallback(params, args -> replies.add(args));
        // The toast is shown in work posted to the main thread, so before this getLatestToast
        // would not yet see it.
        shadowOf(Looper.getMainLooper()).idle();

        Toast shown = ShadowToast.getLatestToast();
        // The text is read from the toast_message view inside the toast's custom view, since that
        // is where the module places it.
        assertEquals("已收藏", ((TextView) shown.getView().findViewById(R.id.toast_message)).getText().toString());
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        // The token comes in the second reply argument and is passed to hide unchanged.
        String token = ((ReadableMap) replies.get(0)[1]).getString("token");
        assertFalse(token.isEmpty());

        WritableNativeMap hide = new WritableNativeMap();
        hide.putString("token", token);
        // hide takes no callback, so its only observable effect is on the toast.
        toast.hide(hide);
        shadowOf(Looper.getMainLooper()).idle();
        // Checked on the shadow of the same Toast object that was shown, after the main looper has
        // run the hide.
        assertEquals(true, shadowOf(shown).isCancelled());
    }
}
