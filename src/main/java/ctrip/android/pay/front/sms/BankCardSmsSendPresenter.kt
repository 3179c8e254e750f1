/*
 * Requests an SMS verification code for the bank card held in the payment cache, then drives the
 * SMS view through ISmsSend and the canLoadView callback based on the outcome. The HTTP call fills
 * a PhoneVerifyCodeResultModel, and the success callback reads its result code to pick a branch. A
 * branch either starts the countdown, offers a switch of payment type, or resets the code entry
 * and adjusts the card's reference ID. Every path except the countdown one passes false to
 * canLoadView.
 */
package ctrip.android.pay.front.sms

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.http.model.SendMessageResponse
import ctrip.android.pay.http.service.PaySendMessageHTTP
import ctrip.android.pay.interceptor.IPayInterceptor

class BankCardSmsSendPresenter(val iSmsSend: ISmsSend?, val payFrontInvocation: IPayInterceptor.Data?,
                               val canLoadView : ((Boolean)->Unit)?) {

    /**
     * mCardModel and cacheBean?.cardViewPageModel are the same object read from the cache, and
     * resultModel is created fresh for each call, so results from earlier sends never carry over.
     */
    fun sendSmsCode(isShowLoading: Boolean = true){
        val cacheBean = payFrontInvocation?.paymentCacheBean
        val mCardModel = cacheBean?.cardViewPageModel
        val resultModel = PhoneVerifyCodeResultModel()
        PaySendMessageHTTP.requestSmsCode(cacheBean,
                cacheBean?.cardViewPageModel ,
                resultModel, object: PayHttpCallback<SendMessageResponse> {
            override fun onSucceed(response: SendMessageResponse?) {
                //有验证码信息，则清除验证码
                if((response?.vCodeStatus ?: 0) and 1 == 1)
                    iSmsSend?.clearSmsCode()
                // The branch comes from resultModel.result rather than from response; codes
                // 100000, 2 and 4 share this arm, and 4 is handled separately before the
                // countdown.
                when(resultModel.result){
                    100000, 2, 4 ->{
                        if(resultModel.result == 100000){
                            // Only 100000 stores the new referenceID on the card page model, while
                            // code 2 keeps the existing one.
                            mCardModel?.bankCardPageModel?.referenceID = resultModel.referenceID
                        }

                        // Code 4 resets the code entry and shows a dialog whose confirm button
                        // goes to payment-type selection when the invocation is a
                        // PayFrontInvocation; the return skips the countdown below.
                        if(resultModel.result == 4){
                            canLoadView?.invoke(false)
                            iSmsSend?.resetSmsCode()
                            AlertUtils.showExcute(payFrontInvocation?.fragmentActivity , response?.head?.message,
                                PayResourcesUtil.getString(R.string.pay_change_paytype),
                                PayResourcesUtil.getString(R.string.pay_cancel),
                                    { (payFrontInvocation as? PayFrontInvocation)?.go2PayTypeSelectFragment() },
                                    { }, false, "", "pay_front")
                            return
                        }

                        // Reached for codes 100000 and 2 only.
                        canLoadView?.invoke(true)
                        iSmsSend?.startCountDown()
                        iSmsSend?.sendSmsSuccess()

                    }
                    else -> {
                        // Every other code resets the code entry first; then 48 shows a toast and
                        // leaves for payment-type selection, while 47 and 52 both clear
                        // referenceID and differ only in the flag passed to setCardInfo2Update.
                        canLoadView?.invoke(false)
                        iSmsSend?.resetSmsCode()
                        when(resultModel.result){
                            48 -> {
                                CommonUtil.showToast(resultModel.reulstMessage)
                                (payFrontInvocation as? PayFrontInvocation)?.go2PayTypeSelectFragment()

                            }
                            47 ->{
                                cacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID =""
                                payFrontInvocation?.ordinaryPayCardInterceptor?.setCardInfo2Update(false)

                            }
                            52 ->{
                                cacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID =""
                                payFrontInvocation?.ordinaryPayCardInterceptor?.setCardInfo2Update(true)
                            }
                            else -> {
                                CommonUtil.showToast(resultModel.reulstMessage)
                            }
                        }
                    }
                }
            }

            // A request failure resets the view like the error codes do, but shows no message
            // here.
            override fun onFailed(error: CTHTTPError<*>?) {
                canLoadView?.invoke(false)
                iSmsSend?.resetSmsCode()
            }

        },isShowLoading)


    }

}
