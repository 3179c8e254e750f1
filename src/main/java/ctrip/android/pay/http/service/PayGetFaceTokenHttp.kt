/*
 * Builds a "getFinFaceToken" request from a LivenessModel and sends it through PayNetworkClient.
 * Most string fields fall back to "" when the model value is null. Face SDK details come from
 * PayFaceUtils, and the loading indicator follows the model's showLoading value.
 */
package ctrip.android.pay.http.service

import ctrip.android.pay.facekit.LivenessModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.util.PayFaceUtils
import ctrip.android.pay.http.model.GetFinFaceTokenRequestType
import ctrip.android.pay.http.model.GetFinFaceTokenResponseType

object PayGetFaceTokenHttp {
    fun sendRequest(
        liveness: LivenessModel,
        mainThreadCallBack: PayHttpCallback<GetFinFaceTokenResponseType>
    ) {
        val getFinFaceTokenRequestType = GetFinFaceTokenRequestType()
        getFinFaceTokenRequestType.payToken = liveness.payToken ?: ""
        getFinFaceTokenRequestType.source = liveness.source ?: ""
        getFinFaceTokenRequestType.prodNo = liveness.productNo ?: ""
        getFinFaceTokenRequestType.tppCode = liveness.tppCode ?: ""
        getFinFaceTokenRequestType.realSource = liveness.realSource ?: ""
        getFinFaceTokenRequestType.faceSdkVersion =
            if (!PayFaceUtils.isOldSdk()) "NEW_FACE_CLIENT" else ""
        // The nonce has no "" fallback, so it can be sent as null.
        getFinFaceTokenRequestType.pwdModuleNonce = liveness.nonce
        getFinFaceTokenRequestType.sdkActionType =
            liveness.sdkActionType ?: ""
        getFinFaceTokenRequestType.orgChannel = liveness.orgChannel ?: ""
        getFinFaceTokenRequestType.needAgreement =
            liveness.needAgreement ?: ""
        getFinFaceTokenRequestType.liveCheckType =
            liveness.liveCheckType ?: ""
        // The supported channels come from PayFaceUtils rather than from the liveness model.
        getFinFaceTokenRequestType.sdkSupportChannels =
            PayFaceUtils.getSdkSupportChannels()
        val getFinFaceTokenRequest = PayRequest.Builder().setBodyData(getFinFaceTokenRequestType)
            .serviceCode("getFinFaceToken")
            .responseClass(GetFinFaceTokenResponseType::class.java).build()
        // The loading flag is set on the built request, taken from liveness.showLoading.
        getFinFaceTokenRequest.needPayLoading(liveness.showLoading)
        // Only the main-thread callback is passed, with no second callback argument.
        PayNetworkClient.sendRequest(getFinFaceTokenRequest, mainThreadCallBack)
    }
}
