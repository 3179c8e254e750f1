/*
 * Shows a PromptDialog over a FragmentActivity, then recreates the activity and checks that its
 * fragment manager no longer holds a fragment under the dialog's tag. The message and the button
 * listener go to the builder, and the test name says the recreated dialog has lost them. The
 * expected outcome is therefore that the dialog is dropped, not restored empty.
 */
package ctrip.android.pay.foundation.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A prompt shown over a page, and the page recreated (rotation) while it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromptDialogTest {

    @Test
    public void recreatedPageDropsThePromptThatLostItsMessageAndButtons() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        new PromptDialog.Builder(page.getSupportFragmentManager())
                .setMessage("Set a password?")
                .setSingleButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
        // Fragment transactions commit on the main looper; idling it runs the show before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(PromptDialog.Companion.getTAG()));

        FragmentActivity again = controller.recreate().get();
        // Idle again so the recreated fragment manager has run any pending removal before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(PromptDialog.Companion.getTAG()));
    }
}
