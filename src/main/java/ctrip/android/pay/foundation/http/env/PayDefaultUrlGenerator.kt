/*
 * Builds a full service URL from the base URL, the api code, "/json/" and the service code. The
 * base is chosen by environment: production first, then UAT, otherwise FAT.
 */
package ctrip.android.pay.foundation.http.env

import ctrip.android.basebusiness.env.Env
import ctrip.foundation.util.LogUtil

object PayDefaultUrlGenerator : PayUrlGenerator {
    override fun generate(serviceCode: String?): String? {
        val url = if (Env.isProductEnv()) {
            PayBaseUrlUtils.getProUrl()
        } else if (Env.isUAT()) {
            PayBaseUrlUtils.getUatUrl()
        } else {
            PayBaseUrlUtils.getFatUrl()
        }
        LogUtil.d("PayDefaultUrlGenerator", url)
        // For example, "submitPayment" outside production and UAT yields the FAT base plus
        // "/22888/json/submitPayment"; a null service code yields the base plus
        // "/22882/json/null".
        return (url + "/" + generatorApiCode(serviceCode) + "/json/" + serviceCode)
    }

    private fun generatorApiCode(serviceCode: String?): String {
        when (serviceCode) {
            "calculateAmount", "continuePay", "submitPayment", "callBankPhoneService", "applePaySubmit",
            "queryPayResult", "queryRefundInfo", "saveUsedCard", "thirdPaySign", "sendEmail", "bindPaySubmit",
            "queryDccExchangeRate", "sendMessage", "verifyReceipt", "threeDSPaySubmit", "upmpVerify" -> {
                return "22888"
            }
            null -> {
                return "22882"
            }
            else -> {
                return "22882"
            }
        }
    }
}
