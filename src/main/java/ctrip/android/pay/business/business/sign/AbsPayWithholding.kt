package ctrip.android.pay.business.business.sign

import android.app.Activity
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener

/**
 * Base of one withholding (auto-debit) signing through a third-party app (Alipay, WeChat,
 * WeChat payment points). A subclass opens the signing page in openWithholding and reports the
 * outcome to resultListener in callback2Caller; PayWithholding calls callback2Caller and then
 * recycle when the signing is over.
 */
abstract class AbsPayWithholding(protected val aid: WithholdingAid) {

    /** Receives the signing result (sent back to H5 through the pay uri manager). */
    var resultListener: PayBusinessResultListener? = null

    /** WeChat payment points only: whether the user must confirm; null counts as false. */
    var needConfirmMode: Boolean? = null

    /**
     * Opens the signing page for url. Returns false when it could not be opened.
     */
    abstract fun openWithholding(activity: Activity?, url: String?, source: Int?): Boolean

    /** Reports the finished signing to resultListener. */
    abstract fun callback2Caller()

    /** Drops the references held for this signing once it has been reported. */
    open fun recycle() {
        resultListener = null
        needConfirmMode = null
    }
}
