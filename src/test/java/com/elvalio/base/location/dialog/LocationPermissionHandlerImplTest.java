package com.elvalio.base.location.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.KeptStatics;

/** The step every location request passes first: the guide dialog for a missing location permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPermissionHandlerImplTest {

    @Rule
    public final KeptStatics state = new KeptStatics(LocationPermissionHandlerImpl.class, FoundationContextHolder.class);

    @Test
    public void requestsGoOnOneAfterAnotherWhenTheGuideDialogIsCancelledAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // The page in front has closed, so the guide dialog has nowhere to show and is cancelled.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        FoundationContextHolder.correctCurrentActivity(closed);
        LocationPermissionHandlerImpl.isLocationGuideDialogShowing = false;
        LocationPermissionHandlerImpl.initPreLocationHandler();
        CTLocationManager.PreLocationHandler handler = CTLocationManager.getInstance().preLocationHandler;

        // Two manual high-accuracy requests without the location permission.
        int[] proceeded = new int[1];
        handler.beforeLocation(() -> proceeded[0]++, "", CTLocationType.Manual, true);
        assertEquals(1, proceeded[0]);
        handler.beforeLocation(() -> proceeded[0]++, "", CTLocationType.Manual, true);
        assertEquals(2, proceeded[0]);
    }
}
