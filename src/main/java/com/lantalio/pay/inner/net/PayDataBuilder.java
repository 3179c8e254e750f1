/*
 * Chooses the request body builder for a NetworkParam, optionally downgrading an HTTPS host to
 * HTTP on slow 2G-class mobile links. createDataBuilder always stores the host path first. It
 * returns a SecureHttpDataBuilder with a rewritten scheme only when SECURE_HTTP_OPEN_STATUS is
 * true, isNetwork2GClass detects a 2G-class cellular network and allowDowngrade is set; otherwise
 * it returns a SecureDataBuilder.
 */
package com.lantalio.pay.inner.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

public class PayDataBuilder {
	/**
	 * Global switch, false by default; while false, no downgrade happens on any network.
	 */
	public static boolean SECURE_HTTP_OPEN_STATUS = false;

	static {
        Utils.initDefaultUserAgent();
	}

	public static NetworkParam.DataBuilder createDataBuilder(NetworkParam param,String hostPath, boolean allowDowngrade) {
        // Delegates with token set to false.
        return createDataBuilder(param, hostPath, allowDowngrade, false);
    }
    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam param,String hostPath, boolean allowDowngrade, boolean token) {
		param.hostPath = hostPath;
		if (SECURE_HTTP_OPEN_STATUS && isNetwork2GClass(Globals.getInstance().getContext())) {
			if (allowDowngrade) { // 当前允许降级
				param.hostPath = param.hostPath.replaceFirst("https", "http");
				param.hostPath = param.hostPath.replaceFirst("HTTPS", "http");
				return new SecureHttpDataBuilder(token);
			}
		}				
		return new SecureDataBuilder(token);
	}
	
	public static boolean isNetwork2GClass(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isGPRS = false;
		NetworkInfo mNetworkInfo = null;
		// A failed lookup leaves mNetworkInfo null, which is treated as not 2G.
		try {
			// 系统内部代码可能抛出异常
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			QLog.e(e);
		}
		if (mNetworkInfo != null) {
			// Wi-Fi is never 2G; any other active connection is classified by the telephony
			// network type.
			if(mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			    isGPRS = false;
			}else{
			    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			    if(telephonyManager != null){
			        int networkType = telephonyManager.getNetworkType();
			        isGPRS = isNetwork2GClass(networkType);
			    }
			}
		}

		return isGPRS;
	}
	
	/**
	 * True only for the five listed cellular types; every other value, including unknown, gives
	 * false.
	 */
	private static boolean isNetwork2GClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
        }

        return false;
    }
	
}
