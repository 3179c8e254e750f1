package com.lantalio.qav.thirdparty;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lantalio.atomenv.GlobalEnv;

/**
 * Default ids of log uploads: product, version and channel ids from the app environment, the
 * version name and package from the package manager, and device facts (model, OS, network type,
 * operator, target SDK). Apps subclass it to add privacy-guarded or app-specific ids.
 */
public class IdsGenerator implements TPConfiguration.IIdsGenerator {

    protected final Context context;

    public IdsGenerator(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String vid() {
        return GlobalEnv.getInstance().getVid();
    }

    @Override
    public String vname() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String cid() {
        return GlobalEnv.getInstance().getCid();
    }

    @Override
    public String uid() {
        return adid();
    }

    @Override
    public String model() {
        return Build.MODEL;
    }

    @Override
    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String pkg() {
        return context.getPackageName();
    }

    @Override
    public String pid() {
        return GlobalEnv.getInstance().getPid();
    }

    /** The MAC address is not read by default. */
    @Override
    public String ma() {
        return "";
    }

    @Override
    public String adid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Network type: "wifi", "mobile", another type name, or "none". */
    @Override
    public String nt() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** Mobile network operator (MCC+MNC) of the SIM. */
    @Override
    public String mno() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** Target SDK level of the app. */
    @Override
    public String tsv() {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** Time key of the request: the current time in milliseconds. */
    @Override
    public String ke() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Versions of separately updated modules; this app ships none. */
    @Override
    public String catom() {
        return "";
    }
}
