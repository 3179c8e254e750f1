/*
 * Exposes DynamicWaveView to React Native as "QWaveView" with a single prop, waveColors, whose
 * array is passed to the view's setWaveColors.
 */
package com.lantalio.react.atom.qmi.view;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QmiDynamicWaveViewManager extends SimpleViewManager<DynamicWaveView> {

    private final static String VIEW_NAME = "QWaveView";
    private final static String WAVE_COLORS = "waveColors";

    @Override
    protected DynamicWaveView createViewInstance(ThemedReactContext reactContext) {
        return new DynamicWaveView(reactContext);
    }

    @ReactProp(name = WAVE_COLORS)
    public void setWaveColor(DynamicWaveView view, ReadableArray options) {

        // Any exception while copying colors is printed and swallowed, so a bad array leaves the
        // entries already copied in place and does not fail the prop update.
        try {
            view.setWaveColors(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return VIEW_NAME;
    }
}
