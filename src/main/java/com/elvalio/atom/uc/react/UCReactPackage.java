package com.elvalio.atom.uc.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user-center package RNUtils registers for the home and loan hybrid ids: the UC pages'
 * modules (main, password, protocol, client env, the "ElvaLioManager" module) and the UC versions
 * of the device info and login modules, which replace the global ones of the same name.
 */
public class UCReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<NativeModule>(Arrays.asList(
                new MainModule(reactContext),
                new PasswordModule(reactContext),
                new ProtocolModule(reactContext),
                new ClientEnvModule(reactContext),
                new FinanceUCModule(reactContext),
                new DeviceInfoModule(reactContext),
                new LoginModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
