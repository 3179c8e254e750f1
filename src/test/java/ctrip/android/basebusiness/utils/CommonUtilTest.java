/*
 * Tests for CommonUtil's toast helpers and its reflective field lookup. The toast test registers a
 * plain activity as the current page through FoundationContextHolder, and tearDown clears it
 * again. A short text uses the layout's toast_message view with the short duration and centre
 * gravity, and a very long text switches to the long duration. With notifications turned off,
 * showSingleToast puts the text into the page's decor view instead of adding a system toast, and
 * takes it out after the wait. The last test checks that getField also searches the superclass.
 */
package ctrip.android.basebusiness.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ctrip.android.basebusiness.R;
import ctrip.foundation.FoundationContextHolder;

/** The toast a page shows through CommonUtil: its text, how long it stays and where it is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    @After
    public void tearDown() {
        // Clears the page set as current in the test, so no later test sees this destroyed
        // activity.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageToastShowsTextLongerForLongTextAndInsideThePageWhenNotificationsAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);

        CommonUtil.showToast("已保存", true);
        // The main looper is idled so that anything the call posts there has run before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast shown = ShadowToast.getLatestToast();
        assertEquals("已保存", ((TextView) shown.getView().findViewById(R.id.toast_message)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, shown.getDuration());
        assertEquals(Gravity.CENTER, shown.getGravity());

        // Text wider than the screen stays for the long duration.
        CommonUtil.showToast("订单已提交，请在三十分钟内完成支付，超时订单将自动取消".repeat(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Two toasts so far: the short text and the long one.
        assertEquals(2, ShadowToast.shownToastCount());

        // Without notification permission the toast is drawn in the page's own window, then removed.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        CommonUtil.showSingleToast("已复制");
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 2, so no system toast was made for the third text.
        assertEquals(2, ShadowToast.shownToastCount());
        TextView inPage = page.getWindow().getDecorView().findViewById(R.id.toast_message);
        assertEquals("已复制", inPage.getText().toString());
        // 2000 ms of looper time is enough for the in-page toast view to be taken off again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(page.getWindow().getDecorView().findViewById(R.id.toast_message));
    }

    /**
     * Fare declares the only String field in this pair.
     */
    static class Fare {
        String currency = "CNY";
    }

    /**
     * ChildFare adds only an int, so a search limited to its own declared fields would find no
     * String.
     */
    static class ChildFare extends Fare {
        int amount = 80;
    }

    @Test
    public void aFieldDeclaredInTheParentClassIsFoundByItsType() {
        assertEquals("currency", CommonUtil.getField(ChildFare.class, String.class).getName());
    }
}
