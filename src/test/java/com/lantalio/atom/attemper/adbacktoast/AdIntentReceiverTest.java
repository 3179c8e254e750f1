/*
 * Feeds partner intents straight into AdIntentReceiver and checks, on newly built activities,
 * whether a back button with the partner's label appears and where tapping it leads. The first
 * intent has no back URL, so no button shows. The second carries btn_name and a percent-encoded
 * backUrl; the next screen shows the button, and a click starts a VIEW intent with the decoded URL
 * and removes the button. The third uses the back_url spelling and a package that is not
 * installed, and an activity created earlier shows the default-labelled button after a pause and
 * resume.
 */
package com.lantalio.atom.attemper.adbacktoast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import com.lantalio.core.basectx.application.QApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import java.util.ArrayList;
import ctrip.foundation.FoundationContextHolder;

/** Ad back-toast: opened from a partner's ad, a "< partner" button leads back to it. */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application, as AttemperApp (which registers this receiver) runs on it.
@Config(application = QApplication.class)
public class AdIntentReceiverTest {

    /**
     * Wraps a VIEW intent for the URI under the "intent" extra of the receiver's event action.
     */
    private static Intent fromPartner(String uri) {
        Intent event = new Intent("GO_INTENT_EVENT_FROM_com.Qunar");
        event.putExtra("intent", new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return event;
    }

    @Test
    public void aBackUrlPutsTheBackButtonOnEveryScreenUntilTappedOpensThePartner() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        AdIntentReceiver receiver = new AdIntentReceiver(app);

        receiver.onReceive(app, fromPartner("qunaraphone://home?package=com.ss.android.ugc.aweme"));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertNull(findText(first.get().getWindow().getDecorView(), "< 返回"));

        receiver.onReceive(app, fromPartner("qunaraphone://home?btn_name=%E6%8A%96%E9%9F%B3"
                + "&backUrl=snssdk1128%3A%2F%2Fback%3Fid%3D7"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View back = findText(page.getWindow().getDecorView(), "< 抖音");
        assertNotNull(back);
        back.performClick();
        // Idles the main looper so any work the click posted runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent partner = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, partner.getAction());
        assertEquals("snssdk1128://back?id=7", partner.getDataString());
        assertNull(findText(page.getWindow().getDecorView(), "< 抖音"));

        // back_url spelling, no button name and an app not installed: the button says "返回".
        receiver.onReceive(app, fromPartner("qunaraphone://home?package=com.none&back_url=https%3A%2F%2Fm.partner.example%2F"));
        // The first activity was created before this intent arrived, so a pause and resume are
        // needed before it shows the button.
        first.pause().resume();
        assertNotNull(findText(first.get().getWindow().getDecorView(), "< 返回"));
    }

    /**
     * Returns the first view under root whose text contains the given text, or null.
     * FIND_VIEWS_WITH_TEXT matches without regard to case.
     */
    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
