package thirdparty;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.reactnative.packages.CRNMobileConfigModule;
import ctrip.android.reactnative.packages.CRNNativeResource;
import ctrip.android.reactnative.packages.CRNSOTPClient;
import ctrip.android.reactnative.packages.CRNScreenModule;
import ctrip.android.reactnative.packages.CRNSotpCookieModule;
import ctrip.android.reactnative.packages.CRNStorageModule;
import ctrip.android.reactnative.packages.CRNUBTModule;

/**
 * The package CRNProvider adds after the community packages: it registers the CRN service modules
 * (SOTP, SOTP cookies, storage, mobile config, native resources, screen, UBT tracking) that no
 * other package provides. It has no view managers.
 */
public class ExtPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<NativeModule>(Arrays.asList(
                new CRNSOTPClient(reactContext),
                new CRNSotpCookieModule(reactContext),
                new CRNStorageModule(reactContext),
                new CRNMobileConfigModule(reactContext),
                new CRNNativeResource(reactContext),
                new CRNScreenModule(reactContext),
                new CRNUBTModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
