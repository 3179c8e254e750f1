/*
 * Builds the bottom pay button for a face-recognition step and runs the face check when it is
 * tapped, or right away when isStartFace is set. initView logs a show trace, creates and lays out
 * the PayBottomView, and returns it. A tap passes through interceptorSubmit, logs a click trace,
 * lazily builds one PayFaceVerify and hands it to verify. setCallback wraps the caller's callback
 * so that, when the risk verify model holds a face token, its risk info list is rebuilt around
 * that token before the callback runs. The verifier's loading callback switches both the home
 * fragment's loading state and the button's loading animation.
 */
package ctrip.android.pay.front.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.verify.PayFaceVerify
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle

/**
 * 人脸识别
 */
class PayFrontFaceViewHolder(
    private val fragmentActivity: FragmentActivity?,
    private val cacheBean: PaymentCacheBean?,
    payFrontInvocation: IPayInterceptor.Data?,
    private val isStartFace : Boolean = false,
    private val isDegrade: Boolean? = false,
    private val oldVerifyType: String? = ""
): AbstractPayViewHolder(payFrontInvocation) {

    /**
     * Set in initView and returned by getView; null until initView has run.
     */
    private var mBottomView: PayBottomView? = null
    /**
     * Built once by verifyFace and reused on later taps, so repeated clicks share one verifier.
     */
    private var mPayFaceVerify: PayFaceVerify? = null

    override fun initView(): View? {
        // When a hot patch handles this method, its result is returned in place of the body below.
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19647, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        PayLogUtil.logTrace("c_pay_prepose_face_acquisition_show", PayLogUtil.getTraceExt(this.cacheBean?.orderInfoModel?.payOrderCommModel))
        mBottomView = PayFrontUtil.getPayBottomView(fragmentActivity, PayFrontUtil.getTakeSpendButtonTitle(
            payFrontInvocation?.paymentCacheBean, true), 2)
        // A tap takes the same path as the automatic start in initView.
        mBottomView!!.setBottomClickListener { bottomClickListener() }
        mBottomView?.apply {
            // Keeps the view's current width and height, falling back to MATCH_PARENT and
            // WRAP_CONTENT when it has no layout params yet, so only the bottom margin changes.
            val layoutParam = LinearLayout.LayoutParams(this.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, this.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParam.bottomMargin = PayResourcesUtil.getDimension(R.dimen.DP_14).toInt()
            this.layoutParams = layoutParam
        }

        // The face check starts before any tap, after mBottomView is assigned, so the loading
        // callback can already reach the button.
        if (isStartFace) {
            bottomClickListener()
        }
        return mBottomView
    }

    private fun bottomClickListener() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19649, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // A true result from interceptorSubmit ends the tap here, with no trace and no face check.
        if (interceptorSubmit()) return
        PayLogUtil.logTrace("c_pay_prepose_face_acquisition_click", PayLogUtil.getTraceExt(this.cacheBean?.orderInfoModel?.payOrderCommModel))
        // The return value is not used; the call fills mPayFaceVerify, which verify receives next.
        verifyFace()
        verify(mPayFaceVerify)
    }

    override fun refreshView() {
    }

    private fun verifyFace(): PayFaceVerify {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19650, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayFaceVerify
        }
        if (mPayFaceVerify == null) {
            // realSource is passed only when the selected pay type includes TAKE_SPEND; with no
            // selection the type counts as 0 and realSource stays empty.
            val containVerify = PaymentType.containPayType(this.cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TAKE_SPEND)
            val realSource = if (containVerify) this.cacheBean?.stageInfoModel?.realSource ?: "" else ""
            mPayFaceVerify = PayFaceVerify(
                this.cacheBean?.riskVerifyViewModel,
                fragmentActivity, this.cacheBean?.orderInfoModel?.payOrderCommModel?.payToken, realSource,
                this.cacheBean?.getStringFromTextList("31003601-FaceVerification-Fail") ?: "",
                LogTraceUtil.getLogTraceViewModel(this.cacheBean),
                false, false,
                faceVerifyCallback = { isLoading ->
                    getFragment()?.payRootView?.isLoading = isLoading
                    if (isLoading){
                        // While loading, the button shows its spinner and the fragment's root view
                        // is marked loading.
                        mBottomView?.showPayInfoLoadingViewAndStartAnim()
                    } else {
                        mBottomView?.hidePayInfoLoadingViewAndStopAnim()
                    }
                })
        }
        // Cannot be null here, since the branch above assigns it when missing.
        return mPayFaceVerify!!
    }

    override fun setCallback(callback: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 19648, arrayOf<Class<*>>(Function0::class.java)).isSupported) {
            return
        }
        // Replaces callbackFun with a wrapper that fills the risk info before calling the given
        // callback.
        callbackFun = callbackFun@{
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19654, arrayOf<Class<*>>()).isSupported) {
                return@callbackFun
            }
            // Without a face token the risk info list is left unchanged and callback still runs.
            if (!TextUtils.isEmpty(this.cacheBean?.riskVerifyViewModel?.faceToken)) {
                // A new list replaces any earlier entries, so the face entry is the only one.
                this.cacheBean?.riskVerifyViewModel?.riskAndPwdInfos = arrayListOf()
                this.cacheBean?.riskVerifyViewModel?.riskAndPwdInfos?.apply {
                    add(RiskAndPwdInfo().apply {
                        // When isDegrade is true the type comes from
                        // ViewUtil.checkString(oldVerifyType, "5"); when it is false or null the
                        // type is "5".
                        verifyCodeType = if (isDegrade == true) ViewUtil.checkString(oldVerifyType, "5") else "5"
                        verifyRequestId = ""
                        riskVerifyToken = this@PayFrontFaceViewHolder.cacheBean?.riskVerifyViewModel?.faceToken ?: ""
                    })
                }
            }
            callback()
        }
    }

    override fun getView(): View? {
        return mBottomView
    }

    private fun getFragment(): PayFrontHomeFragment? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19651, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayFrontHomeFragment?
        }
        val tagName = PayHandle.getTagName(PayFrontHomeFragment::class.java)
        // Looks up the home fragment by the tag PayHandle gives its class; null when there is no
        // activity, no such fragment, or a fragment of another type.
        val realSelectNewFragment: Fragment? = fragmentActivity?.supportFragmentManager?.findFragmentByTag(tagName)
        return if (realSelectNewFragment is PayFrontHomeFragment) realSelectNewFragment else null
    }

    companion object {

        /**
         * Static field consulted by every PatchProxy check in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
