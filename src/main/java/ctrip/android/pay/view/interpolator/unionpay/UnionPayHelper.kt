/*
 * Describes which UnionPay-related pay ways the device supports, and maps a pay type to the trace
 * key for its start, success, cancel or fail event. The four key lookups share one mapping:
 * "UnionPayTask" gives a quickpass key, "MiPay", "HuaweiPay" and "SamsungPay" give a union_phone
 * key, and any other value, null included, gives an empty string.
 */
package ctrip.android.pay.view.interpolator.unionpay

import android.content.Context
import android.text.TextUtils

import ctrip.android.pay.business.utils.PayDeviceUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.third.IPayUnionThird
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.third.PayThirdFactory

object UnionPayHelper {
    /**
     * 拼接当前设备支持的银联支付方式名称
     */
    fun getAllSupportPayWays(context: Context): String {
        // Adds "SE UnionPay," when the task is supported, then at most one more name: the task's
        // own supportPayWayName if it is non-empty, otherwise a vendor name chosen by device
        // brand. For example, a supported task with an empty name on a Huawei device gives "SE
        // UnionPay,Huawei Pay". An unsupported task with no brand match gives an empty string.
        var payWay = ""
        if (PayThirdAPI.isSupportPay("UnionPayTask", context)) {
            payWay += "SE UnionPay,"
            PayLogUtil.payLogDevTrace("o_pay_unionpay_Installed")
        }
        val task = PayThirdFactory.createPayThirdTask("UnionPayTask")
        if (task != null && task is IPayUnionThird) {
            val payUnionThird = task as IPayUnionThird
            if (!TextUtils.isEmpty(payUnionThird.supportPayWayName)) {
                payWay += payUnionThird.supportPayWayName
                return payWay
            }
        }
        if (FingerPassUtil.isHuaWeiDevice()) {
            payWay += "Huawei Pay"
            return payWay
        } else if (FingerPassUtil.isXiaoMiDevice()) {
            payWay += "Mi Pay"
            return payWay
        } else if (FingerPassUtil.isSamSungDevice()) {
            payWay += "Samsung Pay"
            return payWay
        }
        return payWay
    }

    /**
     * An empty result means this pay type has no fail trace key.
     */
    fun getFailName(payType: String?): String {
        return when (payType) {
            "UnionPayTask" -> {
                "o_pay_quickpass_fail"
            }
            "MiPay", "HuaweiPay", "SamsungPay" -> {
                "o_pay_union_phone_fail"
            }
            else -> {
                ""
            }
        }
    }

    fun getSuccessName(payType: String?): String {
        return when (payType) {
            "UnionPayTask" -> {
                "o_pay_quickpass_success"
            }
            "MiPay", "HuaweiPay", "SamsungPay" -> {
                "o_pay_union_phone_success"
            }
            else -> {
                ""
            }
        }
    }


    fun getUserCancelName(payType: String?): String {
        return when (payType) {
            "UnionPayTask" -> {
                "o_pay_quickpass_cancel"
            }
            "MiPay", "HuaweiPay", "SamsungPay" -> {
                "o_pay_union_phone_cancel"
            }
            else -> {
                ""
            }
        }
    }


    fun getStartPayName(payType: String?): String {
        return when (payType) {
            "UnionPayTask" -> {
                "o_pay_quickpass_start_pay"
            }
            "MiPay", "HuaweiPay", "SamsungPay" -> {
                "o_pay_union_phone_start_pay"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Answers from PayDeviceUtil's Samsung device flag alone.
     */
    fun isPreSupportSamsungPay():Boolean{
       return PayDeviceUtil.isSamSungDevice
    }
}
