/*
 * Builds a CRNEmptyStateViewV2Manager view against a React context whose Catalyst instance records
 * JS calls, sets its props as a page would, and checks what the empty-state view shows and what a
 * button tap sends to JS. The foundation library's static base-info provider is swapped for one
 * returning empty strings and put back after the test. With state type no_network, the vertical
 * layout shows the network message instead of the tip, along with the page's button text. A tap
 * emits onButtonClick for the view's tag through RCTEventEmitter.receiveEvent.
 */
package com.elvalio.atom.crn.viewmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.ui.vacantstate.CtripEmptyStateView;
import ctrip.android.basebusinessui.R;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;

/** A page's empty/error state (JS "CRNEmptyStateViewV2"): it shows the page's state and button, and a tap on the button reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNEmptyStateViewV2ManagerTest {
    /**
     * The provider in place when the test instance is built. restore writes it back so later tests
     * in the process see the original static field.
     */
    private final BaseInfoProvider savedProvider = FoundationLibConfig.getBaseInfoProvider();

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(FoundationLibConfig.class, "baseInfoProvider", savedProvider);
    }

    @Test
    public void showsTheStateAndButtonAndTellsThePageOfATap() {
        // The foundation init gives a provider (AppInitializer.initFoundation); the view reads its aging mode.
        ReflectionHelpers.setStaticField(FoundationLibConfig.class, "baseInfoProvider", new BaseInfoProvider() {
            // Only these four methods are overridden, and each returns an empty string; that is
            // enough for the view's setup here.
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        // Each JS call is kept as module.method followed by its first two arguments, so the tap
        // can be matched as one string.
        final List<String> jsCalls = new ArrayList<>();
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The overridden callFunction stands in for the bridge, so no call reaches a JS runtime
        // and every call lands in jsCalls.
        react.initializeWithInstance(new CatalystInstanceImpl(new CRNInstanceInfo()) {
            @Override
            public void callFunction(String module, String method, Object[] arguments) {
                jsCalls.add(module + "." + method + " " + arguments[0] + " " + arguments[1]);
            }
        });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CRNEmptyStateViewV2Manager manager = new CRNEmptyStateViewV2Manager();
        // Tag 7 is the view id the event is addressed to, which is why the recorded call reads
        // receiveEvent 7.
        CtripEmptyStateView view = (CtripEmptyStateView) manager.createViewInstance(7, new ThemedReactContext(react, page), null, null);

        manager.setBizType(view, "hotel");
        manager.setStateType(view, "no_network");
        // The tip is set, yet the assertion below expects the network message, so for no_network
        // the state type's own text wins over tipMessage.
        manager.setTipMessage(view, "ignored for a network state");
        manager.setButtonText(view, "Reload");

        // The view holds both a vertical and a horizontal layout. These ids come from the base UI
        // library's R, not the app's.
        View vertical = view.findViewById(R.id.empty_state_vertical_root_view);
        TextView mainText = view.findViewById(R.id.empty_state_vertical_main_textView);
        TextView button = view.findViewById(R.id.empty_state_vertical_retry_button);
        assertEquals(View.VISIBLE, vertical.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.empty_state_horizontal_root_view).getVisibility());
        assertEquals("网络不给力", mainText.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Reload", button.getText().toString());

        button.performClick();
        assertEquals(1, jsCalls.size());
        // Exactly one call: the tap emits onButtonClick once, with the view tag as the first
        // argument.
        assertEquals("RCTEventEmitter.receiveEvent 7 onButtonClick", jsCalls.get(0));
    }
}
