package ctrip.android.reactnative;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

/**
 * A native module registered with CRNProvider for the TurboModule package: its name, its module
 * info, and how to make it for a React context.
 */
public interface CRNTurboModule {

    NativeModule getModule(ReactApplicationContext reactContext);

    String getName();

    ReactModuleInfo getReactModuleInfo();
}
