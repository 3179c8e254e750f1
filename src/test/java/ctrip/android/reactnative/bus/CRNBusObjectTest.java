/*
 * Sends the CRN "reactnative/..." Bus calls from a plain activity after bus and CRN init. The
 * START_CRN_CONTAINER call with a URL string must start CRNBaseActivity carrying that URL, and
 * that container must then come up with its fragment. START_CRN_ACTIVITY with a string, and
 * START_CRN_CONTAINER without a URL, must return FALSE and start nothing.
 */
package ctrip.android.reactnative.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** A page's "reactnative/START_CRN_CONTAINER" Bus call opens the CRN container for its URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNBusObjectTest {

    /**
     * The first path segment, rn_trip, is what getProductName must return.
     */
    private static final String URL = "/rn_trip/_crn_config?CRNModuleName=trip&CRNType=1&title=abc";

    @Test
    public void startContainerOpensCrnPageWithItsUrlAndBadCallsOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        // The Bus calls below only reach the CRN handlers once this init has run after
        // BusManager.init.
        CRNInitializer2.init(); // as AppInitializer's CRN init does
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // callData answers TRUE only when the container was started; the started intent is then
        // taken from the page's shadow.
        assertEquals(Boolean.TRUE, Bus.callData(page, "reactnative/START_CRN_CONTAINER", URL));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), started.getComponent().getClassName());
        CRNURL crnurl = RNUtils.getCRNURLFromIntent(started);
        assertEquals(URL, crnurl.getUrl());
        assertEquals("rn_trip", crnurl.getProductName());
        // The start comes from an activity context, so the intent carries no
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The container starts the page's application itself and hosts its fragment.
        CRNBaseActivity container = Robolectric.buildActivity(CRNBaseActivity.class, started).setup().get();
        assertFalse(container.isFinishing());
        assertNotNull(container.getCRNBaseFragment());

        // START_CRN_ACTIVITY wants a CRNURL; a string, or no URL, opens nothing.
        assertEquals(Boolean.FALSE, Bus.callData(page, "reactnative/START_CRN_ACTIVITY", URL));
        assertEquals(Boolean.FALSE, Bus.callData(page, "reactnative/START_CRN_CONTAINER"));
        // getNextStartedActivity removes each intent it returns, and the container's intent was
        // taken earlier, so null here means neither bad call started anything.
        assertNull(shadowOf(page).getNextStartedActivity());
        // A page that is not a CRN container is told so.
        assertFalse((Boolean) Bus.callData(null, "reactnative/isRNContainer", page));
    }
}
