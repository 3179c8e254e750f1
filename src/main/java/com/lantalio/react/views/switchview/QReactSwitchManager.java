/*
 * Wraps a platform Switch as a native UI component and reports only user toggles to JS. setValue
 * marks the view through its tag while it changes the checked state. The change listener installed
 * in addEventEmitters skips any change made while that mark is present, so updates coming from JS
 * are not echoed back as events.
 */
package com.lantalio.react.views.switchview;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "AndroidSwitch" view of QRN pages: a platform Switch; "value" sets it, "disabled" locks it,
 * and a user toggle sends JS a "topChange" event with the new value.
 */
public class QReactSwitchManager extends SimpleViewManager<Switch> {

    private static final String REACT_CLASS = "AndroidSwitch";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected Switch createViewInstance(ThemedReactContext reactContext) {
        Switch view = new Switch(reactContext);
        // Hides the on/off text drawn on the thumb.
        view.setShowText(false);
        return view;
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final Switch view) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tag of Boolean.TRUE means setValue is changing the state, so no event is sent.
                if (view.getTag() == Boolean.TRUE) {
                    return;
                }
                WritableMap event = Arguments.createMap();
                // The event is keyed by the view id and carries {target, value} to JS.
                event.putInt("target", view.getId());
                event.putBoolean("value", isChecked);
                ((ReactContext) reactContext).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
    }

    @ReactProp(name = "value")
    public void setValue(Switch view, boolean value) {
        // Set from JS: the change is not reported back.
        view.setTag(Boolean.TRUE);
        // setChecked calls the listener synchronously, before the tag is cleared.
        view.setChecked(value);
        view.setTag(null);
    }

    @ReactProp(name = "disabled", defaultBoolean = false)
    public void setDisabled(Switch view, boolean disabled) {
        // The disabled and enabled props both drive setEnabled, so whichever prop is applied last
        // decides.
        view.setEnabled(!disabled);
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(Switch view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
