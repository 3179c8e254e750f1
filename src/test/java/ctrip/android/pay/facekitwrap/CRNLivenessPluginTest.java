package ctrip.android.pay.facekitwrap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CrnPluginCalls;
import ctrip.backend.StandInEnvironment;

/** A pay React Native page asks "Liveness.getSdkSupportChannels" which face-check channels the app can run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNLivenessPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();

    @Test
    public void channelsAreTheFaceSdksOnBoardInTheirOrder() throws Exception {
        // The liveness bus object registers its CRN plugin when it is first looked up.
        BusManager.findBusObject("liveness");
        // the app's foundation values, which pay's trace of the answer reads
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        Object[] reply = crn.answer(page, "Liveness", "getSdkSupportChannels", "{}");
        assertEquals(Arrays.asList("FACEPLUS_ANDROID_V5", "TX_ANDROID_V1", "TX_ANDROID_PRI_V2", "ALIFACE_ANDROID_V1"),
                JSON.parseObject((String) reply[0]).getJSONArray("sdkSupportChannels"));
    }
}
