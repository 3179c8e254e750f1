package com.lantalio.atomenv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.env.Environment;
import com.lantalio.atomenv.jni.CidInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import app.branding.AppConfig;
import app.crash.AppInitHelper;

/**
 * Process-wide holder of the app's environment: server environment (release/beta/dev), the
 * identifiers sent with requests (pid, vid, cid, uid, gid, sid), the scheme, service URLs and the
 * stored login result.
 * <p>
 * Values come from the platform config (PlatformSetting, filled at start-up; keys of an object
 * named after the current environment override the top-level keys), falling back to the app
 * config (AppInitHelper.getHelper()) and the package info. Device and login values are kept in
 * SharedPreferences.
 */
public class GlobalEnv {

    private static final String TAG = "GlobalEnv";
    private static final String PREFS = "atom_global_env";
    private static final String KEY_UID = "uid";
    private static final String KEY_INIT_UID = "init_uid";
    private static final String KEY_GID = "gid";
    private static final String KEY_USER_RESULT = "user_result_json";
    private static final String KEY_SPLASH_AD = "splash_ad_url";
    private static final String CID_FILE = "Cinfo.conf";

    private static final GlobalEnv INSTANCE = new GlobalEnv();

    /** A new session id for each process. */
    private final String sid = UUID.randomUUID().toString().replace("-", "");

    private volatile String envName;
    private volatile boolean envLocked;
    private volatile CidInfo cidInfo;
    private String cachedUserJson;
    private GlobalUCUserResult cachedUserResult;

    private GlobalEnv() {
    }

    public static GlobalEnv getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- environment

    /**
     * Switches the server environment; ignored once envLock() has run.
     */
    public synchronized void setEnv(Environment env) {
        if (envLocked) {
            QLog.w(TAG, "environment is locked, setEnv ignored");
            return;
        }
        if (env != null) {
            envName = env.getName();
        }
    }

    /**
     * Settles the environment for the rest of the process: later setEnv calls are ignored.
     */
    public synchronized void envLock() {
        envName = getEnvName();
        envLocked = true;
    }

    public boolean isRelease() {
        return Environment.RELEASE.equals(getEnvName());
    }

    public boolean isBeta() {
        return Environment.BETA.equals(getEnvName());
    }

    public boolean isDev() {
        return Environment.DEV.equals(getEnvName());
    }

    /** Native debugging is on in every environment but release. */
    public boolean isNativeDebug() {
        return !isRelease();
    }

    private String getEnvName() {
        String name = envName;
        if (name != null) {
            return name;
        }
        name = PlatformSetting.getConfig().getString("env");
        if (TextUtils.isEmpty(name)) {
            // Without a configured environment a debuggable build runs against beta.
            Context context = getContext();
            boolean debuggable = context != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            name = debuggable ? Environment.BETA : Environment.RELEASE;
        }
        return name;
    }

    /**
     * A switch of the beta environment (platform config "betaSwitch"); release always gets the
     * default.
     */
    public String getBetaSwitch(String key, String defValue) {
        if (isRelease()) {
            return defValue;
        }
        JSONObject switches = PlatformSetting.getConfig().getJSONObject("betaSwitch");
        String value = switches == null ? null : switches.getString(key);
        return value == null ? defValue : value;
    }

    // ---------------------------------------------------------------- app identifiers

    /** Product id: platform config "pid", else the app id of the app config. */
    public String getPid() {
        String pid = config("pid");
        return pid != null ? pid : appConfig().getAppId();
    }

    /** Version id: platform config "vid", else the installed version name. */
    public String getVid() {
        String vid = config("vid");
        if (vid != null) {
            return vid;
        }
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    /** Channel id: platform config "cid", else the channel of the app config. */
    public String getCid() {
        String cid = config("cid");
        return cid != null ? cid : appConfig().getChannelId();
    }

    /** The channel id packaged with this install (see getCidInfo). */
    public String getRCid() {
        return getCidInfo().cid;
    }

    /**
     * The install channel: "cid" of the packaged asset Cinfo.conf (source "file"), else getCid()
     * (source "config").
     */
    public CidInfo getCidInfo() {
        CidInfo info = cidInfo;
        if (info == null) {
            info = new CidInfo();
            String fileCid = readCidFile();
            if (!TextUtils.isEmpty(fileCid)) {
                info.cid = fileCid;
                info.source = "file";
            } else {
                info.cid = getCid();
                info.source = "config";
            }
            cidInfo = info;
        }
        return info;
    }

    /** App code: platform config "appCode", else the app key of the app config. */
    public String getAppCode() {
        String code = config("appCode");
        return code != null ? code : appConfig().getAppKey();
    }

    /** The app's own URL scheme: platform config "scheme", else the product name of the app config. */
    public String getScheme() {
        String scheme = config("scheme");
        return scheme != null ? scheme : appConfig().getProductName();
    }

    public String getWXAppId() {
        return config("wxAppId");
    }

    /** Base URL of the hotdog gateway for the current environment. */
    public String getHotDogUrl() {
        return config("hotdogUrl");
    }

    /** Base URL of the pay service for the current environment. */
    public String getPayUrl() {
        return config("payUrl");
    }

    // ---------------------------------------------------------------- device identifiers

    /** Device id, created on first use (Android id, else random) and kept. */
    public synchronized String getUid() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return "";
        }
        String uid = prefs.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = newDeviceId();
            SharedPreferences.Editor editor = prefs.edit().putString(KEY_UID, uid);
            if (!prefs.contains(KEY_INIT_UID)) {
                editor.putString(KEY_INIT_UID, uid);
            }
            editor.apply();
        }
        return uid;
    }

    /** The uid this install got first. */
    public String getInitUid() {
        String uid = getUid();
        SharedPreferences prefs = prefs();
        return prefs == null ? uid : prefs.getString(KEY_INIT_UID, uid);
    }

    /** Global id: the stored one, else the uid. */
    public String getGid() {
        SharedPreferences prefs = prefs();
        String gid = prefs == null ? null : prefs.getString(KEY_GID, null);
        return TextUtils.isEmpty(gid) ? getUid() : gid;
    }

    /** Session id of this process. */
    public String getSid() {
        return sid;
    }

    /** MAC address of the wlan interface, or "" when the system hides it. */
    public String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            QLog.w(TAG, "read mac failed", e);
        }
        return "";
    }

    /** The device's build fingerprint. */
    public String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    // ---------------------------------------------------------------- login result

    public void putUserResultJson(String json) {
        putString(KEY_USER_RESULT, json);
    }

    public String getUserResultJson() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_USER_RESULT, null);
    }

    public void removeUserResultJson() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_USER_RESULT).apply();
        }
    }

    /**
     * The stored login result; an empty result (no data) when nobody is signed in.
     */
    public synchronized GlobalUCUserResult getGlobalUCUserResult() {
        String json = getUserResultJson();
        if (cachedUserResult == null || !TextUtils.equals(json, cachedUserJson)) {
            GlobalUCUserResult result = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    result = JsonUtils.parseObject(json, GlobalUCUserResult.class);
                } catch (Exception e) {
                    QLog.e(TAG, "parse user result failed", e);
                }
            }
            cachedUserResult = result != null ? result : new GlobalUCUserResult();
            cachedUserJson = json;
        }
        return cachedUserResult;
    }

    /** uuid of the signed-in user, or null. */
    public String getUUID() {
        GlobalUCUserInfo info = userInfo();
        return info == null ? null : info.uuid;
    }

    /** User id of the signed-in user, or null. */
    public String getUserId() {
        GlobalUCUserInfo info = userInfo();
        return info == null ? null : info.userid;
    }

    /** User name of the signed-in user, or null. */
    public String getUserName() {
        GlobalUCUserInfo info = userInfo();
        return info == null ? null : info.uname;
    }

    // ---------------------------------------------------------------- splash ad

    public void putSplashAdUrl(String json) {
        putString(KEY_SPLASH_AD, json);
    }

    public String getSplashAdUrl() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_SPLASH_AD, null);
    }

    // ---------------------------------------------------------------- helpers

    private GlobalUCUserInfo userInfo() {
        GlobalUCUserResult result = getGlobalUCUserResult();
        return result.getData() == null ? null : result.getData().getUinfo();
    }

    /** A platform config value for the current environment, or null. */
    private String config(String key) {
        JSONObject config = PlatformSetting.getConfig();
        JSONObject envConfig = config.getJSONObject(getEnvName());
        String value = envConfig == null ? null : envConfig.getString(key);
        if (TextUtils.isEmpty(value)) {
            value = config.getString(key);
        }
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static AppConfig appConfig() {
        return AppInitHelper.getHelper();
    }

    private static Context getContext() {
        return QApplication.getContext();
    }

    private static SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static PackageInfo packageInfo() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String newDeviceId() {
        Context context = getContext();
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The "cid" property of the packaged asset Cinfo.conf, or null. */
    private static String readCidFile() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(CID_FILE);
            Properties props = new Properties();
            props.load(in);
            return props.getProperty("cid");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }
}
