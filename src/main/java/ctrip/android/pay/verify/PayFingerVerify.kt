/*
 * Starts a fingerprint check for payment and resumes the caller when the check reports back.
 * verify logs a trace, then hands FingerInfoControl the user verify info, a Handler and useType.
 * The caller's callback runs from that handler. callPassword clears the stored fingerprint pay
 * info for the same useType.
 */
package ctrip.android.pay.verify

import android.os.Handler
import android.os.Message
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * simpleDes: 指纹校验
 */
class PayFingerVerify(private val cacheBean: PaymentCacheBean?,private val mView:IPayVerifyView<String>?,val useType:Int = 0):PayCommonPresenter<IPayVerifyView<String>>(mView), IPayVerify {

    override fun verify(callback: () -> Unit) {
        if(PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21311, arrayOf(
                Function0::class.java
            )).isSupported) {
            return
        }
        // When the cache bean or view is missing or no view is attached, nothing runs and the
        // callback never fires.
        if (this.cacheBean!=null&& mView != null && isAttached) {
            PayLogUtil.logTrace("c_pay_prepose_fingerprint_andriod",PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
            // A Handler built this way binds to the calling thread's Looper, so verify must be
            // called on a thread that has one.
            val handler = Handler { message ->
                val result = PatchProxy.proxy(arrayOf(callback, message), null, changeQuickRedirect, true, 21313, arrayOf(
                        Function0::class.java,
                        Message::class.java
                    ))
                if(result.isSupported) {
                    return@Handler result.result as Boolean
                }

                // The message content is not inspected: any message delivered resumes the caller
                // and is marked handled by returning true.
                callback()
                true
            }

            FingerInfoControl.setFingerPayInfo(cacheBean.payUserVerifyInfoModel, handler,useType)
        }
    }

    /**
     * 清除指纹支付信息
     */
    fun callPassword() {

        if(PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21312, arrayOf()).isSupported) {
            return
        }
        FingerInfoControl.cleanFingerPayInfo(cacheBean?.payUserVerifyInfoModel,useType)
    }
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
