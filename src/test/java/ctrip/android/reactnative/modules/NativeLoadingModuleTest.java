/*
 * Drives the "Loading" module against a real container activity that a bus call starts. It shows
 * and hides the container's promotion loading view, then opens a mask dialog and closes it twice.
 * The setup registers the bus, gives CRN its UI config and installs a silent UI log. It then
 * builds the container from the intent the bus call started and resumes a React context on it.
 * After each module call it idles the main looper, because the module's view work lands there.
 * tearDown destroys the container and restores the UI config captured when the test instance was
 * built.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.crn.setup.CRNInitializer2;
import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.TurboModules;
import ctrip.business.crn.NativeCitySelectorModuleTest;
import ctrip.common.bus.BusInit;
import ctrip.foundation.util.DeviceUtil;

/** Loading: an RN page shows and hides its container's loading, and a mask loading whose cancel answers JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeLoadingModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * Each callback's argument array, in call order. Cancelling the mask adds one entry and
     * hideMaskLoading adds none, and the final size check of 1 depends on that.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private ActivityController<CRNBaseActivity> opened;
    /**
     * Both configs are captured when the test instance is built, before the test calls
     * BaseUIConfig.init. This lets tearDown put the process-wide config back for later tests.
     */
    private final BaseUIConfig.BaseUILogConfig oldLog = BaseUIConfig.getBaseUILogConfig();
    private final BaseUIConfig.BaseUIBusinessConfig oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();

    @After
    public void tearDown() {
        if (opened != null) {
            // Runs the container through the rest of its lifecycle so it does not carry into other
            // tests. opened stays null when the test failed before the container was built.
            opened.pause().stop().destroy();
        }
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    @Test
    public void pageShowsAndHidesItsLoadingAndCancellingTheMaskAnswersJs() {
        Application app = TurboModules.app();
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does: it gives the UI config
        // in place of AppInitializer.initBaseBusinessUI: the mask dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The bus call only asks the source activity to start the container. The test takes the
        // started intent from the shadow and builds the activity itself so it can control its
        // lifecycle.
        Bus.callData(from, "reactnative/START_CRN_CONTAINER", "/rn_trip/_crn_config?CRNModuleName=trip&CRNType=1");
        Intent started = shadowOf(from).getNextStartedActivity();
        opened = Robolectric.buildActivity(CRNBaseActivity.class, started).setup();
        CRNBaseActivity container = opened.get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // onHostResume makes the container the context's current activity, which is where the
        // module finds the loading view it shows and hides.
        context.onHostResume(container);
        NativeLoadingModule loading = TurboModules.module("Loading", context);
        View layout = container.findViewById(R.id.promotion_loading_content);

        // Hiding first puts the view at GONE, so the VISIBLE checks after show reflect show
        // itself.
        loading.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layout.getVisibility());
        WritableNativeMap params = new WritableNativeMap();
        params.putBoolean("needOffset", true);
        params.putBoolean("needBack", true);
        params.putDouble("extOffset", 20);
        loading.show(params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loading_back).getVisibility());
        // extOffset is given in dip, and the top margin is compared with DeviceUtil's pixel value
        // for 20 dip, so the check holds at any test density.
        assertEquals(DeviceUtil.getPixelFromDip(20), ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin);
        loading.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layout.getVisibility());

        // The mask shows its text over the page; cancelling it closes it and answers JS.
        WritableNativeMap mask = new WritableNativeMap();
        mask.putString("text", "正在提交");
        mask.putBoolean("cancelable", true);
        loading.showMaskLoading(mask, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        // The mask is a DialogFragment added under the tag "progress_crn". Finding that tag, or
        // not finding it, is how the test tells whether the mask is up.
        DialogFragment shown = (DialogFragment) container.getSupportFragmentManager().findFragmentByTag("progress_crn");
        assertNotNull(shown);
        View root = shown.getDialog().getWindow().getDecorView();
        assertNotNull(NativeCitySelectorModuleTest.findText(root, "正在提交"));
        // Clicks the button labelled with the platform cancel string. With cancelable true this
        // dismisses the dialog and calls the callback with status 0.
        NativeCitySelectorModuleTest.findText(root, app.getString(android.R.string.cancel)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertNull(container.getSupportFragmentManager().findFragmentByTag("progress_crn"));

        // hideMaskLoading closes a mask that is not cancelled.
        loading.showMaskLoading(mask, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.getSupportFragmentManager().findFragmentByTag("progress_crn"));
        loading.hideMaskLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.getSupportFragmentManager().findFragmentByTag("progress_crn"));
        // There is still one reply, so closing through hideMaskLoading did not call the second
        // mask's callback.
        assertEquals(1, replies.size());
    }
}
