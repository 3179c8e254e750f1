package ctrip.android.basebusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/** Job: every screen's base puts itself on the page stack, so H5/RN "back to page" can close down to it. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripBaseActivityTest {

    /** A page that cannot rebuild itself from saved state. */
    public static class OneShotPage extends CtripBaseActivity {
        @Override
        public boolean supportResumeStatus() {
            return false;
        }
    }

    private static ActivityController<CtripBaseActivity> open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtripBaseActivity.class)
                .putExtra(ActivityStack.EXTRA_ACTIVITY_ID, id);
        return Robolectric.buildActivity(CtripBaseActivity.class, intent).setup();
    }

    @Test
    public void pagesStackUnderTheirIdsAndGoingBackClosesThoseAbove() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        CtripBaseActivity list = open("hotelList").get();
        CtripBaseActivity detail = open("hotelDetail").get();
        ActivityController<CtripBaseActivity> payController = open("pay");
        CtripBaseActivity pay = payController.get();
        List<String> ids = ActivityStack.getActivityStackList();
        assertEquals(Arrays.asList("hotelList", "hotelDetail", "pay"), ids.subList(ids.size() - 3, ids.size()));

        // An unknown id closes nothing; a known one (any case) closes every page above it.
        assertSame(pay, ActivityStack.goBack(pay, "nowhere"));
        assertFalse(detail.isFinishing());
        assertSame(list, ActivityStack.goBack(pay, "HOTELLIST"));
        assertTrue(detail.isFinishing());
        assertTrue(pay.isFinishing());
        assertFalse(list.isFinishing());

        payController.pause().stop().destroy();
        assertFalse(ActivityStack.getActivityStackList().contains("pay"));

        // Restored after the process died: a page that can't rebuild itself closes, others stay.
        Bundle saved = new Bundle();
        assertTrue(Robolectric.buildActivity(OneShotPage.class).setup(saved).get().isFinishing());
        assertFalse(Robolectric.buildActivity(CtripBaseActivity.class).setup(saved).get().isFinishing());
    }
}
