/*
 * Tracks how often each cashier type is entered within a configured time window and writes a
 * warning trace once the count reaches a configured threshold. The two public entry points pull a
 * pay token and cashier type from either a scheme URI or a JSON order string, and both hand them
 * to enterPay. enterPay first pushes them into the shared HTTP common parameters, then keeps
 * per-cashier-type state in two concurrent maps: the start of the current window and the tokens
 * entered during it. The window restarts when it has expired and again after each alarm.
 */
package ctrip.android.pay.business.utils

import android.net.Uri
import android.text.TextUtils
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object PayEnterAlarmUtils {
    
    private val enterTimestampMap by lazy { ConcurrentHashMap<String, Long>() } //cashier_type--第一次进入收银台时间
    private val enterPayTokenMap by lazy { ConcurrentHashMap<String, MutableList<String>>() } //cashier_type--在允许范围内进入收银台的paytoken累计

    @JvmStatic
    fun enterPayForScheme(scheme: String?) {
        val urlStr = scheme ?: ""
        var payToken = ""
        var cashierType = ""
        var isSkipped = false
        var exception: Exception? = null

        try {
            // A tradeNo takes priority as the token; payToken is read only when tradeNo is absent
            // or empty, and cashierType comes from initialPage either way.
            val uri = Uri.parse(urlStr)
            val tradeNo = uri.getQueryParameter("tradeNo") ?: ""
            payToken = tradeNo
            val initialPage = uri.getQueryParameter("initialPage") ?: ""
            cashierType = initialPage
            if (TextUtils.isEmpty(tradeNo)) {
                val token = uri.getQueryParameter("payToken")
                if (token != null) payToken = token
            } else {
                isSkipped = true
            }
        } catch (e: Exception) {
            exception = e
        }

        // Parse failures are logged only on the payToken path; enterPay still runs with whatever
        // was parsed, possibly empty strings.
        if (!isSkipped) {
            if (exception != null) {
                PayLogUtil.logExceptionWithDevTrace(exception, "o_pay_parse_enterPay_scheme_exception")
            }
        }
        enterPay(cashierType, payToken, false)
    }


    @JvmStatic
    fun enterPayForTask(payType: String?, payOrderInfo: String?) {
        var payToken = ""
        try {
            // A null or malformed string throws here and leaves payToken empty, which makes
            // enterPay skip counting.
            val jsonObject = JSONObject(payOrderInfo ?: "")
            payToken = jsonObject.optString("payToken", "")
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_parse_enterPay_json_exception")
        }
        enterPay(payType ?: "", payToken, true)
    }

    // 短时间内多次进入收银台时告警
    private fun enterPay(cashierType: String, payToken: String, isForward: Boolean?) {
        PayHttpServerHelper.initCommonParams(payToken, isForward, cashierType)
        if (TextUtils.isEmpty(payToken) || TextUtils.isEmpty(cashierType)) {
            return //数据异常不计算风暴
        }
        // A missing or non-positive start time opens a new window, so the first entry's elapsed
        // time below is about zero and its token gets counted.
        if ((enterTimestampMap[cashierType] ?: 0L) <= 0) { //首次进入
            enterTimestampMap[cashierType] = System.currentTimeMillis()
        }

        val currentTimestamp = System.currentTimeMillis()
        if (enterPayTokenMap[cashierType] == null) {
            enterPayTokenMap[cashierType] = mutableListOf()
        }

        // 校验当前次不是超过范围的
        if (currentTimestamp - (enterTimestampMap[cashierType] ?: 0L) > PayMobileConfig.enterPayAlarmTimes()) {
            enterTimestampMap[cashierType] = currentTimestamp //重置
            enterPayTokenMap[cashierType]?.clear()
            enterPayTokenMap[cashierType]?.add(payToken)
            return
        }
        enterPayTokenMap[cashierType]?.add(payToken)

        // Example, if configured as 1000 ms and 3: entries at 0, 400 and 800 ms build [A, B, C];
        // the size reaches 3, so the alarm fires at 800 ms.
        if ((enterPayTokenMap[cashierType]?.size ?: 0) >= PayMobileConfig.enterPayAlarmCount()) {
            // 用户在util内连续进入了count次，触发告警记录
            val _orderInfoModel = PayOrderCommModel()
            _orderInfoModel.payToken = payToken
            CtripPaySOTPClient.payOrderCommModel = _orderInfoModel
            val extraInfo = HashMap<String, Any>()
            extraInfo["payTokens"] = enterPayTokenMap[cashierType]?.toString() ?: ""
            extraInfo["payType"] = cashierType

            val cashierTypeDes = when (cashierType) {
                "payment" -> "预付收银台"
                "fastPay" -> "后付收银台"
                else -> "支付收银台"
            }

            PayLogUtil.logDevTraceWithWarn("o_pay_enter_cashier_alarm", "用户在${PayMobileConfig.enterPayAlarmTimes()}ms内连续进入${cashierTypeDes}${enterPayTokenMap[cashierType]?.size}次", "P1", extraInfo)
            // Clearing and restarting at the current time means a further alarm needs another full
            // count of entries.
            enterPayTokenMap[cashierType]?.clear()
            enterTimestampMap[cashierType] = currentTimestamp
        }
    }
}
