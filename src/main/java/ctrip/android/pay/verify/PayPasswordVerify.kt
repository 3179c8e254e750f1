/*
 * Keeps a password supplied through updateVerifyInfo and copies it into the payment cache when
 * verify runs, then calls back. Only the default use type does anything. Any other useType leaves
 * the cache untouched and never invokes the callback.
 */
package ctrip.android.pay.verify

import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * simpleDes: 密码校验
 */
class PayPasswordVerify(activity: FragmentActivity?,
                        private val cacheBean: PaymentCacheBean?,
                        val useType : Int = PayPasswordVerify.USE_TYPE_TAKE_SPEND) : PayCommonPresenter<FragmentActivity>(activity), IPayVerify {
    /**
     * Starts empty, so calling verify before updateVerifyInfo writes an empty string.
     */
    private var password: String = ""
    override fun verify(callback: () -> Unit) {
        if(PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 21314, arrayOf(
                Function0::class.java
            )).isSupported) {
            return
        }
        if (useType == USE_TYPE_TAKE_SPEND){
            // If any link in this chain is null the write is skipped, but the callback below still
            // runs.
            cacheBean?.payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password = password
            callback()
        }
    }

    fun updateVerifyInfo(info: String) {
        if(PatchProxy.proxy(arrayOf(info), this, changeQuickRedirect, false, 21315, arrayOf(
                String::class.java
            )).isSupported) {
            return
        }
        // Each call replaces the previous value; nothing is written to the cache until verify.
        password = info
    }
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val USE_TYPE_TAKE_SPEND = 0
    }
}
