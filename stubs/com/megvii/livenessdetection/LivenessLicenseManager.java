// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * License of the liveness SDK. The license is checked by the SDK's native library, which is not in
 * this build, so no license is ever valid.
 */
public class LivenessLicenseManager implements ILicenseManager {

    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context;
    }

    @Override
    public long setLicense(String licence) {
        return 0;
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }

    @Override
    public String getContext(String uuid) {
        return "";
    }

    @Override
    public String getVersion() {
        return "MegLiveStill";
    }
}
