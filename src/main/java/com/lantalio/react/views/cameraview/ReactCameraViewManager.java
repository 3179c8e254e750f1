/*
 * Registers a React Native view manager that JavaScript refers to by the name in REACT_CLASS; it
 * defines no props, events or shadow node of its own.
 */
package com.lantalio.react.views.cameraview;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactCameraViewManager extends  SimpleViewManager<View>{

    private static final String REACT_CLASS = "QRCTCameraView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {

        return null;
    }
}
