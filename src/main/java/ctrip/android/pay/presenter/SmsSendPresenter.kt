/*
 * Requests an SMS verification code for the current payment and turns the server's answer into UI
 * actions. sendSmsCode builds a PhoneVerifyCodeResultModel and passes it both to
 * PaySendMessageHTTP and to an inner callback, which reads the outcome from that model. The
 * callback branches on the result code. It can store a reference ID, merge refreshed discounts
 * into the shared PaymentCacheBean, show alerts or toasts, or send the user through half-screen
 * card fragments. Most terminal outcomes end with detachView, and the card-update handlers detach
 * only after the user answers an alert.
 */
package ctrip.android.pay.presenter

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.bankcard.callback.IUpdateCardEnumAndView
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.http.model.SendMessageResponse
import ctrip.android.pay.http.service.PaySendMessageHTTP
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.filterCouponsV2
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.showUpdateCardAlert
import ctrip.android.pay.view.viewmodel.CardViewPageModel

/**
 * The cache bean, card model, discount and operation are all nullable. With no cache bean,
 * sendSmsCode sends nothing, and with no discount, discount removal is skipped.
 */
class SmsSendPresenter(private var mDiscount: PDiscountInformationModel?, private var mCacheBean: PaymentCacheBean?,
                       private var mCardModel: CardViewPageModel?, private var mOperateEnum: PayCardOperateEnum?): CommonPresenter<ISmsViewRole>() {

    /**
     * This callback is read only by handleCardOutExpireDateCode, as a fallback when the card
     * fragment has no expire-date holder. It must be set through setCardOutExpireDateCallbck
     * before that alert is answered, or the fallback does nothing.
     */
    private var mCardOutExpireDateToUpdateCard: IUpdateCardEnumAndView? = null

    /**
     * Nothing is sent while no view is attached. A fresh result model is created for each request,
     * so results from earlier sends are never reused.
     */
    fun sendSmsCode(){
        if (!isViewAttached) return
        mCacheBean?.let {
            val resultModel = PhoneVerifyCodeResultModel();
            PaySendMessageHTTP.requestSmsCode(it, mCardModel, resultModel, GetVerifyCodeServerInterface(resultModel));
        }
    }

    /**
     * Being an inner class lets the callback reach the presenter's view, cached models and
     * detachView. One instance is bound to one request's result model.
     */
    inner class GetVerifyCodeServerInterface(resultModel: PhoneVerifyCodeResultModel): PayHttpCallback<SendMessageResponse> {
        /**
         * The callback takes result, discounts, messages and referenceID from this model, not from
         * the response body. Only the vCodeStatus and head code come from the response.
         */
        private val mResult: PhoneVerifyCodeResultModel = resultModel

        override fun onSucceed(responseData: SendMessageResponse?){
            // Later lines use mCacheBean!!, which relies on this null check having passed.
            if (!isViewAttached || mCacheBean == null) return
            // set when the view is to be detached right after handling the result
            var isNeedDetachView = false

            val status = responseData?.vCodeStatus
            if (status != null) {
                // Only the lowest bit matters. For example, a status of 3 gives 3 and 1 = 1, so
                // the code is cleared, while a status of 2 gives 0, so it is left as it is.
                if ((status and 0x01) == 0x01) view?.clearSmsCode(true)
            }
            // When isDiscountResult rejects the result, the countdown starts here. The else branch
            // of the when further down may reset it again.
            if (!PaymentUtil.isDiscountResult(mResult.result)) view?.startCountdown()
            else{
                view?.hideProgressCircle()
                // For results 33 and 34, the discount this presenter holds is removed from the
                // cached discount model, but only when both are present.
                if(mResult.result == 33 || mResult.result == 34){
                    if (mCacheBean!!.discountCacheModel != null && mDiscount != null) {
                        DiscountUtils.removeDiscount(mCacheBean!!.discountCacheModel,mDiscount!!.discountKey)
                    }
                }
                DiscountUtils.handlenDisabledDiscountRC(responseData?.head?.code, mCacheBean, mDiscount?.discountKey)
                // The returned discounts are converted to PayDiscountInfo and unioned with the
                // cached list. When discounts is null, null is passed as the second list.
                mCacheBean!!.discountInfoList = PaymentUtil.unionList(mCacheBean!!.discountInfoList, if (mResult.discounts != null) {
                    val discountInfos = ArrayList<PayDiscountInfo>(mResult.discounts!!.size)
                    for (discountInfo in mResult.discounts!!) {
                        discountInfos.add(PayDiscountTransUtils.discountTrans(discountInfo))
                    }
                    discountInfos
                } else {
                    null
                }) as? ArrayList<PayDiscountInfo>
                // These pay-type checks are independent of each other. A selection that matches
                // several types updates the supported discount keys on each matching model.
                if(PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, PaymentType.CREDIT)){
                    PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCardModel?.selectCreditCard)
                }
                if(OrdinaryPayThirdUtils.isThirdPay(mCacheBean!!.selectPayInfo.selectPayType)){
                    if(mCacheBean!!.selectThirdPayViewModel != null) {
                        PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCacheBean!!.selectThirdPayViewModel.infoModel)
                    }
                }
                if(OrdinaryPayThirdUtils.isDigitalCurrency(mCacheBean!!.selectPayInfo.selectPayType)){
                    if(mCacheBean!!.selectDCPayViewModel != null) {
                        PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCacheBean!!.selectDCPayViewModel.infoModel)
                    }
                }
                if (PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
                    PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel)
                }
            }
            // Result 100000 only stores the reference ID on the card page model. The view stays
            // attached and no countdown reset happens.
            when (mResult.result) {
                100000 -> mCardModel?.bankCardPageModel?.referenceID = mResult.referenceID
                else ->{
                    // Result 2 moves focus to the card input, but only for a selected credit card
                    // that still needs its card number for this operation.
                    if (mCardModel?.selectCreditCard != null &&
                            PayUtil.needBankCardNO(mCardModel?.selectCreditCard,mOperateEnum)
                            && mResult.result == 2){
                        view?.requestCardInputFocusIfNeeded()
                    }
                    // Coupons are filtered before any alert, so showDiscountAlert receives the
                    // filtered list.
                    mResult.discounts = filterCouponsV2(mResult.discounts)
                    if(PaymentUtil.isDiscountResult(mResult.result)){
                        view?.showDiscountAlert(mResult.reulstMessage, mResult.discounts, mResult.result)
                        isNeedDetachView = true
                    }else {
                        when (mResult.result) {
                            // The current activity is used only if it is a FragmentActivity;
                            // otherwise every fragment-manager call below gets null. The home half
                            // screen is hidden and loading stops. If the card half fragment is not
                            // in the manager, a two-button update alert is shown; if it is, a
                            // single-button alert is shown. This path does not set
                            // isNeedDetachView, because the handler detaches once the user
                            // answers.
                            47 -> {
                                var activity: FragmentActivity? = null
                                CtripPayInit.getCurrentActivity()?.let {
                                    if(it is FragmentActivity){
                                        activity = it
                                    }
                                }
                                hideHalfHomeFragment(activity?.supportFragmentManager)
                                RichVerificationHelper.commonLoading(activity?.supportFragmentManager, false)
                                val currentFragment = activity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
                                if(currentFragment !is PayCardHalfFragment){
                                    showUpdateCardAlert(activity?.supportFragmentManager, mResult.reulstMessage,
                                            {
                                                handleCardOutExpireDateCode(activity)
                                            },
                                            {
                                                goToCardsFragment(activity)
                                            })
                                }else{
                                    AlertUtils.showSingleButtonExcute(activity,
                                            mResult.reulstMessage,
                                            PayResourcesUtil.getString(R.string.pay_yes_i_know)
                                    ) {handleCardOutExpireDateCode(activity)}
                                }
                            }
                            // This follows the same alert flow as result 47, but its answer goes
                            // to handleReVerifyCardInfoCode instead.
                            52 -> {
                                var activity: FragmentActivity? = null
                                CtripPayInit.getCurrentActivity()?.let {
                                    if(it is FragmentActivity){
                                        activity = it
                                    }
                                }
                                hideHalfHomeFragment(activity?.supportFragmentManager)
                                RichVerificationHelper.commonLoading(activity?.supportFragmentManager, false)
                                val currentFragment = activity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
                                if(currentFragment !is PayCardHalfFragment){
                                    showUpdateCardAlert(activity?.supportFragmentManager, mResult.reulstMessage,
                                            {
                                                handleReVerifyCardInfoCode(activity)
                                            },
                                            {
                                                goToCardsFragment(activity)
                                            })
                                }else{
                                    AlertUtils.showSingleButtonExcute(activity,
                                            mResult.reulstMessage,
                                            PayResourcesUtil.getString(R.string.pay_yes_i_know)
                                    ) {handleReVerifyCardInfoCode(activity)}
                                }
                            }
                            48 -> {
                                view?.associateWithBank(mResult.reulstMessage,
                                        mCardModel?.selectCreditCard?.bankCardInfo?.bankCode)
                                isNeedDetachView = true
                            }
                            else -> {
                                // Any other code shows the server message as a toast and ends this
                                // presenter's session.
                                CommonUtil.showToast(mResult.reulstMessage)
                                isNeedDetachView = true
                            }
                        }
                    }
                    // Result 4 and discount results clear the typed code. Every other result in
                    // this branch resets the countdown at once, so the user can request a new code
                    // right away.
                    if(mResult.result == 4 ||
                            PaymentUtil.isDiscountResult(mResult.result)){
                        view?.clearSmsCode(false)
                    }else{
                        view?.resetCountdownImmediately()
                    }
                    // Detaching here drops the view after discount alerts, result 48 and toasts.
                    // The 47 and 52 paths are left attached for their alert callbacks.
                    if(isNeedDetachView) detachView()
                }
            }
        }

        /**
         * Unlike onSucceed, this does not check isViewAttached. On failure it hides the progress
         * indicator and detaches, so later callbacks see no view.
         */
        override fun onFailed(error: CTHTTPError<*>?) {
            view?.hideProgressCircle()
            detachView()
        }

    }

    /**
     * The reference ID is reset on the cache bean's card page model, which need not be the
     * mCardModel passed in. popBackStack with flags 0 pops entries above the card fragment but
     * keeps the fragment itself. Its expire-date field is then cleared, or, without a holder, the
     * stored callback is asked for an UPDATE with 1. Without the card fragment, all half screens
     * are removed and setCardInfo2Update(false) is sent. Both paths detach at the end.
     */
    private fun handleCardOutExpireDateCode(activity: FragmentActivity?){
        mCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""
        val mCardView = activity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
        if(mCardView is PayCardHalfFragment){
            showHalfHomeFragment(activity.supportFragmentManager)
            activity.supportFragmentManager.popBackStack(HalfFragmentTag.PayCardHalfFragment_TAG, 0)
            if (mCardView.payCreditCardView?.mExpireDateViewHolder != null){
                mCardView.payCreditCardView?.mExpireDateViewHolder?.clearContent()
            }else{
                mCardOutExpireDateToUpdateCard?.onUpdate(PayCardOperateEnum.UPDATE, 1)
            }
        }else{
            view?.notifyWillClose()
            showHalfHomeFragment(activity?.supportFragmentManager)
            removeHalfScreenAllFragment(activity?.supportFragmentManager)
            view?.setCardInfo2Update(false)
        }
        detachView()
    }

    /**
     * This mirrors handleCardOutExpireDateCode. The difference is that the kept card fragment is
     * switched to ADD with 2, or, without it, setCardInfo2Update(true) is sent. It is public and
     * also detaches at the end.
     */
    fun handleReVerifyCardInfoCode(activity: FragmentActivity?){
        mCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""
        val mCardView = activity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
        if(mCardView is PayCardHalfFragment){
            showHalfHomeFragment(activity.supportFragmentManager)
            activity.supportFragmentManager?.popBackStack(HalfFragmentTag.PayCardHalfFragment_TAG, 0)
            mCardView.updateCardEnumAndView(PayCardOperateEnum.ADD, 2)
        }else{
            view?.notifyWillClose()
            showHalfHomeFragment(activity?.supportFragmentManager)
            removeHalfScreenAllFragment(activity?.supportFragmentManager)
            view?.setCardInfo2Update(true)
        }
        detachView()
    }

    /**
     * This is reached from the second button of the update alert. It does not call detachView, so
     * the view stays attached after moving to the cards fragment.
     */
    private fun goToCardsFragment(activity: FragmentActivity?){
        view?.notifyWillClose()
        showHalfHomeFragment(activity?.supportFragmentManager)
        removeHalfScreenAllFragment(activity?.supportFragmentManager)
        view?.goToCardsFragment()
    }

    fun setCardOutExpireDateCallbck(updateCard: IUpdateCardEnumAndView?){
        mCardOutExpireDateToUpdateCard = updateCard
    }

}
