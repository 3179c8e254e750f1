/*
 * Checks that one view can be shown in a dialog, closed with its dialog, and shown again in a
 * fresh dialog. Each show adds a new CtripBaseDialogFragment and idles the main looper, so the
 * fragment has its view and the content is attached before the parent is checked.
 */
package ctrip.base.component.dialog;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A view shown in a dialog by GSBaseActivity.addChildDialogView, closed, then shown again. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripBaseDialogFragmentTest {

    /** Shows the view in a new dialog the way GSBaseActivity.addChildDialogView does. */
    private static CtripBaseDialogFragment show(FragmentActivity host, View content) {
        CtripBaseDialogFragment dialog = new CtripBaseDialogFragment();
        dialog.setCtripContextView(content, View.NO_ID);
        // The commit is queued rather than run at once, so the idle that follows runs it.
        host.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theSameViewIsShownAgainAfterItsDialogClosed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setLayoutParams(new ViewGroup.LayoutParams(200, 100));

        CtripBaseDialogFragment first = show(host, content);
        // The dialog's own root view must be the content's direct parent.
        assertSame(first.getView(), content.getParent());
        first.dismiss();
        // Idling lets the dismissal run, so the first dialog is gone before the same view is
        // handed to a second one.
        shadowOf(Looper.getMainLooper()).idle();

        CtripBaseDialogFragment second = show(host, content);
        // The new dialog must have taken the view as its child.
        assertSame(second.getView(), content.getParent());
    }
}
