/*
 * Collects device identifiers (OAID, VAID, AAID) through MdidSdkHelper and keeps the latest set
 * both in memory and in preferences under "APP_IDS". A lazily created singleton restores the
 * stored set and loads the native library. initOaidSDK installs a PEM certificate once per process
 * and starts the SDK with an OnIdentifierListener. onSupport takes an IdSupplier, logs success or
 * failure, and stores the identifiers only when they differ from the held set. Durations in the
 * logs are measured from the static startTime set when initialization begins.
 */
package com.elvalio.atom.uc.manager.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.elvalio.atom.uc.util.SdkConfigUtil;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.util.DataUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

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

public class OaidHelper {
    private static final String STORAGE_KEY = "APP_IDS";
    private static final String TAG = "OaidHelper";
    /**
     * These negative codes are local values and stay apart from the positive result codes from
     * InitSdk, which sendErrorLog also receives.
     */
    private static final int ERROR_CODE_EXCEPTION = -1;
    private static final int ERROR_CODE_SDK = -2;
    private static final int ERROR_CODE_EMPTY = -3;
    /**
     * Built from the package name at class load, so a package "a.b" gives "a.b.cert.pem". It is
     * the asset fallback when the remote config has no cert.
     */
    public static final String ASSET_FILE_NAME_CERT = FoundationContextHolder.getApplication().getPackageName() + ".cert.pem";
    /**
     * Static, so the certificate is installed at most once per process. It stays false after a
     * failed install, so the next initOaidSDK call retries.
     */
    private static boolean isCertInit = false;
    private AppIds appIds;
    private static long startTime = 0;

    /**
     * Sends the same elapsed time, code and message to the LogEngine event "Oaid_Sdk_Error" and to
     * the UBT trace "msa_mkt_error".
     */
    private void sendErrorLog(int errorCode, String msg) {
        AppMethodBeat.i(94973);
        LogUtil.e("OaidHelper", msg);
        long costTime = System.currentTimeMillis() - startTime;
        new LogEngine.Builder()
                .put("oaid_time", costTime)
                .put("errorCode", errorCode)
                .put("errorMsg", msg)
                .aid("11")
                .log("Oaid_Sdk_Error");
        // Double-brace initialization builds an anonymous HashMap subclass; costTime, msg and
        // errorCode are effectively final, so the initializer can capture them.
        UBTLogUtil.logTrace("msa_mkt_error", new HashMap<String, Object>(){{
            put("msa_time", costTime);
            put("msa_error", msg);
            put("msa_error_code", errorCode);
        }}
        );
        AppMethodBeat.o(94973);
    }

    /**
     * Logs the full identifier set, pushes the OAID and support flag into UBT logging, and traces
     * the identifiers together with app and device details.
     */
    private void sendSuccessLog(AppIds appIds) {
        AppMethodBeat.i(94956);
        long costTime = System.currentTimeMillis() - startTime;
        new LogEngine.Builder()
                .put("oaid_time", costTime)
                .put("oaid_data", JSON.toJSON(appIds))
                .aid("11")
                .log("Oaid_Sdk_Get");
        UBTLogExtraUtil.updateUBTMSAOAID(appIds.oaid, appIds.support);
        UBTLogUtil.logTrace("msa_mkt", new HashMap<String, Object>(){{
            put("OAID", appIds.oaid);
            put("AAID", appIds.aaid);
            put("VAID", appIds.vaid);
            put("isSupported", appIds.support);
            put("isLimited", appIds.isLimited);
            put("msa_time", costTime);
            put("SourceID", AppInfoConfig.getSourceId());
            put("SystemCode", AppInfoConfig.getSystemCode());
            put("ClientVersion", AppInfoConfig.getAppVersionName());
            put("ClientID", ClientID.getClientID());
            put("OS", Build.BRAND);
            put("OSVersion", Build.VERSION.RELEASE);
            put("DeviceType", Build.MODEL);
            put("DeviceName", DeviceUtil.getDeviceName());
        }}
        );

        AppMethodBeat.o(94956);
    }

    /**
     * Holder idiom: INSTANCE is created the first time SingletonInstance is touched, and JVM class
     * initialization runs that only once.
     */
    public static OaidHelper getInstance() {
        AppMethodBeat.i(94858);
        OaidHelper instance = SingletonInstance.INSTANCE;
        AppMethodBeat.o(94858);
        return instance;
    }

    public static class SingletonInstance {
        private static final OaidHelper INSTANCE = new OaidHelper();

        private SingletonInstance() {}
    }

    //appIds 可能是 null，不直接返回 null
    public AppIds getAppIds() {
        AppMethodBeat.i(94865);
        // Returns a fresh empty AppIds without storing it, so callers get a non-null value while
        // the field itself stays null.
        if (appIds == null) {
            AppIds appIds = new AppIds();
            AppMethodBeat.o(94865);
            return appIds;
        }
        AppMethodBeat.o(94865);
        return appIds;
    }

    private OaidHelper() {
        AppMethodBeat.i(94856);
        if (appIds == null) {
            // Restores the last stored identifiers, defaulting to an empty AppIds, so getAppIds
            // has data before the SDK replies.
            appIds = DataUtils.getPreferences(STORAGE_KEY, new AppIds());
        }
        // When the SDK is disabled, the native library is not loaded; initOaidSDK returns early
        // under the same check.
        if (SdkConfigUtil.isDisabled()) {
            AppMethodBeat.o(94856);
            return;
        }
        try {
            // loadLibrary failures are Errors, not Exceptions, so this catch also names
            // UnsatisfiedLinkError.
            System.loadLibrary("msaoaidsec");
        } catch (Exception | UnsatisfiedLinkError e) {
            sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: loadLibrary Exception");
        }
        AppMethodBeat.o(94856);
    }

    /**
     * Prefers the "cert" string from the "msa_sdk" mobile config. A missing config, bad JSON or an
     * empty value falls back to the bundled asset, which yields "" if it cannot be read.
     */
    private String getPemCert() {
        AppMethodBeat.i(94990);
        String cert = "";
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("msa_sdk");
        if (configModel != null && configModel.configContent !=null) {
            LogUtil.e(TAG, " configContent =" + configModel.configContent);
            try {
                cert = new JSONObject(configModel.configContent).optString("cert");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, " loadMSAConfig  else");
        }

        if(TextUtils.isEmpty(cert)) {
            cert = loadPemFromAssetFile(FoundationContextHolder.getContext(), ASSET_FILE_NAME_CERT);
        }
        AppMethodBeat.o(94990);
        return cert;
    }

    public void initOaidSDK() {
        AppMethodBeat.i(94899);
        if (SdkConfigUtil.isDisabled()) {
            AppMethodBeat.o(94899);
            return;
        }

        if(!InitDataManager.getInstance().shouldInitOaidSdk()){
            LogEngine.getInstance().logCustom("Oaid_Sdk_disable");
            AppMethodBeat.o(94899);
            return;
        }
        // The timer starts only after both gates pass, so a skipped init leaves the previous start
        // time in place.
        startTime = System.currentTimeMillis();
        LogEngine.getInstance().logCustom("Oaid_Sdk_Init");
        try {
            if (!isCertInit) {
                // A failed install is only logged; InitSdk still runs, and its result is checked
                // below.
                isCertInit = MdidSdkHelper.InitCert(FoundationContextHolder.getContext(), getPemCert());
                if (!isCertInit) {
                    LogUtil.e(TAG, "getDeviceIds: cert init failed");
                }
            }
            // Sets the timeout to 5 * 1000 = 5000 ms.
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
            int result = MdidSdkHelper.InitSdk(FoundationContextHolder.getContext(), !Env.isProductEnv(), new OnIdentifierListener());
            new IdSupplierImpl();

            // Codes that carry a failure message go to sendErrorLog. The async and sync codes are
            // only logged locally, and an unknown code is logged as an error but not reported.
            if (result == 1008616) {
                sendErrorLog(result, "cert not init or check not pass");
            } else if (result == 1008612) {
                sendErrorLog(result, "device not supported");
            } else if (result == 1008613) {
                sendErrorLog(result, "failed to load config file");
            } else if (result == 1008611) {
                sendErrorLog(result, "manufacturer not supporte");
            } else if (result == 1008615) {
                sendErrorLog(result, "sdk call error");
            } else if(result == 1008614) {
                LogUtil.i(TAG, "result delay (async)");
            } else if(result == 1008610) {
                LogUtil.i(TAG, "result ok (sync)");
            } else {
                LogUtil.e(TAG, "initOaidSDK: unknown code: " + result);
            }

        } catch (Exception e) {
            sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: init oaid sdk");
        }
        AppMethodBeat.o(94899);
    }

    /**
     * Reads the asset as text line by line and adds '\n' after each line, so lines "A" and "B"
     * yield "A\nB\n". An IOException yields "".
     */
    public String loadPemFromAssetFile(Context context, String path) {
        AppMethodBeat.i(95012);
        try {
            InputStream is = context.getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            // read the file in line by line
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            String res = stringBuilder.toString();
            AppMethodBeat.o(95012);
            return res;
        } catch (IOException ioException) {
            LogUtil.e(TAG, "loadPemFromAssetFile failed");
        }
        AppMethodBeat.o(95012);
        return "";
    }

    /**
     * Builds a fresh AppIds from the supplier. An empty OAID is reported with ERROR_CODE_EMPTY,
     * yet the set is still compared and stored.
     */
    public void onSupport(IdSupplier _supplier) {
        AppMethodBeat.i(94925);
        if (_supplier == null) {
            sendErrorLog(ERROR_CODE_SDK, "onSupport: supplier is null");
            AppMethodBeat.o(94925);
            return;
        }
        try {
            AppIds _appIds = new AppIds();
            _appIds.support = _supplier.isSupported();
            _appIds.oaid = _supplier.getOAID();
            _appIds.vaid = _supplier.getVAID();
            _appIds.aaid = _supplier.getAAID();
            LogUtil.d(TAG, "OAID_SDK_GET =" +_appIds.toString());

            if (!TextUtils.isEmpty(_appIds.oaid)) {
                sendSuccessLog(_appIds);
            } else {
                sendErrorLog(ERROR_CODE_EMPTY, "oaid is empty");
            }
            // Change detection relies on AppIds.equals; a differing set logs "Oaid_Sdk_Update"
            // before the field and preferences are replaced.
            if (appIds != null && !appIds.equals(_appIds)) {
                LogUtil.d(TAG, "APPIDS has changed!!!!!");
                LogEngine.getInstance().logCustom("Oaid_Sdk_Update");
            }
            // Writes to preferences only when equals reports a difference, so repeated callbacks
            // with equal identifiers do not rewrite storage.
            if (appIds == null || !appIds.equals(_appIds)) {
                appIds = _appIds;
                //本地存储
                DataUtils.putPreferences(STORAGE_KEY, appIds);
            }
        } catch (Exception e) {
            sendErrorLog(ERROR_CODE_EXCEPTION, "Exception: get oaid");
        }
        AppMethodBeat.o(94925);
    }
}
