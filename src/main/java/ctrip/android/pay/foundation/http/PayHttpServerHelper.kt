/*
 * Process-wide singleton holding shared request state: a lazily built device description, a stack
 * of trace ids, and per-payment fields such as paymentTraceId and order. initCommonParams resets
 * order, reads the package id, builds a fresh trace id and pushes it onto talneLioIdStack and
 * PayActivityStackV2. talneLioId then reads the top of that stack until clearTraceId pops it and
 * blanks the per-payment fields. Because ids stack up, a payment started inside another exposes
 * its own id, and after it is cleared the outer id shows again. deviceInfo is computed only on
 * first access, so later changes to keyGUID or the stored OAID do not reach it.
 */
package ctrip.android.pay.foundation.http

import ctrip.android.pay.foundation.http.model.DeviceInfo
import ctrip.android.pay.foundation.init.PayActivityStackV2
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.sp.SharedPreferenceUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.NetworkStateUtil
import java.util.Date
import java.util.Stack

object PayHttpServerHelper {

    val deviceInfo: DeviceInfo by lazy {
        DeviceInfo().apply {
            userAgent = DeviceUtil.getUserAgent()
            accept = ""
            clientId = AppInfoConfig.getClientId()
            sourceId = AppInfoConfig.getSourceId()
            rmsToken = ""
            userIp = NetworkStateUtil.getIPAddress(true)
            screenSize = DeviceUtil.getWindowHeight().toString()
            keyGuid = (keyGUID ?: "")
            foldableScreen = if(isFoldDevice()) "1" else "0"
            deviceId = getOAID()
            deviceType = "OAID"
        }
    }

    var isDeviceSupportFinger = false

    /**
     * The newest id is on top, and an empty stack makes talneLioId return an empty string.
     */
    val talneLioIdStack: Stack<String> by lazy {
        Stack<String>()
    }
    @JvmStatic
    var paymentTraceId: String? = ""//支付流水号
    @JvmStatic
    var paymentPkgId: String? = ""
    @JvmStatic
    var order: Int = 0
    var keyGUID: String? = ""
    @JvmStatic
    var frontGrayTag: String? = ""
    @JvmStatic
    var frontGrayVersion: String? = ""

    @JvmStatic
    val talneLioId: String
        get() {
            return getTraceId()
        }

    /**
     * Fills a UUID-shaped template: each 'x' becomes one hex digit, each 'y' becomes a hex digit
     * forced into 8..b, and dashes and the literal 2 are copied. For example, a 'y' with r = 3
     * gives 3 and 7 = 3, or 8 = 11, so "b" is written.
     */
    private fun buildTraceId(): String {
        var l = Date().time
        val sb = StringBuilder()
        "xxxxxxxx-xxxx-2xxx-yxxx-xxxxxxxxxxxx".toCharArray().forEach { c ->
            val r = ((l + Math.random() * 16) % 16).toLong()
            // Shifts the timestamp one hex digit right for every template character, dashes
            // included, so the digits depend on time as well as on chance.
            l = Math.floorDiv(l, 16L)
            if (c == 'x' || c == 'y') ViewUtil.customTry(this) {
                sb.append(
                    java.lang.Long.toHexString(
                        if (c == 'x') r else r and 0x7 or 0x8
                    )
                )
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Peeks without removing, so repeated reads of talneLioId return the same id.
     */
    private fun getTraceId(): String {
        return if (talneLioIdStack.empty()) ""
        else talneLioIdStack.peek()
    }

    /**
     * Pops at most one id, so each call should match one initCommonParams; on an empty stack it
     * still resets the other fields, while paymentPkgId and keyGUID are kept.
     */
    fun clearTraceId() {
        if (!talneLioIdStack.empty()) {
            talneLioIdStack.pop()
        }
        paymentTraceId = ""
        frontGrayVersion = ""
        frontGrayTag = ""
        order = 0
    }

    private fun isFoldDevice(): Boolean {
        val isFoldDevice = FoundationLibConfig.getBaseInfoProvider()?.isFoldDevice ?: false
        PayLogUtil.logDevTrace("o_pay_isFoldDevice", hashMapOf("isFoldDevice" to isFoldDevice))
        return isFoldDevice
    }

    fun getOAID(): String {
        // Reads the value stored under "msa_oaid" and falls back to an empty string when it is
        // missing.
        val oaid = SharedPreferenceUtil.getString("msa_oaid", "")
        PayLogUtil.payLogDevTrace("o_pay_getDevice_oaid", oaid)
        return oaid
    }

    /**
     * 初始化公用参数
     * @param payToken
     * @param isForward
     * @param payType
     */
    fun initCommonParams(payToken: String?, isForward: Boolean? = false, payType: String?) {
        PayLogUtil.logPage(
            "pay_main",
            null,
            null
        )
        // order restarts at 0 for every new payment started here.
        order = 0
        paymentPkgId = ViewUtil.checkString(PayCommonUtil.getPaymentPkgId());
        PayCommonUtil.clearRNVersion()
        // Each call pushes one id to both stacks, so talneLioId returns the newest payment's id.
        val traceId = buildTraceId()
        talneLioIdStack.push(traceId)
        PayActivityStackV2.push(traceId)
        PayCommonUtil.saveCRNLog(payToken)
        payFullLinkLog(
            "o_pay_start_call_payment", "BU开始调用支付", hashMapOf(
                "payToken" to payToken,
                "isForward" to isForward,
                "payType" to payType
            ), 6
        )
    }
}
