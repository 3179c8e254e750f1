// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.shell;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.modules.core.TimingModule;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import java.util.HashMap;
import java.util.Map;

/** The core modules React Native ships (here the ones that need no JS engine: device info and timing). */
public class MainReactPackage extends TurboReactPackage {

    @Override
    public NativeModule getModule(String name, ReactApplicationContext context) {
        switch (name) {
            case DeviceInfoModule.NAME:
                return new DeviceInfoModule(context);
            case TimingModule.NAME:
                return new TimingModule(context);
            default:
                return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
        reactModuleInfoMap.put(DeviceInfoModule.NAME, new ReactModuleInfo(DeviceInfoModule.NAME, DeviceInfoModule.class.getName(), false, false, true, false, false));
        reactModuleInfoMap.put(TimingModule.NAME, new ReactModuleInfo(TimingModule.NAME, TimingModule.class.getName(), false, false, false, false, false));
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                return reactModuleInfoMap;
            }
        };
    }
}
