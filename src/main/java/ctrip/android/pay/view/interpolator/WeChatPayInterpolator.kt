/*
 * Starts a WeChat payment from the XML in the view model's jumpUrl and maps WeChat's response code
 * to a numeric result for the listener. goThirdPay parses the XML and sends the request through
 * sendThirdPay. If the send succeeds, it registers this object with GlobalDataController under
 * ThirdPayInterpolator's class name. handleResponse removes that key and casts the response to
 * BaseResp. Both methods notify WeChatLogListener, so a launch that gets no later response can
 * trigger a logcat capture.
 */
package ctrip.android.pay.view.interpolator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.modelbase.BaseResp
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.PullCtripXML
import ctrip.foundation.util.LogUtil
import java.util.HashMap

class WeChatPayInterpolator(
    listener: ThirdPayResponseListener,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    isShowToast: Boolean
) : ThirdPayInterpolator(listener, isShowToast) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun goThirdPay() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23147, arrayOf<Class<*>>()).isSupported) return
        val payType: HashMap<String, String> = HashMap()
        // A null parse result ends goThirdPay with no listener call, toast or log capture. An
        // empty map is still sent.
        val map = PullCtripXML.getValueMapl(mRequestViewModel.jumpUrl, payType) ?: return
        // isSend is a nullable Boolean, and null is treated like false below.
        val isSend = sendThirdPay(mRequestViewModel, map, ThirdPayInterpolator::class.java.name)
        // 跳转三方支付app参数
        PayAppSceneUtil.launchThirdPay("payment_wxPay", "微信支付")
        if (isSend != null && isSend) {
            // 通知ThirdPayInterpolator原生通道支付生命周期
            GlobalDataController.putPayController(this, ThirdPayInterpolator::class.java.name)
        } else {
            PayLogTraceUtil.logTrace(
                mRequestViewModel.logTrace,
                "o_pay_begin_wxpay_failed"
            )
            // The failure toast appears only when mIsSholdToast is false.
            if (!mIsSholdToast) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_third_pay_skip_fail))
            }
        }
        // Runs after both success and failure, so each sent or failed launch updates
        // WeChatLogListener's 15 s window.
        WeChatLogListener.logDataIfShould()
    }

    override fun handleResponse(o: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(o), this, changeQuickRedirect, false, 23148, arrayOf<Class<*>>(Any::class.java)).isSupported) return
        WeChatLogListener.successCallBack()
        // 通知ThirdPayInterpolator原生通道支付生命周期
        GlobalDataController.removePayController(ThirdPayInterpolator::class.java.name)
        // Any response other than a BaseResp throws ClassCastException here, after the controller
        // has already been unregistered.
        val resp = o as BaseResp
        val errCode = resp.errCode
        LogUtil.d("handleWxPay, errCode = $errCode")
        PayLogUtil.payLogDevTrace(
            "o_pay_wxpay_resp", "errCode=$errCode"
        )
        // WeChat error codes: 0 ok, -2 user cancel, -1/-3/-4/-5 failures
        when (errCode) {
            -2 -> {
                PayLogTraceUtil.logTrace(
                    mRequestViewModel.logTrace,
                    "o_pay_wxpay_cancel"
                )
                // A user cancel is reported as result 3.
                mListener?.onResult(3)
            }
            0 -> {
                PayLogTraceUtil.logTrace(
                    mRequestViewModel.logTrace,
                    "o_pay_wxpay_success"
                )
                // Success is reported as result 0.
                mListener?.onResult(0)
            }
            -5, -4, -3, -1 -> {
                PayLogTraceUtil.logTrace(
                    mRequestViewModel.logTrace,
                    "o_pay_wxpay_failed"
                )
                mListener?.onResult(1)
            }
            else -> {
                // The listed codes and any unknown code both report result 1. Only the trace name
                // differs, so unknown codes can still be told apart in the logs.
                PayLogTraceUtil.logTrace(
                    mRequestViewModel.logTrace,
                    "o_pay_wxpay_failed1"
                )
                mListener?.onResult(1)
            }
        }
    }
}
