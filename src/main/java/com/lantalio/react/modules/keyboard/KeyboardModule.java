/*
 * Exposes to JavaScript a call that hides the soft keyboard for the current activity.
 */
package com.lantalio.react.modules.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class KeyboardModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "QKeyboardModule";

    public KeyboardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returns quietly when no activity is attached. Otherwise it asks InputMethodManager to hide
     * the input window, using the decor view's window token and flags 0.
     */
    @ReactMethod
    public void hideKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
