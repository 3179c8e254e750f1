/*
 * Drives the WeChat help-pay flow. goThirdPay branches on cacheBean.errorCode and opens the
 * help-pay page only for 100000 with a jump URL. The page reports 1 or 2, and either route can
 * lead to a pay-result query. That query ends in a success alert or in a message to CRN through
 * friendPaysSendMessage2CRN, and type-1 messages also delete the local friend-pays data and report
 * 0 or 2 to mListener. Display texts come from cacheBean's text list and fall back to string
 * resources when empty.
 */
package ctrip.android.pay.view.interpolator

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.QueryPayResultResponse
import ctrip.android.pay.http.service.PaymentQueryHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.foundation.util.CtripTime

import org.json.JSONObject

import ctrip.android.pay.R

/**
 * 微信帮付，删除本地数据，发通知给crn
 */
class FriendPaysInterpolator(
    val fragmentActivity: FragmentActivity, val cacheBean: PaymentCacheBean?, mListener: ThirdPayResponseListener?,
    mIsSholdToast: Boolean) : ThirdPayInterpolator(mListener, mIsSholdToast) {


    /**
     * 微信帮付，发送消息给CRN
     *  type 1：删除本地数据并回调结果；2：附带分享信息
     *   issuccess   type=1时，决定回调成功(0)还是失败(2)
     */
    private fun friendPaysSendMessage2CRN(type: Int, issuccess: Boolean = false) {

        // Every message carries "type" and is sent even for unknown types. Only type 2 adds the
        // share fields.
        val jsonObject = JSONObject()
        jsonObject.put("type", type)

        when (type) {
            1 -> {
                PayTypeFragmentUtil.removeFriendPaysdata(cacheBean)//删除数据
                // A type-1 failure reports 2 to the listener, not 1.
                mListener?.onResult(if (issuccess) 0 else 2)

            }
            2 -> {
                jsonObject.put("shareUrl", cacheBean?.thirdPayRequestViewModel?.jumpUrl)// 跳转的分享的url
                jsonObject.put("title", cacheBean?.getStringFromTextList("31000308-6"))// 分享的标题
                jsonObject.put("caption", cacheBean?.getStringFromTextList("31000308-9"))// 分享的描述
                jsonObject.put("imageUrl", "${cacheBean?.getStringFromTextList("31000101-34")}/share.png")
            }
            else -> {
            }
        }
        PayTypeFragmentUtil.friendPaysSendMessage2CRN(jsonObject)

    }

    private fun queryPayResult(isBack: Boolean) {
        // Any successful response goes to successCallback without its content being read. On
        // failure, isBack true sends type 1, which deletes data and reports 2, while false sends
        // the type-2 share message.
        PaymentQueryHttp.queryPayResult(cacheBean, true, false, object : PayHttpCallback<QueryPayResultResponse> {
            override fun onSucceed(response: QueryPayResultResponse?) {
                successCallback(isBack)
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                friendPaysSendMessage2CRN(if (isBack) 1 else 2, false)
            }

        })

    }

    private fun successCallback(isBack: Boolean) {
        // isBack picks the "pay-success" text and otherwise the "pay-repeat" text. A null or empty
        // text-list value falls back to the string resource.
        val text = if (isBack) {
            if (TextUtils.isEmpty(cacheBean?.getStringFromTextList("31000101-pay-success"))) {
                PayResourcesUtil.getString(R.string.payV2_card_not_wechat_help_pay_succeed)
            } else {
                cacheBean?.getStringFromTextList("31000101-pay-success")
            }
        } else {
            if (TextUtils.isEmpty(cacheBean?.getStringFromTextList("31000101-pay-repeat"))) {
                PayResourcesUtil.getString(R.string.payV2_card_not_wechat_help_pay_repay)
            } else {
                cacheBean?.getStringFromTextList("31000101-pay-repeat")
            }
        }
        // Dismissing the alert sends a type-1 success message, which deletes the local data and
        // reports 0.
        AlertUtils.showErrorInfo(CtripPayInit.getCurrentFragmentActivity(), text, PayResourcesUtil.getString(R.string.pay_yes_i_know), "") {
            friendPaysSendMessage2CRN(1, true)
        }
    }

    /**
     * code = 12 弹窗提示后回调结果
     * code = 100000 且有跳转链接时，打开帮付页面
     * 其他情况，记录日志并提示不可用
     */
    override fun goThirdPay() {
        // Error code 12 never opens the help-pay page. The alert's dismissal reports 0 directly,
        // without sending any CRN message.
        if (cacheBean?.errorCode == 12) {
            //弹窗后回调结果
            val text = if (TextUtils.isEmpty(cacheBean?.getStringFromTextList("31000101-pay-repeat"))) {
                PayResourcesUtil.getString(R.string.payV2_card_not_wechat_help_pay_repay)
            } else {
                cacheBean?.getStringFromTextList("31000101-pay-repeat")
            }
            AlertUtils.showErrorInfo(fragmentActivity, text, PayResourcesUtil.getString(R.string.pay_yes_i_know), "") {
                mListener?.onResult(0)
            }
            return

        }
        // Code 100000 with an empty jump URL falls through to the unusable branch below.
        if (cacheBean?.errorCode == 100000) {
            //  后台有返回
            if (!TextUtils.isEmpty(cacheBean?.thirdPayRequestViewModel?.jumpUrl)) {
                PayTypeFragmentUtil.go2FriendPaysPage(fragmentActivity, cacheBean) {
                    // Only page results 1 and 2 are handled, and any other value does nothing.
                    if (it == 1) {
                        // The result query runs only when PayUtil's time check passes. Otherwise
                        // the timeout is logged and an alert is shown.
                        if (PayUtil.weChatHelpPayTimeIsEnough(cacheBean)) {
                            PayLogUtil.payLogAction("c_pay_wechat_helpmetopay", LogTraceUtil.getLogTraceViewModel(cacheBean))
                            queryPayResult(false)
                        } else {
                            PayLogUtil.logDevTrace("o_pay_wechat_help_timeout", PayLogUtil.getTraceExt(cacheBean!!.orderInfoModel?.payOrderCommModel)?.apply {
                                put("minTime", cacheBean!!.minTime)
                                // Logs the remaining time in milliseconds, treating effectiveTime
                                // as seconds: currentTime 1,000,000, effectiveTime 600 and now
                                // 1,300,000 give 1,000,000 + 600,000 − 1,300,000 = 300,000.
                                put("effectiveTime", cacheBean!!.currentTime + cacheBean!!.effectiveTime * 1000 - CtripTime.getCurrentCalendar().timeInMillis)
                            })
                            // "{0}" is replaced by minTime / 60 in integer division, so a minTime
                            // of 150 shows 2.
                            AlertUtils.showErrorInfo(CtripPayInit.getCurrentFragmentActivity(),
                                    cacheBean!!.getStringFromTextList("31000308-1")?.replace("{0}", (cacheBean!!.minTime / 60).toString()),
                                    PayResourcesUtil.getString(R.string.pay_third_pay_repeat_submit_ok), "") {
                                // After the timeout alert, dismissal deletes the local data and
                                // reports 2.
                                friendPaysSendMessage2CRN(1, false)
                            }
                        }

                    } else if (it == 2) {
                        queryPayResult(true)
                    }
                }
                return
            }
        }
        // This is the fallback for every other error code or a missing jump URL. It logs the code
        // and the URL (empty if null), shows a toast and sends no result to mListener.
        PayLogUtil.logDevTrace("o_pay_wechat_help_unusable", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)?.apply {
            put("errorCode", cacheBean?.errorCode)
            put("jumpUrl", cacheBean?.thirdPayRequestViewModel?.jumpUrl ?: "")
        })
        CommonUtil.showToast(if (TextUtils.isEmpty(cacheBean?.getStringFromTextList("31000101-daifu-unusable"))) {
            PayResourcesUtil.getString(R.string.payV2_card_not_wechat_help_pay_unusable)
        } else {
            cacheBean?.getStringFromTextList("31000101-daifu-unusable")
        })
    }

    override fun handleResponse(o: Any) {
    }

}
