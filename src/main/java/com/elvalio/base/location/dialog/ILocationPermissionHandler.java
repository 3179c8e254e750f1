package com.elvalio.base.location.dialog;

import android.app.Activity;

import ctrip.business.basecomponent.module.ILocationPermissionModule;

/**
 * Asks for the location permission (and the system location switch, and precise location) with
 * the app's guide dialogs. The result listeners are the ones of ILocationPermissionModule, so a
 * module listener can be passed straight on.
 */
public interface ILocationPermissionHandler {

    /** Told how a permission request ended. */
    interface OnHandleLocationPermissionListener extends ILocationPermissionModule.OnHandleLocationPermissionListener {
    }

    /** Also told when the request was skipped because one was made within the time restriction. */
    interface OnHandleLocationPermissionWithTimeRestrictListener extends OnHandleLocationPermissionListener,
            ILocationPermissionModule.OnHandleLocationPermissionWithTimeRestrictListener {
    }

    /** Told how a request for precise location (Wi-Fi on) ended. */
    interface OnHandleLowPrecisionListener {
        void noNeedOpenWifi();

        void onHandled();

        void onCanceled();
    }

    void handleLocationPermission(Activity activity, boolean isHighAccuracy, OnHandleLocationPermissionListener listener);

    void handleLocationPermissionWithTimeRestrict(Activity activity, boolean isHighAccuracy, int lastValidTime,
                                                  OnHandleLocationPermissionWithTimeRestrictListener listener);

    void handleLowPrecision(Activity activity, OnHandleLowPrecisionListener listener);
}
