/*
 * Carries a React Native sign request onto the UI thread; when run, it starts the signing
 * controller with a callback that reports the result through the stored function name and
 * callback.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.light.sign.PayAgreementSignedController

class AgreementSignRunnable(
        private val mActivity: CtripBaseActivity,
        private val mFunction: String,
        private val mPayAgreementSignedModel: PayAgreementSignedModel,
        private val mCallback: Callback) : Runnable {

    override fun run() {
        PayAgreementSignedController(mActivity, mPayAgreementSignedModel, PayAgreementSignedCallbackImpl(mFunction, mCallback)).startAgreementSigned()
    }
}
