/*
 * Runs one WeChat payment step: it parses the XML in jumpUrl, sends it through sendThirdPay and
 * reports outcomes to a WeChatPayResponseListener. execute sets the PayThirdUtil flags for a
 * third-party payment in progress and stores the activity. When the send succeeds, it registers
 * this object under ThirdPayInterpolator2's class name. handleResponse marks a response as
 * received, unregisters, and passes the raw errCode and BaseResp with the stored activity to the
 * listener. Unlike WeChatPayInterpolator, this class leaves code mapping to the listener and
 * treats an empty map as a parse error.
 */
package ctrip.android.pay.view.interpolator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.modelbase.BaseResp
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.PullCtripXML
import ctrip.android.pay.view.listener.WeChatPayResponseListener
import ctrip.foundation.util.LogUtil
import java.util.HashMap

/**
 * 支付小步分割，处理微信支付步骤
 */
class WeChatPayInterpolator2(
    listener: WeChatPayResponseListener,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    isShowToast: Boolean
) : ThirdPayInterpolator2(listener, isShowToast) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set only in execute. handleResponse reads it, so execute must reach the assignment first;
     * otherwise the read throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity:CtripBaseActivity
    override fun execute(activity: CtripBaseActivity?) {
        // IThirdPayController declares a nullable activity; without one nothing can be launched.
        if (activity == null) return

        if (PatchProxy.proxy(arrayOf<Any>(activity), this, changeQuickRedirect, false,
                23152, arrayOf<Class<*>>(CtripBaseActivity::class.java)
            ).isSupported) return
        // Marks that a third-party payment is starting and that no response has come yet;
        // handleResponse later sets the second flag to true.
        PayThirdUtil.setIS_FROM_THIRD_PAY(true)
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false)
        mActivity=activity
        val payType: HashMap<String, String> = HashMap()
        val map = PullCtripXML.getValueMapl(mRequestViewModel.jumpUrl, payType)
        // A null or empty parse result is reported as xmlParseError, and nothing is sent or
        // registered; the flags set above stay as they are.
        if (map == null || map.isEmpty()) {
            if (mListener is WeChatPayResponseListener){
                (mListener as WeChatPayResponseListener).xmlParseError(activity)
            }
            return
        }

        // A null result counts as a failure below.
        val isSend = sendThirdPay(mRequestViewModel, map, ThirdPayInterpolator2::class.java.name)
        // 跳转三方支付app参数
        PayAppSceneUtil.recordCRNLeaveScene("wxPay")
        if (isSend != null && isSend) {
            // 通知ThirdPayInterpolator原生通道支付生命周期
            GlobalDataController.putPayController(this, ThirdPayInterpolator2::class.java.name)
        } else {
            // On a failed send the listener hears skipThirdPayFail, then the failure is traced;
            // the toast appears only when mIsSholdToast is false.
            if (mListener is WeChatPayResponseListener){
                (mListener as WeChatPayResponseListener).skipThirdPayFail(activity)
            }
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay_failed")
            if (!mIsSholdToast) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_third_pay_skip_fail))
            }
        }
        // Runs after both a successful and a failed send, but not after the early parse-error
        // return.
        WeChatLogListener.logDataIfShould()
    }


    override fun handleResponse(o: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(o), this, changeQuickRedirect, false,
                23151, arrayOf<Class<*>>(Any::class.java)
            ).isSupported) return
        PayThirdUtil.setHAS_THIRD_PAY_RESP(true)
        WeChatLogListener.successCallBack()
        // 通知ThirdPayInterpolator原生通道支付生命周期
        GlobalDataController.removePayController(ThirdPayInterpolator2::class.java.name)
        // A non-BaseResp response throws ClassCastException here, after the flag and the
        // registration have already been updated.
        val resp = o as BaseResp
        val transaction = resp.transaction
        val errCode = resp.errCode
        LogUtil.d("handleWxPay, errCode = $errCode")
        PayLogUtil.payLogDevTrace("o_pay_wxpay_resp", "errCode=$errCode")
        // Listeners of any other type receive no result.
        if (mListener is WeChatPayResponseListener){
            (mListener as WeChatPayResponseListener).onResult(mActivity,errCode,resp)
        }

    }
}
