/*
 * Builds and sends the HTTP requests behind payment identity verification: password-auth
 * initialisation, fingerprint registration, forgot-password and lost-password SMS, sending a
 * verification SMS, and the final password, fingerprint or SMS check. Each method fills a request
 * model, wraps it in a PayRequest with a service code and response class, and hands it to the
 * provider returned by PayPasswordUtil.getVerifyNetworkProvider(). When that provider is null,
 * nothing is sent and no callback fires. Three methods wrap the caller's callback so that only
 * head code 100000 counts as success. The other three pass the callback through unchecked, leaving
 * the caller to inspect the response.
 */
package ctrip.android.pay.verifycomponent.http

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.http.model.PayDeviceInformation
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.verifycomponent.http.model.FingerPrintOperationRequestType
import ctrip.android.pay.verifycomponent.http.model.FingerPrintOperationResponseType
import ctrip.android.pay.verifycomponent.http.model.InitPwdAuthRequestType
import ctrip.android.pay.verifycomponent.http.model.InitPwdAuthResponseType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthForgotPwdRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthForgotPwdResponseType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthLossSmsCodeRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthLossSmsCodeResponseType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthResponseType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthSendSmsRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthSendSmsResponseType
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil

object PayVerifyHttp {
    /**
     * Copies the nested device model into the request's device-information type. It returns null
     * only when the outer model is null. If the outer model is non-null but
     * mPayDeviceInformationModel is null, it still returns an object whose six fields are all
     * null.
     */
    private fun convertDeviceInfo(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?): PayDeviceInformation? {
        if(ctripPaymentDeviceInfosModel == null){
            return null
        }
        return PayDeviceInformation().apply {
            devguid = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.deviceGUID
            devmod = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.deviceModel
            wifimac = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.wiFiMac
            imei = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.iMEI
            vendorid = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.vendorId
            keyguid = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel?.keyGUID
        }
    }

    /**
     * 密码初始化，返回准入的信息
     */
    fun initVerifyData(
        loadingProgressListener: LoadingProgressListener?,
        requestID: String,
        sourceToken: String?,
        source: String?,
        authType: Int,
        // init用到的设备信息
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        callback: PayHttpAdapterCallback<InitPwdAuthResponseType>?,
        loadingStyle: Int = 1, loadingText: String = "", sendMsgChannel: String? = ""
    ) {
        // The fingerprint type is fixed to 0 whatever the caller passes. keyGuid is read from the
        // outer model's mKeyGUID, separately from the keyGUID that convertDeviceInfo copies into
        // deviceInfo.
        val requestData = InitPwdAuthRequestType().apply {
            this.deviceInfo = convertDeviceInfo(ctripPaymentDeviceInfosModel)
            this.requestId = requestID
            this.keyGuid = ctripPaymentDeviceInfosModel?.mKeyGUID
            this.source = source
            this.sourceToken = sourceToken
            this.fingerPrintType = 0
            this.authType = authType
            this.sendMsgChannel = ViewUtil.checkString(sendMsgChannel)
        }
        // The caller's loading text and style go into the loading spec. The defaults are style 1
        // and empty text.
        val request = PayRequest.Builder()
            .serviceCode("initPwdAuth")
            .serviceNumCode("31001503")
            .setBodyData(requestData)
            .responseClass(InitPwdAuthResponseType::class.java)
            .setPayLoading(PayRequest.PayLoading(null, loadingText, null, loadingStyle, loadingProgressListener))
            .build()
        // The caller's callback is passed straight through, so head codes are not checked here.
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request, callback)
    }

    /**
     * 上传指纹
     */
    fun operateFingerPrint(
        token: String,
        sourceToken: String,
        source: String?,
        fingerPrintType: Int?,
        sdata: String?,
        nonce: String?,
        pwdVerifyToken: String?,
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        resultCallback: PayHttpAdapterCallback<FingerPrintOperationResponseType>?,
        loadingProgressListener: LoadingProgressListener? = null
    ) {
        // operateType is always 1 in this method. A null fingerPrintType is sent as 0.
        val requestData = FingerPrintOperationRequestType().apply {
            this.operateType = 1
            this.token=token
            this.sourceToken = sourceToken
            this.source = source
            this.fingerPrintType = fingerPrintType ?: 0
            this.secretData = sdata
            this.nonce = nonce
            this.pwdVerifyToken = pwdVerifyToken
        }
        val request = PayRequest.Builder()
            .serviceCode("fingerPrintOperation")
            .serviceNumCode("31001504")
            .setBodyData(requestData)
            .setPayLoading(PayRequest.PayLoading(listener = loadingProgressListener))
            .responseClass(FingerPrintOperationResponseType::class.java)
            .build()

        // Success is reported only when the server returns head code 100000 and the local security
        // write returns true. Every other case goes to onFailed with the response's head message
        // and code. Both are null when the response itself is null.
        val callBack = object : PayHttpAdapterCallback<FingerPrintOperationResponseType> {
            override fun onSucceed(response: FingerPrintOperationResponseType?) {
                var shouldCallBack = false
                if (response?.head?.code == 100000) {
                    try {
                        val publicKey = response.publicKey
                        val keyGuid = response.keyGuid
                        val deviceGUID = ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel?.deviceGUID
                        // A missing device GUID is written as an empty string. The boolean
                        // returned here alone decides whether the caller sees success.
                        shouldCallBack = FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(
                            publicKey,
                            keyGuid,
                            deviceGUID ?: ""
                        )
                        // Runs after the write even when it returned false, but is skipped if the
                        // write throws. If this call throws after the write returned true,
                        // shouldCallBack is already true, so success is still reported.
                        FingerprintFacade.updateFingerprintIds()
                    } catch (e: Throwable) {
                        // The exception is logged and swallowed rather than rethrown. When the
                        // write itself threw, shouldCallBack stays false and the caller gets
                        // onFailed.
                        PayLogUtil.logExceptionWithDevTrace(e, "o_pay_finger_save_error")
                        e.printStackTrace()
                    }
                }
                if (shouldCallBack) {
                    resultCallback?.onSucceed(response)
                } else {
                    // Example: the server returns code 100000 but the write returns false, so the
                    // caller receives onFailed carrying code 100000 and the server's message.
                    resultCallback?.onFailed(response?.head?.message, response?.head?.code)
                }
            }

            override fun onFailed(error: String?, errorCode: Int?) {
                resultCallback?.onFailed(error,errorCode)
            }
        }

        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request,callBack)
    }

    /**
     * 忘记密码
     */
    fun sendForgotPwd(
        nonce: String?,
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        resultCallback: PayHttpAdapterCallback<PwdAuthForgotPwdResponseType>
    ){
        // No loading spec is set. The non-null callback is passed raw, so the caller must check
        // the head code itself.
        val request = PayRequest.Builder()
            .serviceCode("pwdAuthForgotPwd")
            .serviceNumCode("31001506")
            .setBodyData(PwdAuthForgotPwdRequestType().apply {
                this.deviceInfo = convertDeviceInfo(ctripPaymentDeviceInfosModel)
                this.nonce = nonce
            })
            .responseClass(PwdAuthForgotPwdResponseType::class.java)
            .build()
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request,resultCallback)
    }

    /**
     * 短信验证找回密码
     */
    fun sendLossSmsCodeRequset(
        payMethod: Int?,
        nonce: String?,
        infosModel: CtripPaymentDeviceInfosModel?,
        resultCallback: PayHttpAdapterCallback<PwdAuthLossSmsCodeResponseType>?
    ) {
        val request = PayRequest.Builder()
            .serviceCode("pwdAuthLossSmsCode")
            .serviceNumCode("31001507")
            .setBodyData(PwdAuthLossSmsCodeRequestType().apply {
                this.deviceInfo = convertDeviceInfo(infosModel)
                this.nonce = nonce
                // A null payMethod is sent as 0.
                this.payMethod = payMethod ?: 0
            })
            .responseClass(PwdAuthLossSmsCodeResponseType::class.java)
            .build()
        // Any head code other than 100000, including a null response, is turned into a failure
        // before reaching the caller.
        val callBack = object : PayHttpAdapterCallback<PwdAuthLossSmsCodeResponseType> {
            override fun onSucceed(response: PwdAuthLossSmsCodeResponseType?) {
                if(response?.head?.code == 100000){
                    resultCallback?.onSucceed(response)
                }else{
                    // Routes through this wrapper's own onFailed, so server-side rejections and
                    // transport failures reach the caller by the same forwarding path.
                    onFailed(response?.head?.message, response?.head?.code)
                }
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                resultCallback?.onFailed(message, errorCode)
            }
        }
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request,callBack)
    }

    /**
     *  给短信验证提供的请求
     */
    fun sendVerifySms(
        requestId: String?,
        sourceToken: String?,
        source: String?,
        merchantId: String?,
        phoneNo: String?,
        nonce: String?,
        phoneCountryCode: String?,
        resultCallback: PayHttpAdapterCallback<PwdAuthSendSmsResponseType>?,
        loading: LoadingProgressListener?
    ) {
        val requestData = PwdAuthSendSmsRequestType().apply {
            this.requestId = requestId
            this.source = source
            this.sourceToken = sourceToken
            this.merchantId = merchantId
            // A null phone number and nonce are sent as empty strings, while requestId, source,
            // sourceToken, merchantId and phoneCountryCode are sent as given, including null.
            this.phoneNo = phoneNo ?: ""
            this.nonce = nonce ?: ""
            this.phoneCountryCode = phoneCountryCode
        }
        val request = PayRequest.Builder()
            .serviceCode("pwdAuthSendSms")
            .serviceNumCode("31001703")
            .setBodyData(requestData)
            .responseClass(PwdAuthSendSmsResponseType::class.java)
            .setPayLoading(PayRequest.PayLoading(listener = loading))
            .build()
        val callback = object : PayHttpAdapterCallback<PwdAuthSendSmsResponseType> {
            override fun onSucceed(response: PwdAuthSendSmsResponseType?) {
                // The same 100000 rule, written as the negated test. A null response has a null
                // head code, which is not 100000, so it fails with a null message and code.
                if (response?.head?.code != 100000) {
                    onFailed(response?.head?.message, response?.head?.code)
                } else {
                    resultCallback?.onSucceed(response)
                }
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                resultCallback?.onFailed(message,errorCode)
            }
        }
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request,callback)
    }

    /**
     * 密码/指纹/短信验证接口
     */
    fun verifyIdentity(
        verifyRequest: PwdAuthRequestType?,
        loadingProgressListener: LoadingProgressListener?,
        callback: PayHttpAdapterCallback<PwdAuthResponseType>?
    ) {
        // The caller builds the whole request body, and it may be null. The callback is passed
        // raw, so no head-code check is made here.
        val request = PayRequest.Builder()
            .serviceCode("pwdAuth")
            .serviceNumCode("31001702")
            .setBodyData(verifyRequest)
            .responseClass(PwdAuthResponseType::class.java)
            .setPayLoading(PayRequest.PayLoading(listener = loadingProgressListener))
            .build()
        // Like the other senders, this silently does nothing when no network provider is
        // available.
        PayPasswordUtil.getVerifyNetworkProvider()?.sendRequest(request,callback)
    }
}
