/*
 * Resolves environment-dependent endpoints and modes. A release build always gets the fixed
 * release values. Other builds read overrides saved through DataUtils preferences and fall back to
 * defaults when none is stored.
 */
package com.lantalio.pay.inner.constants;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.utils.DataUtils;

public class ConfigConstants {

    private static final String CONTRACT_AUTH_URL_KEY = "contractAuthUrlKey";
    private static final String CONTRACT_AUTH_URL_RELEASE = "https://pay.example/wlcashier/authpay";
    private static final String CONTRACT_AUTH_URL_BETA = "https://paybeta.example/wlcashier/authpay";
    private static final String CFP_ENV_KEY = "cfpEnvKey";
    private static final String CFP_ENV_RELEASE = "00";
    private static final String CFP_ENV_DEBUG = "01";

    public static String getPayUrl(){
        return GlobalEnv.getInstance().getPayUrl();
    }

    /**
     * 获取扣款首次签约跳转地址
     * @return
     */
    public static String getContractAuthUrl() {
        // Release builds ignore any saved override, so setContractAuthUrl only has an effect in
        // non-release builds.
        if (GlobalEnv.getInstance().isRelease()) {
            return CONTRACT_AUTH_URL_RELEASE;
        } else {

            return DataUtils.getPreferences(CONTRACT_AUTH_URL_KEY, CONTRACT_AUTH_URL_BETA);
        }
    }

    /**
     * 保存扣款首次签约跳转地址
     */
    public static void setContractAuthUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", and either one removes the key, so the
        // next read falls back to the beta address.
        if (!TextUtils.isEmpty(url)) {

            DataUtils.putPreferences(CONTRACT_AUTH_URL_KEY, url);
        } else {

            DataUtils.removePreferences(CONTRACT_AUTH_URL_KEY);
        }
    }

    public static boolean isCfpRelease() {
        // Unlike getCfpEnv, this does not check the build type: with nothing stored, the default
        // "00" matches and the result is true.
        return DataUtils.getPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE).equals(CFP_ENV_RELEASE);
    }

    public static void setCfpEnv(boolean isRelease) {
        if (isRelease) {
            DataUtils.putPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE);
        } else {
            DataUtils.putPreferences(CFP_ENV_KEY, CFP_ENV_DEBUG);
        }
    }

    public static String getCfpEnv() {
        if (GlobalEnv.getInstance().isRelease()) {
            return CFP_ENV_RELEASE;
        } else {
            return DataUtils.getPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE);

        }
    }
}
