/*
 * Puts a CtripLoadingLayout, declared with an error-layout attribute, into a bare activity and
 * moves it from loading to its error state. The error text and retry button are found in the
 * layout's last child, and a click on retry reaches the listener set with
 * setRefreashClickListener. It then shows a toast from a worker thread and checks that the toast
 * appears once the main looper has run.
 */
package ctrip.android.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.view.h5.R;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripLoadingLayoutTest {

    @Test
    public void loadingGivesWayToTheErrorLayerWhoseRetryIsHandedBackAndAToastShowsFromAnyThread()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // setup() takes the activity through create, start and resume, so it can take a content
        // view.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // As a screen layout declares it, with its error layout.
        CtripLoadingLayout layer = new CtripLoadingLayout(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.error_layout_normal_fail, "@layout/crn_error_part_layout").build());
        // The layout becomes the whole screen, so the views it adds are attached and clickable.
        screen.setContentView(layer);
        // Gets one entry per retry click, so its size counts the clicks.
        final List<String> retries = new ArrayList<>();
        layer.setRefreashClickListener(v -> retries.add("retry"));

        layer.showLoading();
        assertTrue(layer.getLoadingViewVisible());
        // Only the error text is set; the check below finds it in the error layer's text view.
        ResponseModel failed = new ResponseModel();
        failed.setErrorInfo("网络不给力");
        layer.showErrorInfo(failed, false);
        assertFalse(layer.getLoadingViewVisible());
        assertTrue(layer.getErrorViewVisible());
        // After showErrorInfo the error layer is the layout's last child; its text and button are
        // looked up inside it.
        View error = layer.getChildAt(layer.getChildCount() - 1);
        assertEquals("网络不给力", ((TextView) error.findViewById(R.id.load_layout_error_text)).getText().toString());
        error.findViewById(R.id.load_layout_refreash_btn).performClick();
        assertEquals(1, retries.size());

        // The toast is requested off the main thread; join waits for the worker to end, and idle()
        // then runs the main looper's pending tasks before the latest toast is read.
        Thread worker = new Thread(() -> ToastUtil.show("已复制"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
