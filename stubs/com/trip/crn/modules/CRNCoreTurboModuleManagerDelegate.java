// Stand-in for the CRN React Native fork (com.trip.crn), not the real thing: only the members the app calls.
package com.trip.crn.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** The TurboModule delegate of CRN: makes TurboModules from the instance's TurboReactPackages. */
public class CRNCoreTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

    private final List<ReactPackage> mPackages;

    protected CRNCoreTurboModuleManagerDelegate(ReactApplicationContext context, List<ReactPackage> packages) {
        mPackages = packages;
    }

    /** Makes the delegate of an instance. */
    public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
        @Override
        protected CRNCoreTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages) {
            return new CRNCoreTurboModuleManagerDelegate(context, packages);
        }
    }
}
