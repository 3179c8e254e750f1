// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** JS timers; they run only while the host is resumed. */
public class TimingModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String NAME = "Timing";

    private volatile boolean mPaused = true;

    public TimingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onHostResume() {
        mPaused = false;
    }

    @Override
    public void onHostPause() {
        mPaused = true;
    }

    @Override
    public void onHostDestroy() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
