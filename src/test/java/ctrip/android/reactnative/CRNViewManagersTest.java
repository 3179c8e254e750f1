package ctrip.android.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.KeptStatics;
import ctrip.foundation.SignedOutUser;

/** Every view manager the CRN instance registers (through its package list) has a name and makes its native view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNViewManagersTest {

    // The foundation's provider and CRN's context config live in statics: put back what was there before.
    @Rule
    public final KeptStatics state = new KeptStatics(FoundationLibConfig.class, CRNConfig.class);
    private ReactInstanceManager instance;

    @After
    public void restoreAppState() throws Exception {
        if (instance != null) {
            instance.destroy(); // as a closed page's instance: its modules let go of what they registered
        }
    }

    /** A React instance built as CRNInstanceManagerV2 builds one (every package of CRNProvider's list), its context made (up to 30 s; no bundle: no JS runs). */
    public static ReactInstanceManager startInstance(Application app) throws InterruptedException {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(app).setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        for (ReactPackage pk : CRNProvider.provideReactPackages()) {
            builder.addPackage(pk);
        }
        ReactInstanceManager instance = builder.build();
        instance.createReactContextInBackground(); // makes the context, its modules and UIManager
        for (int i = 0; i < 1500 && instance.getCurrentReactContext() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return instance;
    }

    @Test
    public void everyRegisteredViewManagerMakesItsView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // In place of AppInitializer.initFoundation: placeholder app values, a signed-out user.
        SignedOutUser.start(app, "8888");
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does
        instance = startInstance(app);
        ReactApplicationContext react = (ReactApplicationContext) instance.getCurrentReactContext();
        assertNotNull("the React context was not made", react);
        List<ViewManager> managers = instance.getOrCreateViewManagers(react);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedReactContext themed = new ThemedReactContext(react, page);
        Set<String> names = new HashSet<>();
        for (ViewManager m : managers) {
            String name = m.getName();
            assertFalse(m.getClass().getName(), TextUtils.isEmpty(name));
            assertTrue("two managers named " + name, names.add(name));
            View view = m.createViewInstance(names.size(), themed, new ReactStylesDiffMap(new WritableNativeMap()), null);
            assertNotNull(name, view);
            m.onDropViewInstance(view); // as the page's close does: e.g. the map unregisters its handler
        }
        // The JS component names CRN pages render: CRNProvider's own, CRNInitializer2's (the spwd view from the
        // userCenter bus), the flash list's and CRNExtPackage's picker.
        assertEquals(new HashSet<>(Arrays.asList("CRNHtmlText", "CRNSwipeoutView", "CRNLoadingView", "CRNListHeaderView",
                "CRNListView", "ScrollableView", "RCTVideo", "CRNCustomScrollView", "CRNScrollHeaderView", "CRNScrollFooterView",
                "CRNScrollParentView", "CRNTabBar", "CRNTabBarItem", "CRNCustomerTabBarItemView", "CRNCustomerTabBarLayoutView",
                "CRNCustomerTabBar", "CRNCalendarView", "CRNMapProxyView", "CRNMapPopupView", "CRNMapViewV3", "CRNEmptyStateViewV2",
                "CRNVideoPlayerView", "LottieAnimationView", "DatePickerAndroid", "CRNSpwdView", "AutoLayoutView", "CellContainer",
                "CRNPicker")), names);
    }
}
