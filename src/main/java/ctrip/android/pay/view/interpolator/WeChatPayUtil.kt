/*
 * Turns a server-supplied string map into a WeChat PayReq and sends it through the WeChat SDK API
 * for the map's AppId. The interpolator name travels in extData. If the map's AppId differs from
 * the locally configured WeChat app id, the mismatch is only logged and the send still happens.
 */
package ctrip.android.pay.view.interpolator

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.foundation.util.StringUtil

/**
 * Returns null when valueMap is null or when no IWXAPI comes back for the app id; otherwise it
 * returns sendReq's Boolean.
 */
fun sendThirdPay(mRequestViewModel: ThirdPayRequestViewModel, valueMap: HashMap<String, String>?, interpolatorName: String?): Boolean? {
    return if (valueMap != null) {
        val payReq = PayReq()
        payReq.appId = valueMap["AppId"]
        payReq.partnerId = valueMap["PartnerId"]
        payReq.prepayId = valueMap["PrepayId"]
        payReq.nonceStr = valueMap["NonceStr"]
        payReq.timeStamp = valueMap["TimeStamp"]
        payReq.packageValue = valueMap["PackageValue"]
        payReq.sign = valueMap["Sign"]
        payReq.extData = interpolatorName
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay")
        // A null or empty AppId becomes an empty string, so the comparison and getWeChatAPI get a
        // non-null value.
        val appId = if (StringUtil.emptyOrNull(valueMap["AppId"])) "" else valueMap["AppId"]!!
        val wechatAppid = PayWechatUtil.getWechatAppid()
        if (appId != wechatAppid) {
            val extendInfo: HashMap<String, Any> = hashMapOf("appID" to appId, "local_appID" to wechatAppid)
            payFullLinkLog("o_pay_wechat_appId_error", "微信appId不一致", extendInfo)
        }
        val iwxapi: IWXAPI? = ThirdPay.getInstance().getWeChatAPI(appId)
        WeChatLogListener.logDataIfShould()
        return iwxapi?.sendReq(payReq)

    } else {
        null
    }
}
