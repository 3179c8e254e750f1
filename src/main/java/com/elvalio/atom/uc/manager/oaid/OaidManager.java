/*
 * Keeps one process-wide instance that holds the latest device identifiers, seeded from
 * preferences when the instance is created. initOaidSDK sets up the certificate once, then calls
 * MdidSdkHelper.InitSdk with an OnIdentifierListener. That listener passes the SDK's IdSupplier
 * back into onSupport, which keeps and saves the ids only when oaid is non-empty. Both log helpers
 * measure elapsed time from the static startTime, which only initOaidSDK sets. In the host app,
 * initialisation and the native library load are both skipped.
 */
package com.elvalio.atom.uc.manager.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.util.DataUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.ubt.UBTLogExtraUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app2.HostAppCheck;

public class OaidManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once when the class loads, from the application's package name; a package "a.b" gives
     * "a.b.cert.pem". The Application must already exist by then.
     */
    public static final String ASSET_FILE_NAME_CERT = FoundationContextHolder.getApplication().getPackageName() + ".cert.pem";

    private static final String STORAGE_KEY = "APP_IDS";

    /**
     * Negative codes keep local failures apart from the positive codes InitSdk returns, since both
     * go through sendErrorLog.
     */
    private static final int ERROR_CODE_EXCEPTION = -1;
    private static final int ERROR_CODE_SDK = -2;
    private static final int ERROR_CODE_EMPTY = -3;
    /**
     * Replaced only by onSupport, and only when the new oaid is non-empty, so a failed fetch keeps
     * the previous ids.
     */
    private AppIds appIds;

    private static final String TAG = "OaidManager";

    /**
     * Static and set only from InitCert's result. Once true, later initOaidSDK calls skip
     * InitCert; after a failure, the next call tries again.
     */
    private static boolean isCertInit = false;

    /**
     * Stays 0 until initOaidSDK runs. Before that, logged durations equal the raw current time in
     * milliseconds.
     */
    private static long startTime = 0;

    private OaidManager() {
        if (appIds == null) {
            // Passes a fresh AppIds as the default value for the saved entry under STORAGE_KEY.
            appIds = DataUtils.getPreferences(STORAGE_KEY, new AppIds());
        }
        if (HostAppCheck.isHostApp()) {
            return;
        }
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Exception | UnsatisfiedLinkError e) {
            sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: loadLibrary Exception");
        }
    }

    /**
     * The holder class is initialised on the first getInstance call. That runs the private
     * constructor once, under the JVM's class-initialisation locking.
     */
    public static class SingletonInstance {
        private static final OaidManager INSTANCE = new OaidManager();

        private SingletonInstance() {
        }

        static OaidManager getInstance() {
            return INSTANCE;
        }
    }

    public static OaidManager getInstance() {
        return SingletonInstance.getInstance();
    }


    private String getPemCert() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2207, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // The "cert" value from the "msa_sdk" mobile config wins. A missing model, missing key
            // or malformed JSON leaves cert empty or null, so the asset file is read instead.
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("msa_sdk");
            //服务端配置
            String cert = null;
            if (null != model && null != model.configContent) {
                LogUtil.e(TAG, " configContent =" + model.configContent);
                try {
                    JSONObject configContent = new JSONObject(model.configContent);
                    cert = configContent.optString("cert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e(TAG, " loadMSAConfig  else");
            }
            if (TextUtils.isEmpty(cert)) {
                //从本地assets读取证书
                String assetsCert = loadPemFromAssetFile(FoundationContextHolder.getContext(), ASSET_FILE_NAME_CERT);
                return assetsCert;
            }
            return cert;
        }
    }

    /**
     * Reports one failure to two sinks: a custom event through LogEngine and a trace through
     * UBTLogUtil. Each carries the code, message and elapsed time under its own key names.
     */
    private void sendErrorLog(int code, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 2206, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        LogUtil.e(TAG, msg);
        long durationTime = System.currentTimeMillis() - startTime;
        com.alibaba.fastjson.JSONObject customParams = new com.alibaba.fastjson.JSONObject();
        customParams.put("oaid_time", durationTime);
        customParams.put("errorCode", code);
        customParams.put("errorMsg", msg);
        LogEngine.getInstance().logCustom("Oaid_Sdk_Error", customParams, "finapp_system");
        HashMap<String, Object> errorMap = new HashMap<>();
        errorMap.put("msa_time", durationTime);
        errorMap.put("msa_error", msg);
        errorMap.put("msa_error_code", code);
        UBTLogUtil.logTrace("msa_mkt_error", errorMap);
    }


    private void sendSuccessLog(AppIds appIds) {
        if (PatchProxy.proxy(new Object[]{appIds}, this, changeQuickRedirect, false, 2205, new Class[]{AppIds.class}).isSupported) {
            return;
        }
        long durationTime = System.currentTimeMillis() - startTime;
        com.alibaba.fastjson.JSONObject customParams = new com.alibaba.fastjson.JSONObject();
        customParams.put("oaid_time", durationTime);
        // The whole AppIds is converted to JSON here, while the trace below lists each field
        // together with app and device details.
        customParams.put("oaid_data", JSON.toJSON(appIds));
        LogEngine.getInstance().logCustom("Oaid_Sdk_Get", customParams, "finapp_system");

        // Passes the new oaid and support flag to the UBT logging extras before the success trace
        // is sent.
        UBTLogExtraUtil.updateUBTMSAOAID(appIds.oaid, appIds.support);
        HashMap<String, Object> successMap = new HashMap<>();
        successMap.put("OAID", appIds.oaid);
        successMap.put("AAID", appIds.aaid);
        successMap.put("VAID", appIds.vaid);
        successMap.put("isSupported", appIds.support);
        successMap.put("isLimited", appIds.isLimited);
        successMap.put("msa_time", durationTime);
        successMap.put("SourceID", AppInfoConfig.getSourceId());
        successMap.put("SystemCode", AppInfoConfig.getSystemCode());
        successMap.put("ClientVersion", AppInfoConfig.getAppVersionName());
        successMap.put("ClientID", ClientID.getClientID());
        successMap.put("OS", Build.BRAND);
        successMap.put("OSVersion", Build.VERSION.RELEASE);
        successMap.put("DeviceType", Build.MODEL);
        successMap.put("DeviceName", DeviceUtil.getDeviceName());
        UBTLogUtil.logTrace("msa_mkt", successMap);
    }

    /**
     * Never returns null. The null branch hands back an empty AppIds that is not stored.
     */
    public AppIds getAppIds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2202, new Class[0]);
        if (result.isSupported) {
            return (AppIds) result.result;
        } else if (appIds == null) {
            return new AppIds();
        } else {
            return appIds;
        }
    }

    //开始初始化OaidSdk
    public void initOaidSDK() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2203, new Class[0]).isSupported) {
            return;
        } else if (HostAppCheck.isHostApp()) {
        } else {
            // InitDataManager can switch the SDK off. That case is logged and returns before
            // startTime or the certificate is touched.
            if (!InitDataManager.getInstance().shouldInitOaidSdk()) {
                LogEngine.getInstance().logCustom("Oaid_Sdk_disable", null, "finapp_system");
                return;
            }
            // Reset on every call, so durations in the success and error logs measure from the
            // latest initialisation.
            startTime = System.currentTimeMillis();
            LogEngine.getInstance().logCustom("Oaid_Sdk_Init", null, "finapp_system");
            try {
                if (!isCertInit) {
                    // The certificate text comes from getPemCert, which can return an empty string
                    // when both the config and the asset fail. A failed init is only logged, and
                    // InitSdk still runs.
                    isCertInit = MdidSdkHelper.InitCert(FoundationContextHolder.getContext(), getPemCert());
                    if (!isCertInit) {
                        LogUtil.e(TAG, "getDeviceIds: cert init failed");
                    }
                }
                // Sets a 5 * 1000L millisecond (5 second) global timeout for the SDK before
                // InitSdk is called.
                MdidSdkHelper.setGlobalTimeout(5 * 1000L);
                // The second argument is true outside the production environment. Identifiers come
                // back through OnIdentifierListener, which calls onSupport on this same singleton.
                int errorCode = MdidSdkHelper.InitSdk(FoundationContextHolder.getContext(), !Env.isProductEnv(), new OnIdentifierListener());
                // The two codes labelled "result delay (async)" and "result ok (sync)" are only
                // written to logcat. The other known codes go to sendErrorLog, and an unknown code
                // is logged locally only.
                if (errorCode == 1008616) {
                    sendErrorLog(errorCode, "cert not init or check not pass");
                } else if (errorCode == 1008612) {
                    sendErrorLog(errorCode, "device not supported");
                } else if (errorCode == 1008613) {
                    sendErrorLog(errorCode, "failed to load config file");
                } else if (errorCode == 1008611) {
                    sendErrorLog(errorCode, "manufacturer not supporte");
                } else if (errorCode == 1008614) {
                    LogUtil.i(TAG, "result delay (async)");
                } else if (errorCode == 1008615) {
                    sendErrorLog(errorCode, "sdk call error");
                } else if (errorCode == 1008610) {
                    LogUtil.i(TAG, "result ok (sync)");
                } else {
                    LogUtil.e(TAG, "initOaidSDK: unknown code: " + errorCode);
                }
            } catch (Exception e) {
                sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: init oaid sdk:" + e.getMessage());
            }
        }
    }


    /**
     * Rebuilds the file line by line and ends each line with '\n', so "A\r\nB" becomes "A\nB\n".
     * On an IOException, such as a missing asset, it returns an empty string.
     */
    public String loadPemFromAssetFile(Context ctx, String certName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx, certName}, this, changeQuickRedirect, false, 2208, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else {
            try {
                InputStream in = ctx.getAssets().open(certName);
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
                return builder.toString();
            } catch (IOException e) {
                LogUtil.e(TAG, "loadPemFromAssetFile failed");
            }
            return "";
        }
    }

    /**
     * Builds a fresh AppIds from the supplier. isLimited is never read from it, so it stays false.
     */
    public void onSupport(IdSupplier idSupplier) {
        if (PatchProxy.proxy(new Object[]{idSupplier}, this, changeQuickRedirect, false, 2204, new Class[]{IdSupplier.class}).isSupported) {
            return;
        } else if (idSupplier == null) {
            sendErrorLog(ERROR_CODE_SDK, "onSupport: supplier is null");
        } else {
            try {
                AppIds ids = new AppIds();
                ids.support = idSupplier.isSupported();
                ids.oaid = idSupplier.getOAID();
                ids.vaid = idSupplier.getVAID();
                ids.aaid = idSupplier.getAAID();
                LogUtil.d(TAG, "OAID_SDK_GET =" + ids.toString());
                // A result with an empty oaid is reported as ERROR_CODE_EMPTY and discarded, even
                // if vaid or aaid are present.
                if (!TextUtils.isEmpty(ids.oaid)) {
                    // The field is updated first, then the success log is sent, then the same
                    // object is written to preferences under STORAGE_KEY.
                    this.appIds = ids;
                    sendSuccessLog(ids);
                    DataUtils.putPreferences(STORAGE_KEY, appIds);
                } else {
                    sendErrorLog(ERROR_CODE_EMPTY, "oaid is empty");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: get oaid:" + e.getMessage());
            }
        }
    }
}
