package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.meglive.facelib.util.DeviceIdUtil;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * Makes sure the liveness SDK holds a valid license: uses the cached one, else fetches one from
 * the license server on a worker thread. The result goes to the callback on the main thread.
 */
final class WarrantyTask {

    private final Context context;
    private final WarrantyCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    WarrantyTask(Context context, WarrantyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean licensed = takeLicense();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWarrantyResult(licensed);
                    }
                });
            }
        }, "face-warranty").start();
    }

    private boolean takeLicense() {
        try {
            LivenessLicenseManager licenseManager = new LivenessLicenseManager(context);
            if (licenseManager.checkCachedLicense() > 0) {
                return true;
            }
            Manager manager = new Manager(context, false);
            manager.registerLicenseManager(licenseManager);
            manager.takeLicenseFromNetwork(licenseManager.getContext(DeviceIdUtil.getDeviceId(context)));
            return licenseManager.checkCachedLicense() > 0;
        } catch (Throwable e) {
            return false;
        }
    }
}
