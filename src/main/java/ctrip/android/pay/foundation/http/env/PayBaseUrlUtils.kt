/*
 * Resolves the base URL for pay requests in the production, FAT and UAT environments. Each getter
 * first returns its cached value. Otherwise it reads its key from the mobile config category,
 * falls back to a built-in default when that yields nothing, and caches the result for the rest of
 * the process. In a production environment the FAT and UAT getters delegate to the production
 * getter.
 */
package ctrip.android.pay.foundation.http.env

import android.text.TextUtils

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.service.mobileconfig.CtripMobileConfigManager

object PayBaseUrlUtils {
    private const val CONFIG_PRO_KEY = "payProBaseUrl"
    private const val CONFIG_FAT_KEY = "payFatBaseUrl"
    private const val CONFIG_UAT_KEY = "payUatBaseUrl"

    private const val DEFAULT_PRO_URL = "https://pay-pro.example/restful/soa2"
    private const val DEFAULT_FAT_URL = "https://pay-fat.example/restful/soa2"
    private const val DEFAULT_UAT_URL = "https://pay-uat.example/restful/soa2"

    private const val MOBILE_CONFIG_CATEGORY_PAT = "PayIndex"

    /**
     * Empty means not yet resolved; once set, a value is never re-read from config.
     */
    private var cachedProUrl = ""
    private var cachedFatUrl = ""
    private var cachedUatUrl = ""

    fun getProUrl(): String {
        if (cachedProUrl != "") {
            return cachedProUrl
        }

        val url = getUrlFromMobileConfig(CONFIG_PRO_KEY)
        if (url.isNotEmpty()) {
            cachedProUrl = url
        }
        if (cachedProUrl == "") {
            cachedProUrl = DEFAULT_PRO_URL
        }
        return cachedProUrl
    }

    fun getFatUrl(): String {
        if (cachedFatUrl != "") {
            return cachedFatUrl
        }
        // Checked after the cache but before the config read, so in production this returns the
        // production URL without filling the FAT cache.
        if (Env.isProductEnv()) {
            return getProUrl()
        }

        val url = getUrlFromMobileConfig(CONFIG_FAT_KEY)
        if (url.isNotEmpty()) {
            cachedFatUrl = url
        }
        if (cachedFatUrl == "") {
            cachedFatUrl = DEFAULT_FAT_URL
        }
        return cachedFatUrl
    }

    fun getUatUrl(): String {
        if (cachedUatUrl != "") {
            return cachedUatUrl
        }
        if (Env.isProductEnv()) {
            return getProUrl()
        }

        val url = getUrlFromMobileConfig(CONFIG_UAT_KEY)
        if (url.isNotEmpty()) {
            cachedUatUrl = url
        }
        if (cachedUatUrl == "") {
            cachedUatUrl = DEFAULT_UAT_URL
        }
        return cachedUatUrl
    }

    /**
     * Returns the string under configKey in the category's parsed JSON, or empty when the category
     * is missing, the key is absent or parsing throws; failures are logged rather than rethrown.
     */
    private fun getUrlFromMobileConfig(configKey: String): String {
        var url = ""
        try {
            val mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory(MOBILE_CONFIG_CATEGORY_PAT)
            mobileConfigModel?.parseToJsonObject()
            val jsonStr: String = mobileConfigModel?.jsonObjContent?.toString() ?: ""
            PayLogUtil.payLogDevTrace("o_pay_http_url_mobile_config", jsonStr)
            url = mobileConfigModel?.jsonObjContent?.optString(configKey) ?: ""
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_parse_payBaseUrl_error")
        }
        return url
    }
}
