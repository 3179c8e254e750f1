package com.lantalio.atomenv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Device helpers of the environment: those of com.lantalio.upgrader.AndroidUtils (getSN, getMac,
 * getIMEI, getADID, getSimOperator), plus the APN name of the current connection.
 */
public class AndroidUtils extends com.lantalio.upgrader.AndroidUtils {

    /**
     * "wifi" on Wi-Fi, the APN name (lower case) on a mobile connection, "" when offline or
     * unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getApnName() {
        try {
            Context context = QApplication.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String apn = info.getExtraInfo();
            return apn == null ? "" : apn.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
