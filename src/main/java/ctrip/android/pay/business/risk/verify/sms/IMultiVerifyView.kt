/*
 * Contract for a multi-step verification view that exposes its half screen root, secondary input
 * content, host fragment and verification callback, all nullable, and that can remove itself.
 */
package ctrip.android.pay.business.risk.verify.sms

import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.PayHalfScreenView

interface IMultiVerifyView {

    fun getRootView() : PayHalfScreenView?

    fun getContentView() : SecondaryVerifyInputView?

    fun getFragment() : PayBaseHalfScreenFragment?

    fun callback(): RichVerificationCallback?

    fun remove(goBack: Boolean)

    /**
     * These are three separate loading switches, one each for phone modification, SMS and general
     * work.
     */
    fun modifyPhoneLoading(loading: Boolean)
    fun smsLoading(loading: Boolean)
    fun commonLoading(loading: Boolean)
}
