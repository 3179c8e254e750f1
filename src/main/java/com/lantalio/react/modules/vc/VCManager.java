package com.lantalio.react.modules.vc;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.base.stack.QActivityStackManager;

/**
 * The older page-stack ("view controller") module of QRN pages: closing the current page and going
 * back to an earlier one, with data for it. It uses the same QActivityStackManager as the
 * navigation module.
 */
public class VCManager extends ReactContextBaseJavaModule {

    private static final String NAME = "VCManager";

    public VCManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Closes the current page; the data goes to the page below. */
    @ReactMethod
    public void closeCurrentVC(ReadableMap data) {
        QActivityStackManager.getInstance().back(data);
    }

    /** Goes back to the page showing moduleName of hybridId; the data goes to that page. */
    @ReactMethod
    public void backToReactVC(String hybridId, String moduleName, ReadableMap data) {
        QActivityStackManager.getInstance().backTo(hybridId, moduleName, data);
    }

    /** Goes back to the first page of hybridId. */
    @ReactMethod
    public void backToHome(String hybridId, ReadableMap data) {
        QActivityStackManager.getInstance().backToHome(hybridId, data);
    }
}
