/*
 * Translates native sign result codes into React Native result maps. Each SignResult code selects
 * the CRNSignStatus with the same number and a fixed message, together with the stored function
 * name. The map is then passed to the callback with no second argument.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeMap

import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.light.common.constant.Consts
import ctrip.android.reactnative.manager.CRNPluginManager

class PayAgreementSignedCallbackImpl(private val function: String?, private val callback: Callback?) : IPayAgreementSignedCallback {

    override fun onResult(resultCode: Int) {
        var mResultMap:WritableNativeMap?

        when(resultCode){
            Consts.SignResult.SIGN_SUCCESS -> {
                // buildFailedMap builds the map in every branch, success included; only the status
                // code and the message tell React Native which outcome occurred.
                mResultMap = CRNPluginManager.buildFailedMap(Consts.CRNSignStatus.SIGN_SUCCESS, function, "agreement sign success")
                PayLightCRNUtil.invokeCallback(callback, mResultMap, null)
            } // 签约成功
            Consts.SignResult.SIGN_FAILED -> {
                mResultMap = CRNPluginManager.buildFailedMap(Consts.CRNSignStatus.SIGN_FAILED, function, "agreement sign failed")
                PayLightCRNUtil.invokeCallback(callback, mResultMap, null)
            } // 签约失败
            Consts.SignResult.SIGNED -> {
                mResultMap = CRNPluginManager.buildFailedMap(Consts.CRNSignStatus.SIGNED, function, "agreement signed")
                PayLightCRNUtil.invokeCallback(callback, mResultMap, null)
            } // 已经签约
            Consts.SignResult.SIGN_CANCEL -> {
                mResultMap = CRNPluginManager.buildFailedMap(Consts.CRNSignStatus.SIGN_CANCEL, function, "agreement sign cancel")
                PayLightCRNUtil.invokeCallback(callback, mResultMap, null)
            } // 签约取消
            Consts.SignResult.SIGN_UNINSTALLED ->{
                mResultMap = CRNPluginManager.buildFailedMap(Consts.CRNSignStatus.SIGN_UNINSTALLED, function, "agreement sign uninstalled")
                PayLightCRNUtil.invokeCallback(callback, mResultMap, null)
            }
        }
    }

}
