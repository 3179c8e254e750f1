package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.TurboModules;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.KeptStatics;
import ctrip.foundation.SignedOutUser;

/** A page's "Channel" constants give the channel the app was set up with (its source id) at each read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeChannelModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    // The app's info and CRN's context config live in statics: put back what was there before.
    @Rule
    public final KeptStatics state = new KeptStatics(AppInfoConfig.class, FoundationLibConfig.class, CRNConfig.class);

    @Test
    public void constantsGiveTheConfiguredSourceIdAtEachRead() {
        Application app = RuntimeEnvironment.getApplication();
        // As AppInitializer does: the last argument is the source id.
        SignedOutUser.start(app, "8888");
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does: it gives the context config
        NativeChannelModule channel = TurboModules.module("Channel", new ReactApplicationContext(app));

        ReadableMap constants = channel.getConstantsV2();
        assertEquals("8888", constants.getString("sourceId"));
        assertEquals("", constants.getString("alianceId"));
        assertEquals("", constants.getString("telephone"));

        AppInfoConfig.setSourceId("9001");
        assertEquals("9001", channel.getConstantsV2().getString("sourceId"));
    }
}
