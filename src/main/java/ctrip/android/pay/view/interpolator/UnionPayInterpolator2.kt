/*
 * Launches a UnionPay payment through PayThirdAPI using the view model's jumpUrl, then turns the
 * returned Intent into listener calls. execute logs the start, registers this object with
 * GlobalDataController under its own class name and starts the payment. handleResponse removes
 * that registration and passes an Intent on to verifyPayment, which reads the pay_result and
 * result_data extras. Errors and results reach the listener only when it is a
 * UnionPayResponseListener; any other listener gets no callback from this class.
 */
package ctrip.android.pay.view.interpolator

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.listener.UnionPayResponseListener
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.view.interpolator.unionpay.UnionPayHelper

/**
 * 银联支付步骤
 */
class UnionPayInterpolator2(private val payType: String?,private val mRequestViewModel: ThirdPayRequestViewModel, private val activity: FragmentActivity?, mListener: ThirdPayResponseListener?) : ThirdPayInterpolator2(mListener) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun execute(ctripBaseActivity: CtripBaseActivity?) {
        // IThirdPayController declares a nullable activity; without one nothing can be launched.
        if (ctripBaseActivity == null) return
        // PatchProxy hook: when an installed patch supports this method, the patch has already run
        // and the body is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(ctripBaseActivity), this, changeQuickRedirect, false, 23140, arrayOf<Class<*>>(CtripBaseActivity::class.java)).isSupported) {
            return
        }
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getStartPayName(payType))
        // 通知ThirdPayInterpolator原生通道支付生命周期
        GlobalDataController.putPayController(this, UnionPayInterpolator2::class.java.name)
        // The gate is the constructor's activity, but the payment is launched with the
        // ctripBaseActivity argument. If the constructor got null, execute returns silently, and
        // the registration above stays in place.
        if (activity != null) {
            // A blank jumpUrl (empty or whitespace only) leaves nothing to launch, so the listener
            // is told of a signature parse error and the controller remains registered.
            if (mRequestViewModel.jumpUrl.isBlank()) {
                if (mListener is UnionPayResponseListener) {
                    (mListener as UnionPayResponseListener).signatureParseError()
                }
                return
            }
            PayAppSceneUtil.recordCRNLeaveScene("QuickPass")
            // The callback gets a status string, and only "0" counts as a successful launch; any
            // other value reports skipThirdPayFail. The payment outcome itself is handled
            // separately in handleResponse.
            PayThirdAPI.startPay(payType, ctripBaseActivity, mRequestViewModel.jumpUrl) {
                if (it != "0") {
                    if (mListener is UnionPayResponseListener) {
                        (mListener as UnionPayResponseListener).skipThirdPayFail()
                    }
                }
            }
        }
    }

    /**
     *
     * 解析intent返回值，包含错误信息
     */
    private fun verifyPayment(response:Intent){
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 23141, arrayOf<Class<*>>(Intent::class.java)).isSupported) {
            return
        }
        try {
            // Both values are null when the Intent carries no extras, and the listener then
            // receives nulls.
            val payResult = response?.extras?.getString("pay_result")
            val resultData = response?.extras?.getString("result_data")
            if (mListener is UnionPayResponseListener) {
                (mListener as UnionPayResponseListener).onPayResult(payResult, resultData)
            }
        }catch (e:Exception){
            // An exception while reading the extras, or one thrown inside the listener's
            // onPayResult, is logged here; the listener is then called again through the
            // no-argument onPayResult.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_union_pay_handle_response_error")
            if (mListener is UnionPayResponseListener) {
                (mListener as UnionPayResponseListener).onPayResult()
            }
        }

    }

    override fun handleResponse(o: Any) {
        if (PatchProxy.proxy(arrayOf<Any?>(o), this, changeQuickRedirect, false, 23139, arrayOf<Class<*>>(Any::class.java)).isSupported) {
            return
        }
        // Unregistering before any branch drops the controller whatever the response type is.
        GlobalDataController.removePayController(UnionPayInterpolator2::class.java.name)
        if (o is Intent) {
            verifyPayment(o)
        } else {
            // Any response that is not an Intent is traced with the pay type's fail name and
            // reported through the no-argument onPayResult.
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getFailName(payType) + "not intent")
            if(mListener is UnionPayResponseListener) {
                (mListener as UnionPayResponseListener).onPayResult()
            }
        }
    }
}
