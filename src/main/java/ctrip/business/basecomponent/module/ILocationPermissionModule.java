/*
 * Host module that runs the location permission flow for an Activity and reports the outcome
 * through a listener; bNeedGoSetting and iTimeRestrict are passed through to the host's
 * implementation.
 */
package ctrip.business.basecomponent.module;

import android.app.Activity;

public interface ILocationPermissionModule {

    /**
     * Because this extends the base listener, implementers must also handle onHandled,
     * onPermissionGranted and onCanceled, on top of onWithinTimeRestrict.
     */
    interface OnHandleLocationPermissionWithTimeRestrictListener extends OnHandleLocationPermissionListener {
        void onWithinTimeRestrict();
    }

    interface OnHandleLocationPermissionListener {
        void onHandled();

        void onPermissionGranted();

        void onCanceled();
    }

    void handleLocationPermissionWithTimeRestrict(Activity context, boolean bNeedGoSetting, int iTimeRestrict, OnHandleLocationPermissionWithTimeRestrictListener listener);

}
