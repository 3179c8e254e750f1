package com.lantalio.react.atom.modules.uelog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lantalio.tools.log.UELog;

/**
 * Lets React pages write user-experience log records (module QRCTUELog) into the app's UE log.
 */
public class UELogModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTUELog";

    private final UELog ueLog;

    public UELogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ueLog = new UELog(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Records {@code msg} under {@code tag}. */
    @ReactMethod
    public void log(String tag, String msg) {
        ueLog.log(tag, msg);
    }
}
