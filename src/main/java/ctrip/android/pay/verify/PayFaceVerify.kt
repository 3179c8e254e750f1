/*
 * Runs a face check for payment and stores the resulting token in the risk-verify view model.
 * verify chooses the route: on a confirm page it logs a trace and shows a PayFaceAuthFragment as a
 * half-screen fragment, otherwise it runs a PayFaceAuthPresenter liveness call directly. Both
 * routes share one IPayFaceAuthView built by faceAuthCallbcak, which stores the token and resumes
 * the caller on success. On failure or cancel it clears the token and may show an alert. On the
 * direct route, faceVerifyCallback receives true before the check starts and false once it ends.
 */
package ctrip.android.pay.verify

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthPresenter
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.RiskVerifyViewModel

/**
 * simpleDes: 人脸校验
 */
class PayFaceVerify(private val riskVerifyViewModel: RiskVerifyViewModel?,
                    fragmentActivity: FragmentActivity?, val payToken:String?,private val realSource: String,
                    private val faceVerificationFailText:String,
                    private val logTraceViewModel: LogTraceViewModel,
                    val receiveCancelCallback: Boolean = false,
                    private val isConfirmPage :Boolean = true,
                    private val acceptAllCallback:Boolean = false,
                    val faceVerifyCallback:(isCancel: Boolean) -> Unit = {}):PayCommonPresenter<FragmentActivity>(fragmentActivity), IPayVerify {

    // Created on the first direct run and reused after that, so it keeps the callback wrapper from
    // that first verify call.
    private var payFaceAuthPresenter : PayFaceAuthPresenter?= null

    override fun verify(callback: () -> Unit) {
        // When PatchProxy reports the call as supported, the body is skipped; every method in this
        // class begins with the same check.
        if(PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21301, arrayOf(
                Function0::class.java
            )).isSupported) {
            return
        }
        // When the view model is null or no activity is attached, nothing runs and the callback is
        // never invoked.
        if(riskVerifyViewModel != null && isAttached) {
            if (isConfirmPage){
               // Returning here keeps the direct liveness route for non-confirm pages only.
               return  go2HalfFragment(callback)
            }
            startPayFaceAuth(callback)
        }
    }

    private fun go2HalfFragment(callback: () -> Unit){
        if(PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21302, arrayOf(
                Function0::class.java
            )).isSupported) {
            return
        }
        // The trace carries the order, request, merchant and token ids taken from
        // logTraceViewModel.
        PayLogUtil.logTrace(
            "c_pay_prepose_face_acquisition_start",
            PayLogUtil.getTraceExt(
                logTraceViewModel.mOrderID, logTraceViewModel.mRequestID, logTraceViewModel.mMerchantId, logTraceViewModel.mPayToken,
                ""
            )
        )
        val fragment = PayFaceAuthFragment.newInstance(payToken, logTraceViewModel, faceAuthCallbcak(callback))
        fragment.realSource = realSource
        // realSource is set before the fragment is handed to the two-argument helper with the
        // attached activity's fragment manager.
        go2HalfFragment(attached?.supportFragmentManager, fragment)
    }

    private fun startPayFaceAuth(callback: () -> Unit){
        if(PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21303, arrayOf(
                Function0::class.java
            )).isSupported) {
            return
        }

        // The owner is told true before liveness starts; success or failure later reports false,
        // but only off the confirm page.
        faceVerifyCallback(true)
        if (payFaceAuthPresenter == null){
            payFaceAuthPresenter = PayFaceAuthPresenter(payToken,logTraceViewModel,faceAuthCallbcak(callback),acceptAllCallback)
        }
        // Source and loading flag are set on every run, before callLiveness, so they apply to the
        // check about to start.
        payFaceAuthPresenter?.setPayRealSource(realSource)
        payFaceAuthPresenter?.showLoading = false
        payFaceAuthPresenter?.callLiveness()
    }

    private fun faceAuthCallbcak(callback: () -> Unit): IPayFaceAuthView {
        val result = PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21304, arrayOf(
                Function0::class.java
            ))
        if(result.isSupported) {
            return result.result as IPayFaceAuthView
        }

        return object : IPayFaceAuthView {
            override fun getActivity(): Activity? {
                val activityResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21308, arrayOf())
                if(activityResult.isSupported) {
                    return activityResult.result as Activity?
                }

                return attached
            }

            /**
             * The token is written before callback runs, so the caller can read faceToken when it
             * resumes.
             */
            override fun faceAuthSuccess(authToken: String) {
                if(PatchProxy.proxy(arrayOf(authToken), this, changeQuickRedirect, false, 21309, arrayOf(
                        String::class.java
                    )).isSupported) {
                    return
                }
                riskVerifyViewModel?.faceToken = authToken
                callback()
                if (!isConfirmPage){
                    faceVerifyCallback(false)
                }
            }

            override fun faceAuthFailedOrCancel(isViewClose: Boolean, code: String?) {
                if(PatchProxy.proxy(arrayOf(isViewClose, code), this, changeQuickRedirect, false, 21310, arrayOf(
                        Boolean::class.java, String::class.java
                    )).isSupported) {
                    return
                }

                // By default a failure or cancel does not resume the caller; only
                // receiveCancelCallback makes it call back.
                if(receiveCancelCallback) {
                    callback()
                }

                // isViewClose becomes isCancel: true clears the token quietly, false also shows
                // the failure alert.
                faceFailedOrCancel(isViewClose)
                if (!isConfirmPage){
                    faceVerifyCallback(false)
                }
            }
        }
    }


    fun faceFailedOrCancel(isCancel: Boolean) {
        if(PatchProxy.proxy(arrayOf(isCancel), this, changeQuickRedirect, false, 21305, arrayOf(
                Boolean::class.java
            )).isSupported) {
            return
        }
        // Cleared on every failure so a token from an earlier success does not remain in the view
        // model.
        riskVerifyViewModel?.faceToken = ""
        if (!isCancel) {
            AlertUtils.showSingleButtonExcute(
                attached,
                faceVerificationFailText ?: "",
                PayResourcesUtil.getString(R.string.pay_yes_i_konw)
            ) {
                if(PatchProxy.proxy(arrayOf(this@PayFaceVerify), null, changeQuickRedirect, true, 21306, arrayOf(
                        PayFaceVerify::class.java
                    )).isSupported) {
                    return@showSingleButtonExcute
                }

                // Pressing the alert button on a confirm page removes every half-screen fragment,
                // closing the face sheet.
                if(isConfirmPage) removeHalfScreenAllFragment(attached?.supportFragmentManager)
            }
        }
    }
    companion object {
        /**
         * Static hook read by every PatchProxy check in this class and its anonymous view.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
