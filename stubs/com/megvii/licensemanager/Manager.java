/* Stand-in for the Megvii license manager SDK (com.megvii.licensemanager), not served by a registry: called members only. */
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches licenses for the registered SDKs from the Megvii license server. This build holds no
 * license service, so a fetch installs nothing and the SDKs keep their cached license (if any).
 */
public class Manager {
    private final Context context;
    private final boolean isDebug;
    private final List<ILicenseManager> licenseManagers = new ArrayList<>();

    public Manager(Context context, boolean isDebug) {
        this.context = context;
        this.isDebug = isDebug;
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        if (licenseManager != null && !licenseManagers.contains(licenseManager)) {
            licenseManagers.add(licenseManager);
        }
    }

    /** Asks for a license for the given authorisation context; none can be had here. */
    public void takeLicenseFromNetwork(String authContext) {
    }
}
