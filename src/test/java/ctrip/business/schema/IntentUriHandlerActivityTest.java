/*
 * Launches IntentUriHandlerActivity with ACTION_VIEW intents and checks where each link goes. A
 * React Native config path starts CRNBaseActivity with extras. An outside https link is handed on
 * as a plain ACTION_VIEW intent carrying the same data string. In both cases the handler finishes
 * itself. The bus is initialised with BusInit before the first link is opened.
 */
package ctrip.business.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.BusManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class IntentUriHandlerActivityTest {

    /**
     * setup() runs onCreate with the link. Idling the main looper then runs any start the handler
     * posted, so the returned activity's shadow already holds the next started intent.
     */
    private static Activity open(String url) {
        Activity page = Robolectric.buildActivity(IntentUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void anOutsideLinkOpensItsReactNativePageOrGoesBackToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());

        // A relative path with CRNModuleName and CRNType query parameters, as a React Native page
        // link.
        Activity crnLink = open("/rn_wallet/_crn_config?CRNModuleName=wallet&CRNType=1");
        Intent crn = shadowOf(crnLink).getNextStartedActivity();
        assertEquals("ctrip.android.reactnative.CRNBaseActivity", crn.getComponent().getClassName());
        assertTrue(crn.getExtras() != null);
        // The handler leaves itself on no back stack once it has handed the link on.
        assertTrue(crnLink.isFinishing());

        // A link the app does not handle itself: the same URL must come back unchanged in the
        // outgoing intent.
        Activity foreign = open("https://www.example.org/news");
        Intent system = shadowOf(foreign).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("https://www.example.org/news", system.getDataString());
        assertTrue(foreign.isFinishing());
    }
}
