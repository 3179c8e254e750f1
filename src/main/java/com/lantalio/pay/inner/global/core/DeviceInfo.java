/*
 * Captures a snapshot of device data when it is built: screen width and height in pixels, app
 * version name, a network description and the locale, all filled in by the private constructor.
 * The Context passed to the factory is kept so that later calls can look up the telephony and
 * connectivity services on demand. Because of this, getSimOperator and getNetworkInfoDesc report
 * the state at the time they are called, while the public fields keep the values read at
 * construction.
 */
package com.lantalio.pay.inner.global.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.Locale;

public class DeviceInfo implements Serializable {

    public int mScreenWidth;
    public int mScreenHeight;
    public String mVersionName;
    public String mNetworkInfo;
    public Locale mLocale;
    private Context mContext;

    public static DeviceInfo newInstance(final Context context) {
        return new DeviceInfo(context);
    }

    private DeviceInfo(final Context context) {
        mContext = context;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mVersionName = SysUtils.getVersionName(context);
        mNetworkInfo = SysUtils.getNetworkInfo(context);
        mLocale = SysUtils.getLocale(context);
    }

    @SuppressWarnings("unused")
    public String getSimOperator() {
        // Reads the SIM operator live from the telephony service at each call, not from the
        // snapshot.
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * Builds "type$subtype" from the active network, for example "MOBILE$LTE", and returns null
     * when there is no active network.
     */
    public String getNetworkInfoDesc() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This local variable shadows the field of the same name, so the snapshot field is neither
        // read nor updated here.
        final NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return null;
        }

        return mNetworkInfo.getTypeName() + "$" + mNetworkInfo.getSubtypeName();
    }
}
