// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManagerRegistry;

/**
 * Provides the renderer JSI module. Fabric's C++ renderer cannot run here, so the instance's classic
 * {@link UIManagerModule} is provided as the renderer.
 */
public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {

    private final ReactApplicationContext mReactApplicationContext;
    private final ComponentFactory mComponentFactory;
    private final ReactNativeConfig mConfig;
    private final ViewManagerRegistry mViewManagerRegistry;

    public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
                                   ReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
        mReactApplicationContext = reactApplicationContext;
        mComponentFactory = componentFactory;
        mConfig = config;
        mViewManagerRegistry = viewManagerRegistry;
    }

    @Override
    public UIManager get() {
        return mReactApplicationContext.getNativeModule(UIManagerModule.class);
    }
}
