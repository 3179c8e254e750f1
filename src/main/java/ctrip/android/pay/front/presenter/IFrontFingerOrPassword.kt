package ctrip.android.pay.front.presenter

import android.view.View
import ctrip.android.pay.verify.IPayVerify

/**
 * A verify mode of the front cashier's bottom part (fingerprint or password): it gives the title
 * bar texts, the bottom view and the verifier that runs before the payment is submitted.
 */
interface IFrontFingerOrPassword {

    fun getVerifyClass(): IPayVerify

    /** The title and its optional click action, or null for no title. */
    fun getTitleInfo(): Pair<CharSequence, (() -> Unit)?>?

    /** The right-hand title text (e.g. "use password") and its click action. */
    fun getTitleRightInfo(): Pair<CharSequence, (() -> Unit)?>?

    fun getBottomView(): View
}
