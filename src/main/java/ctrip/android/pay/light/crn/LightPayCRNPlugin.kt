/*
 * Entry point for React Native agreement signing. The map is converted to a sign model on a
 * background thread. If that yields a model, an AgreementSignRunnable is posted to the UI thread
 * to start the controller.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.util.threadUtils.ThreadUtils
import ctrip.foundation.util.threadUtils.UiHandler

class LightPayCRNPlugin {

    fun rapidPayAgreementSign(activity: CtripBaseActivity, function: String, param: ReadableMap, callback: Callback) {
        this.executeAgreementSign(activity, function, param, callback)
    }

    private fun executeAgreementSign(activity: CtripBaseActivity, function: String, param: ReadableMap?, callback: Callback) {
        // Convert the map off the UI thread, then start signing on the UI thread
        ThreadUtils.runOnBackgroundThread {
            var mPayAgreementSignedModel: PayAgreementSignedModel? = null
            param?.apply {
                mPayAgreementSignedModel = ReactNativeJson.convertToPOJO(this, PayAgreementSignedModel::class.java)
            }
            // If the map is null or converts to null, nothing is posted and the React Native
            // callback is never invoked.
            mPayAgreementSignedModel?.apply {
                UiHandler.post(AgreementSignRunnable(activity, function, this, callback))
            }
        }
    }

}
