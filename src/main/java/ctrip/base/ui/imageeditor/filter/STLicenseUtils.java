/*
 * Checks that the image-filter SDK's license is valid and reports each outcome as a dev trace. The
 * license text comes from the mobile config's "cer" field, decoded from Base64, or else from a
 * bundled asset file. A cached activation code in shared preferences is verified against that
 * text. If it is missing or rejected, a new code is generated and stored. The same config category
 * also supplies a flag for whether the filter camera is used.
 */
package ctrip.base.ui.imageeditor.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.sensetime.stmobile.STMobileAuthentificationNative;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商汤授权协议工具
 */
public class STLicenseUtils {

    /**
     * Category read by both getCerFromMCD and getIsUseFilterCameraFromMCD, so one config entry
     * carries both the license and the camera flag.
     */
    public static final String IMAGE_FILTER_ST_CER = "image_filter_st_cer";
    private static final String TAG = "STLicenseUtils";
    private static final String LICENSE_NAME = "SenseME.lic";
    private static final String PREF_ACTIVATE_CODE = "activate_code";
    private static final String PREF_ACTIVATE_CODE_FILE = "activate_code_file";

    /**
     * 验证商汤授权协议
     */
    public static boolean checkLicense(Context context) {
        // Catching Throwable rather than Exception means errors raised around the native calls,
        // such as link errors, still end in a logged false result.
        try {
            return checkLicenseInner(context);
        } catch (Throwable t) {
            logCheckLicenseResult(false, t.toString());
        }
        return false;
    }


    /**
     * 验证商汤授权协议
     */
    private static boolean checkLicenseInner(Context context) {

        // Remote config wins whenever it yields non-empty text; the asset is read only when the
        // config is absent, lacks "cer" or fails to decode.
        String content = getCerFromMCD();
        if (TextUtils.isEmpty(content)) {
            content = getCerFromLocal();
            if (TextUtils.isEmpty(content)) {
                logCheckLicenseResult(false, "license isEmpty");
                return false;
            }
        }

        // The application context is used, so every caller shares one preferences file whatever
        // context it passes in.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        String activeCode = sharedPreferences.getString(PREF_ACTIVATE_CODE, null);

        Integer errorCode = -1;
        // A stored code is accepted only when the native check returns 0; both lengths are passed
        // as Java char counts.
        if (activeCode != null && STMobileAuthentificationNative.checkActiveCodeFromBuffer(context, content, content.length(),
                activeCode, activeCode.length()) == 0) {
            LogUtil.e(TAG, "activeCode: " + activeCode);
            logCheckLicenseResult(true, null);
            return true;
        }

        LogUtil.e(TAG, "activeCode: " + (activeCode == null));
        // Reached when no code is stored or the stored one fails the check; a non-empty generated
        // code replaces it and is committed synchronously, so later calls can take the fast path
        // above.
        activeCode = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, content, content.length());
        if (activeCode != null && activeCode.length() > 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_ACTIVATE_CODE, activeCode);
            editor.commit();
            logCheckLicenseResult(true, null);
            return true;
        }

        LogUtil.e(TAG, "check license error: " + errorCode);
        logCheckLicenseResult(false, "check license error: " + errorCode + " , activateCode" + activeCode);
        return false;
    }

    private static String getCerFromLocal() {
        StringBuilder fileContent = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // Opens the asset through the application held by FoundationContextHolder rather than
            // the context passed to checkLicense.
            inputStreamReader = new InputStreamReader(FoundationContextHolder.getApplication().getResources().getAssets().open(LICENSE_NAME));
            bufferedReader = new BufferedReader(inputStreamReader);

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so each line is re-terminated with "\n"; a
                // last line without one still gains it.
                fileContent.append(line).append("\n");
            }

        } catch (Exception e) {
            // On a read failure the text read so far is returned, possibly empty, and an empty
            // result is treated by the caller as no license.
            e.printStackTrace();

        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent.toString();
    }

    private static String getCerFromMCD() {
        String content = "";
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory(IMAGE_FILTER_ST_CER);

        try {
            // Expects JSON such as {"cer": "...", "isUseFilter": true}; a missing "cer" gives ""
            // from optString, which getDecodeCer returns unchanged.
            if (configModel.configContent != null) {
                JSONObject jsonObject = new JSONObject(configModel.configContent);
                String portion = jsonObject.optString("cer");
                content = getDecodeCer(portion);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static String getDecodeCer(String portion) {
        String content = "";

        if (!TextUtils.isEmpty(portion)) {
            try {

                // Decodes with Base64.DEFAULT and builds the String with the platform default
                // charset; a decode failure leaves content as "".
                content = new String(Base64.decode((portion).getBytes(), Base64.DEFAULT));

            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("msg", e.toString());
                // The failure is reported as its own dev trace, separate from the license-result
                // event.
                ImageEditorLogApiProvider.logDevTrace("o_filter_mcdcer_decode_erro", hashMap);
            }
        }
        return content;
    }


    public static boolean getIsUseFilterCameraFromMCD() {
        boolean isUseFilterCamera = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory(IMAGE_FILTER_ST_CER);

        try {
            if (configModel.configContent != null) {
                JSONObject jsonObject = new JSONObject(configModel.configContent);
                // A missing key gives false, matching the default when the config has no content.
                isUseFilterCamera = jsonObject.optBoolean("isUseFilter");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUseFilterCamera;
    }

    private static void logCheckLicenseResult(boolean isSuccess, String errMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("checkLicenseResultSuccess", isSuccess);

        // Success events carry only the flag because callers pass null as the message.
        if (errMsg != null) {
            map.put("checkLicenseErrorMsg", errMsg);
        }
        ImageEditorLogApiProvider.logDevTrace("o_bbz_filter_check_license_result", map);
    }
}
