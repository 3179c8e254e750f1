/*
 * One Robolectric test drives CtripFragmentHolderActivity through startFrom: a plain activity
 * hands over a fragment with a tag, and the intent this starts is captured to build the holder.
 * The holder must show that very fragment instance under the tag. removeFragment returns false for
 * an unknown tag, matches a known one regardless of case, and the holder finishes once that
 * fragment is removed. A second holder built from the same intent, with nothing handed over,
 * finishes at once.
 */
package ctrip.android.basebusiness.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripFragmentHolderActivityTest {

    @Test
    public void aFragmentHandedToTheHolderIsShownOnceAndRemovedByItsTag() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment page = new Fragment();
        // The fragment object itself is handed over, so it cannot travel in the intent; the second
        // holder below shows the intent alone is not enough.
        CtripFragmentHolderActivity.startFrom(from, page, "orderList");

        // The shadow returns the intent that startFrom issued, which is reused for both holders.
        Intent started = shadowOf(from).getNextStartedActivity();
        CtripFragmentHolderActivity holder = Robolectric
                .buildActivity(CtripFragmentHolderActivity.class, started).setup().get();
        assertSame(page, holder.getSupportFragmentManager().findFragmentByTag("orderList"));
        assertFalse(holder.removeFragment("other"));
        // "ORDERLIST" still matches the tag "orderList".
        assertTrue(holder.removeFragment("ORDERLIST"));
        assertTrue(holder.isFinishing());

        // Started again without a handed-over fragment (e.g. restored by the system): it closes.
        CtripFragmentHolderActivity empty = Robolectric
                .buildActivity(CtripFragmentHolderActivity.class, started).setup().get();
        // With no fragment handed over, the holder has nothing to show and closes during setup.
        assertTrue(empty.isFinishing());
    }
}
