/*
 * Builds the bottom pay button for the step that enables payment without verification and forwards
 * taps to the stored callback. initView logs a show trace and creates the PayBottomView, whose
 * mode depends on whether bank SMS code verification applies, then gives it the same bottom margin
 * layout as the face holder. A tap passes through interceptorSubmit, logs a trace, and then calls
 * callbackFun.
 */
package ctrip.android.pay.front.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.view.utils.PaySubmitUtil

/**
 * 无校验开启
 */
class PayFrontNoVerifyViewHolder(
    private val fragmentActivity: FragmentActivity?,
    private val canActivate: Boolean?,
    private val name: String?,
    private val orderInfo: PayOrderCommModel?,
    payFrontInvocation: IPayInterceptor.Data?,
): AbstractPayViewHolder(payFrontInvocation) {

    /**
     * Set by initView and returned by getView; null before initView.
     */
    private var mBottomView : PayBottomView? = null

    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19658, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        PayLogUtil.logTrace("c_pay_prepose_nocheck_show", PayLogUtil.getTraceExt(orderInfo))
        // The third argument is 2 when PaySubmitUtil.isVerifyBankSmsCode holds for the cache bean,
        // else 0; the title comes from payFrontInvocation's cache bean, not from orderInfo.
        mBottomView = PayFrontUtil.getPayBottomView(fragmentActivity, PayFrontUtil.getTakeSpendButtonTitle(payFrontInvocation?.paymentCacheBean), if (PaySubmitUtil.isVerifyBankSmsCode(payFrontInvocation?.paymentCacheBean)) 2 else 0)
        mBottomView!!.setBottomClickListener {
            // This patch check passes the holder and the clicked view as arguments.
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 19659, arrayOf<Class<*>>(PayFrontNoVerifyViewHolder::class.java, View::class.java)).isSupported) {
                return@setBottomClickListener
            }

            // A true result from interceptorSubmit ends the tap before the trace and the callback.
            if (interceptorSubmit()) return@setBottomClickListener
            PayLogUtil.logTrace("c_pay_prepose_nocheck", PayLogUtil.getTraceExt(orderInfo))
            // Runs the callback held by the base holder.
            callbackFun()
        }

        mBottomView?.apply {
            // Keeps the existing width and height, defaulting to MATCH_PARENT and WRAP_CONTENT,
            // and adds only the bottom margin.
            val layoutParam = LinearLayout.LayoutParams(this.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, this.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParam.bottomMargin = PayResourcesUtil.getDimension(R.dimen.DP_14).toInt()
            this.layoutParams = layoutParam
        }
        return mBottomView
    }

    override fun refreshView() {
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Returns null until initView has run.
     */
    override fun getView(): View?{
        return mBottomView
    }
}
