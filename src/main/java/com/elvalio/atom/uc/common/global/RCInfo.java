/*
 * Gathers device and app identifiers into strings for the user center. Each getter reads one value
 * from the environment singleton, ClientID, AppInfoConfig, the device-profile client, AndroidUtils
 * or the Android system. getSimpleRcInfo puts the identifier getters into a fresh JSON object on
 * every call. getRcInfo parses that JSON back, adds device fields and keeps the result in
 * rcInfoCache, so later calls return the same string until resetRcInfoCache clears it. getAppList
 * is static and separate from the cache, listing the non-system installed packages as a JSON
 * array.
 */
package com.elvalio.atom.uc.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.AndroidUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;

import ctrip.android.device.DeviceProfileClient;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;

/**
 * Risk-control info: the device and app identifiers the user center attaches to its requests,
 * cookies and logs, gathered from GlobalEnv, ClientID and the system. The full risk-info JSON is
 * built once and cached until {@link #resetRcInfoCache()}.
 */
public class RCInfo {

    /** Channel code under which the finance app registers with the device-profile service. */
    public static final String FIN_CHANNEL_CODE = "FINANCE";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed instance.
     */
    private static volatile RCInfo sInstance;

    /**
     * Holds the full JSON built by getRcInfo. Both getRcInfo and resetRcInfoCache are synchronized
     * on this instance, so they never build and clear it at the same time.
     */
    private String rcInfoCache;

    private RCInfo() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static RCInfo getInstance() {
        if (sInstance == null) {
            synchronized (RCInfo.class) {
                if (sInstance == null) {
                    sInstance = new RCInfo();
                }
            }
        }
        return sInstance;
    }

    private static Context context() {
        return QApplication.getContext();
    }

    /**
     * Turns null into an empty string, so each identifier is written to the JSON as a string and
     * not as null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getUid() {
        return nonNull(GlobalEnv.getInstance().getUid());
    }

    public String getGid() {
        return nonNull(GlobalEnv.getInstance().getGid());
    }

    public String getPid() {
        return nonNull(GlobalEnv.getInstance().getPid());
    }

    public String getVid() {
        return nonNull(GlobalEnv.getInstance().getVid());
    }

    public String getCid() {
        return nonNull(GlobalEnv.getInstance().getCid());
    }

    public String getAppCode() {
        return nonNull(GlobalEnv.getInstance().getAppCode());
    }

    public String getAPPId() {
        return nonNull(AppInfoConfig.getAppId());
    }

    public String getClientID() {
        return nonNull(ClientID.getClientID());
    }

    /** Device fingerprint id issued by the device-profile service. */
    public String getFid() {
        // Catches Throwable, so errors from the device-profile client are covered as well as
        // exceptions. They are logged and give "", so building the JSON still goes on.
        try {
            return nonNull(DeviceProfileClient.Instance().getToken());
        } catch (Throwable e) {
            QLog.e(e);
            return "";
        }
    }

    /**
     * Unlike most getters here, ADID and IMEI return AndroidUtils' value as it is, without the
     * null-to-empty mapping.
     */
    public String getADID() {
        return AndroidUtils.getADID(context());
    }

    public String getIMEI() {
        return AndroidUtils.getIMEI(context());
    }

    public String getMAC() {
        return nonNull(GlobalEnv.getInstance().getMac());
    }

    public String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getUserAgent() {
        return nonNull(System.getProperty("http.agent"));
    }

    /** Mobile network operator (MCC+MNC) of the SIM, "" when unknown. */
    public String getSimOperator() {
        // Without an application context there is no telephony service to ask, so the operator is
        // reported as empty.
        Context context = context();
        if (context == null) {
            return "";
        }
        // Any exception from the telephony service gives "" instead of breaking the JSON that uses
        // this value.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /** Identifiers only: the subset of the risk info that is safe to hand to pages. */
    public String getSimpleRcInfo() {
        JSONObject json = new JSONObject();
        json.put("uid", getUid());
        json.put("gid", getGid());
        json.put("pid", getPid());
        json.put("vid", getVid());
        json.put("cid", getCid());
        json.put("clientId", getClientID());
        json.put("fid", getFid());
        json.put("app", getAppCode());
        return json.toJSONString();
    }

    /** The full risk-control JSON (identifiers plus device description), cached. */
    public synchronized String getRcInfo() {
        // isEmpty covers both null (never built, or reset) and an empty string, and either one
        // triggers a rebuild.
        if (TextUtils.isEmpty(rcInfoCache)) {
            // Reparsing the simple info keeps the identifier keys identical to getSimpleRcInfo's.
            // Values are fixed when the cache is built: a uid that changes later shows up only
            // after resetRcInfoCache.
            JSONObject json = JSONObject.parseObject(getSimpleRcInfo());
            json.put("adid", getADID());
            json.put("imei", getIMEI());
            json.put("mac", getMAC());
            json.put("osVersion", getOsVersion());
            json.put("sdkVersion", getSDKVersion());
            // Brand and model are written as Build reports them, not passed through nonNull.
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("simOperator", getSimOperator());
            json.put("ua", getUserAgent());
            rcInfoCache = json.toJSONString();
        }
        return rcInfoCache;
    }

    /**
     * Clearing the cache makes the next getRcInfo rebuild from the values current at that time.
     */
    public synchronized void resetRcInfoCache() {
        rcInfoCache = null;
    }

    /** JSON array of the user-installed apps: package name and label. "[]" when unreadable. */
    public static String getAppList() {
        // Without a context the method returns the empty array "[]".
        JSONArray array = new JSONArray();
        Context context = context();
        if (context == null) {
            return array.toJSONString();
        }
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // Skips entries without applicationInfo and those whose flags have the FLAG_SYSTEM
                // bit set. Each kept package becomes an object with pkg, name and ver.
                if (info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("pkg", info.packageName);
                item.put("name", String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager())));
                item.put("ver", info.versionName);
                array.add(item);
            }
        } catch (Exception e) {
            // An exception partway through keeps the items already added, so the result can be a
            // partial list and not "[]".
            QLog.e(e);
        }
        return array.toJSONString();
    }
}
