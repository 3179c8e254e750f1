/*
 * Reads payment switches, link codes and timeouts from named mobile-config categories and turns
 * each into a plain value with a hard-coded default. getPayMobileConfig turns a category into a
 * JSONObject or null, and every accessor reads one key from it. Most results are cached in private
 * fields or lazy delegates, but the rules differ. Some fields are re-read while they are empty,
 * false or not positive, some keep whatever the first read gave, and the lazy values are computed
 * once per process. getCollectBanks is never cached.
 */
package ctrip.android.pay.business.utils

import android.text.TextUtils
import ctrip.android.pay.business.viewmodel.KeyValueItem
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import org.json.JSONObject

object PayMobileConfig {

    private const val PAY_ENTER_ALARM_CONFIG = "PayEnterAlarm"
    private const val MOBILE_CONFIG_CATEGORY_PAT = "PayIndex"
    private const val IS_ENABLE_APP_SCENE = "isEnableAppScene"
    private const val CRN_REFUND = "isCrnRefund"

    private const val CRN_LINK_INDEX_FAST = "FastPayParallelModeIndex"
    private const val CRN_PAYLINK = "crn_paylink"
    private const val CRN_PARALLEL_MODE_CONFIG = "android_is_openV2"
    private const val CRN_LINK_INDEX = "PayParallelModeIndex"

    private const val ENTER_PAY_ALARM_TIMES = "enterPayAlarmTimes"
    private const val ENTER_PAY_ALARM_COUNT = "enterPayAlarmCount"


    /**
     * Null means the value has not been read yet. The count and times fields are also re-read
     * while they are zero or negative.
     */
    private var mIsEnableAppScene: Boolean? = null
    private var mIsCrnRefund: Boolean? = null
    private var mEnterPayAlarmTimes: Long? = null
    private var mEnterPayAlarmCount: Int? = null
    /**
     * Starts as false rather than null, and parallelModeIsOpen re-reads while the value is false,
     * so only a true result is ever kept.
     */
    private var isOpen: Boolean? = false
    private var mCrnPayLink: String? = null
    private var fastPayLink: String? = null
    private var prePayLink: String? = null
    private var parallelModeTimeout: Long? = null

    /**
     * A null category falls back to PayIndex. Any exception during lookup or parsing is logged and
     * gives null, which callers treat the same as a missing category.
     */
    private fun getPayMobileConfig(category: String?): JSONObject? {
        var payMobileConfig: JSONObject? = null
        try {
            val mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory(category ?: MOBILE_CONFIG_CATEGORY_PAT)
            mobileConfigModelByCategory?.parseToJsonObject()
            payMobileConfig = mobileConfigModelByCategory?.jsonObjContent
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_parse_mobile_config_error")
        }
        return payMobileConfig
    }

    /**
     * 进入支付页埋点抽样数量
     */
    fun enterPayAlarmCount(): Int {
        // A cached value counts only when it is positive. If the config holds 0, then 0 is stored
        // and returned, and the next call queries the config again.
        if (mEnterPayAlarmCount != null && mEnterPayAlarmCount!! > 0) {
            return mEnterPayAlarmCount ?: 3
        }
        val payMobileConfig = getPayMobileConfig(PAY_ENTER_ALARM_CONFIG)
        // A missing category or key gives 3.
        mEnterPayAlarmCount = payMobileConfig?.optInt(ENTER_PAY_ALARM_COUNT, 3) ?: 3
        return mEnterPayAlarmCount ?: 3
    }

    /**
     * 进入支付页埋点抽样间隔
     */
    fun enterPayAlarmTimes(): Long {
        // Same rule as enterPayAlarmCount, with 6000 as the default. A configured 0 or negative
        // value is returned but triggers a fresh lookup on each call.
        if (mEnterPayAlarmTimes != null && mEnterPayAlarmTimes!! > 0) {
            return mEnterPayAlarmTimes ?: 6000
        }
        val payMobileConfig = getPayMobileConfig(PAY_ENTER_ALARM_CONFIG)
        mEnterPayAlarmTimes = payMobileConfig?.optLong(ENTER_PAY_ALARM_TIMES, 6000) ?: 6000
        return mEnterPayAlarmTimes ?: 6000
    }

    /**
     * 获取银行卡列表
     */
    fun getCollectBanks(): List<KeyValueItem>? {
        // Fetches the config and logs it in full on every call, with no caching.
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        PayLogUtil.payLogDevTrace("o_pay_parse_mobile_config", payMobileConfig?.toString())
        val str = payMobileConfig?.optString("CollectBanks") ?: ""
        // A missing category, key or empty value returns null rather than an empty list.
        return if (!TextUtils.isEmpty(str)) {
            JSONs.parseArray(str, KeyValueItem::class.java)
        } else {
            null
        }
    }

    /**
     * 是否支持app维度场景
     */
    fun isEnableAppScene(): Boolean {
        // Once any value is stored, false included, it is kept. If the config is missing at the
        // first call, false is fixed for the rest of the process.
        if (mIsEnableAppScene != null) {
            PayLogUtil.payLogDevTrace("o_pay_read_isEnableAppScene", "isEnableAppScene:${mIsEnableAppScene}")
            return mIsEnableAppScene ?: false
        }
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        mIsEnableAppScene = payMobileConfig?.optBoolean(IS_ENABLE_APP_SCENE, false) ?: false
        return mIsEnableAppScene ?: false
    }

    /**
     * 是否退款走crn
     */
    fun isCrnRefund(): Boolean {
        if (mIsCrnRefund != null) {
            PayLogUtil.payLogDevTrace("o_pay_read_isCrnRefund", "isCrnRefund:${mIsCrnRefund}")
            return mIsCrnRefund ?: false
        }
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        mIsCrnRefund = payMobileConfig?.optBoolean(CRN_REFUND, false) ?: false
        return mIsCrnRefund ?: false
    }

    /**
     * 获取crn交易的linkCode
     */
    fun getCrnPayLink(): String {
        // An empty cache is refilled on every call, so a missing link code means a config lookup
        // each time. The fast-pay and pre-pay links follow the same rule against the same
        // category.
        if (TextUtils.isEmpty(mCrnPayLink)) {
            val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX_FAST)
            mCrnPayLink = payMobileConfig?.optString(CRN_PAYLINK, "")
        }
        return mCrnPayLink ?: ""
    }

    /**
     * 获取新快付crn交易的linkCode
     */
    fun getFastPayLink(): String {
        if (TextUtils.isEmpty(fastPayLink)) {
            val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX_FAST)
            fastPayLink = payMobileConfig?.optString("fast_payLink", "")
        }
        return fastPayLink ?: ""
    }

    /**
     * 获取预支付的linkCode
     */
    fun getPrePayLink(): String {
        if (TextUtils.isEmpty(prePayLink)) {
            val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX_FAST)
            prePayLink = payMobileConfig?.optString("pre_payLink", "")
        }
        return prePayLink ?: ""
    }

    /**
     * 是否展示并行交易
     */
    fun parallelModeIsOpen(): Boolean {
        // Only the value 1 opens the mode. For example, android_is_openV2=1 stores true for good,
        // while 0 or a missing key (optInt gives 0) stores false and is asked again next call.
        if (isOpen == null || isOpen == false) {
            val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX)
            isOpen = (payMobileConfig != null && payMobileConfig.optInt(CRN_PARALLEL_MODE_CONFIG) == 1)
        }
        return isOpen ?: false
    }


    /**
     * 并行模式请求超时时间
     */
    fun parallelModeTimeout(): Long {
        // The default 3000 is cached like a real value, so a missing config is read only once.
        if (parallelModeTimeout == null) {
            val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX_FAST)
            parallelModeTimeout = payMobileConfig?.optLong("android_time_out", 3000) ?: 3000
        }

        return parallelModeTimeout ?: 3000
    }

    /**
     * crn的buildId
     */
    private val crnBuildIdLazy: Int by lazy {
        val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX_FAST)
        payMobileConfig?.optInt("buildId", 0) ?: 0
    }

    val getCRNBuildId: Int
        get() = crnBuildIdLazy

    /**
     * 获取并行测试版本
     */
    private val parallelModeTextCodeLazy: String by lazy {
        val payMobileConfig = getPayMobileConfig(CRN_LINK_INDEX)
        if (payMobileConfig != null) {
            payFullLinkLog(
                "o_pay_parse_mobile_config",
                "转发层获取并行AB开关",
                hashMapOf(Pair("data", payMobileConfig.toString()))
            )
        }
        // "A" applies only when the category is missing. A category without test_code yields an
        // empty string from optString.
        payMobileConfig?.optString("test_code") ?: "A"
    }

    val getParallelModeTextCode: String
        get() = parallelModeTextCodeLazy

    private val paymentNotifyLazy: String by lazy {
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        // Computed once on the first read of getPaymentNotify. It is empty when the category or
        // key is missing.
        payMobileConfig?.optString("paymentNotify") ?: ""
    }

    val getPaymentNotify: String
        get() = paymentNotifyLazy

    /**
     * 是否使用新的指纹支付api接口
     */
    private val isUseFingerNewApiLazy: Boolean by lazy {
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        // optBoolean without a fallback gives false for a missing key. The result is logged once,
        // because the lazy block runs once.
        val isUseFingerNewApi = payMobileConfig?.optBoolean("isUseFingerNewApi") ?: false
        PayLogUtil.logDevTrace(
            "o_pay_isUseFingerNewApi",
            hashMapOf(Pair("isUseFingerNewApi", isUseFingerNewApi)),
        )
        isUseFingerNewApi
    }

    val isUseFingerNewApi: Boolean
        get() = isUseFingerNewApiLazy

    /**
     * 是否使用新的回调模型
     */
    private val isUseNewCallbackModelLazy: Boolean by lazy {
        val payMobileConfig = getPayMobileConfig(MOBILE_CONFIG_CATEGORY_PAT)
        // Same once-only read and logging as isUseFingerNewApi, and false when the key or category
        // is missing.
        val isUseNewCallbackModel = payMobileConfig?.optBoolean("isUseNewCallbackModel") ?: false
        PayLogUtil.logDevTrace(
            "o_pay_isUseNewCallbackModel",
            hashMapOf(Pair("isUseNewCallbackModel", isUseNewCallbackModel)),
        )
        isUseNewCallbackModel
    }

    val isUseNewCallbackModel: Boolean
        get() = isUseNewCallbackModelLazy
}
