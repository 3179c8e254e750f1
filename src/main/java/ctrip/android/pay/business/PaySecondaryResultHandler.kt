/*
 * Turns the result of a payment submit into the next UI step. onFailure maps each server result
 * code to an alert, a half-screen change, a retry or a cancel, and onSuccess closes an open
 * SMS-verification screen before running the dialog event. One handler holds the activity, payment
 * cache bean and interceptor data given at construction, and reads and writes the cache bean's
 * selected card, discount and password-auth state. Retries funnel through autoPayOrGoBack, which
 * tries the wallet-bound-card presenter first, then an SMS presenter, digital-currency submit or
 * card submit. The wallet presenter and the half-screen card presenter are set from outside after
 * construction, and paths that use them do nothing while they are unset.
 */
package ctrip.android.pay.business

import android.util.Pair

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.bankcard.presenter.CardPaymentFailedPresenter
import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.PayInvocation
import ctrip.android.pay.presenter.PayDiscountPresenter
import ctrip.android.pay.presenter.PayDiscountUnavailablePresenter
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.WalletBindCardPaySubmitPresenter
import ctrip.android.pay.view.PayLargeRemittanceDialog
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.component.IProcessPayFail
import ctrip.android.pay.view.fragment.PayCurrencySelectFragment
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.android.pay.view.listener.IPayDccEdcSubmitCallback
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaySubmitUtil
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.getTopHalfScreenFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.showUpdateCardAlert
import ctrip.android.pay.view.viewholder.LargeRemittanceViewHolder
import ctrip.android.pay.view.viewholder.PaySubmitButtonViewHolder
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 验证码的化统一所有成功、失败回调中的问题的类，比如输入了验证码，但是校验不通过，还是再输入框等待，还是退回到home页
 */
class PaySecondaryResultHandler {
    /**
     * Receives the result of the password check that onFailure starts for code 55. Only resultCode
     * 1 counts as success; a missing key defaults to 2, so it fails. On success the request ID and
     * token become the cache bean's password-auth info and the submit is replayed. On any other
     * outcome, including a null JSON object, the payment is cancelled and the auth info is
     * cleared, so a later submit carries no stale token.
     */
    private val verifyPasswordCallback = ICtripPayVerifyResultCallback { jsonObject ->
        if (jsonObject != null && jsonObject.optInt("resultCode", 2) == 1) {
            // Without a cache bean the token is not stored, yet the submit below still runs.
            mCacheBean?.let {
                val passwordAuthDataModel = PasswordAuthDataModel()
                passwordAuthDataModel.requestId = jsonObject.optString("requestID", "")
                passwordAuthDataModel.token = jsonObject.optString("token", "")
                it.passwordAuthInfo = passwordAuthDataModel
            }
            when {
                // The wallet presenter wins when it is set, so the interceptor data's submit
                // presenter is used only when no wallet presenter exists.
                walletBindCardPaySubmitPresenter != null -> {
                    walletBindCardPaySubmitPresenter?.sendPayServer(false)
                }
                data != null -> data?.paySubmitPresenter?.submit()
            }
        } else {
            PayCardUtil.cancelPay(mCacheBean, mActivity)
            mCacheBean?.passwordAuthInfo = null
        }
    }

    /**
     * Supplies the view holders, card interceptor and submit presenter used by the callbacks
     * below; setData can replace it, and later callbacks read the new value.
     */
    private var data: IPayInterceptor.Data? = null
    private var mActivity: FragmentActivity? = null
    private var mCacheBean: PaymentCacheBean? = null
    private var mOrdianryPayCardHalfPresenter: OrdianryPayToCardHalfPresenter? = null
    private var mCardPaymentFailedPresenter: CardPaymentFailedPresenter? = null
    /**
     * Public and assigned by the caller; while it is null, every wallet cancel or resubmit below
     * is a no-op, even when the selected card is wallet-bound.
     */
    var walletBindCardPaySubmitPresenter: WalletBindCardPaySubmitPresenter? = null
    /**
     * Only the getter and setter below touch this flag.
     */
    private var digitalCurrency: Boolean = false

    constructor(activity: FragmentActivity?, cacheBean: PaymentCacheBean?, data: IPayInterceptor.Data?) {
        mActivity = activity
        mCacheBean = cacheBean
        this.data = data
    }

    /**
     * Any null link in the chain gives false, so a missing cache bean or card model is treated as
     * an ordinary card.
     */
    private fun isWalletBindCard(): Boolean {
        return mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard ?: false
    }

    /**
     * Builds the {"type": n} payload sent with the "doWalletOperation" event; for example,
     * walletOperation(1) gives {"type":1}. The catch only prints the stack trace, so an object is
     * returned in every case.
     */
    fun walletOperation(type: Int): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 钱包绑卡支付条件判断
     */
    private fun walletBindCardAndPay(status: Int): Boolean {
        // Writes the status into the card's token payment info before sending. Callers pass 0 or 1
        // from autoPayOrGoBack, 2 from the point dialog, 4 or 8 from currency selection and 16
        // from the fee dialog. sendPayServer receives false for 4, 8 and 16 and true otherwise;
        // for example, status 2 gives true and status 8 gives false.
        if (isWalletBindCard()) {
            mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.tokenPaymentInfoModel?.status = status
            walletBindCardPaySubmitPresenter?.sendPayServer(!(status == 4 || status == 8 || status == 16))
            // Returns true for a wallet-bound card even when the presenter is null, so callers
            // skip their own submit fallback.
            return true
        }
        return false
    }

    /**
     * Resubmits after a dialog choice. A wallet-bound card is resent first with status 1 when the
     * discount was unavailable and 0 otherwise. For other cards a submit happens only when no new
     * SMS code is needed. In that case an open SMS presenter submits without a code; otherwise
     * digital-currency or card submit is chosen by pay type. When a new code is needed, nothing is
     * submitted here.
     */
    private fun autoPayOrGoBack(isDiscountUnavailable: Boolean = false, discount: PayDiscountInfo? = null) {
        if (walletBindCardAndPay(if (isDiscountUnavailable) 1 else 0)) return
        if (!newSmsCodeRequestNeeded()) {
            val findSmsVerificationPresenter = RichVerificationHelper.findSmsVerificationPresenter(mActivity?.supportFragmentManager)
            if (findSmsVerificationPresenter != null) {
                findSmsVerificationPresenter.submitPaymentWithoutVerifyCode()
                return
            }
            // A missing pay type falls back to 0 before the digital-currency check.
            val payType = mCacheBean?.selectPayInfo?.selectPayType ?: 0
            if (OrdinaryPayThirdUtils.isDigitalCurrency(payType)) {
                PayUtil.submitDigitalCurrencyPay(mActivity?.supportFragmentManager)
                return
            }

            // When the discount changed, the half-screen discount is updated first and the card
            // submit is posted to that half-screen view, so it runs after the view has handled the
            // update. If the presenter or its view is null, the post never happens and nothing is
            // submitted.
            if (isDiscountUnavailable) {
                mOrdianryPayCardHalfPresenter?.currentPayCardHalfPresenter?.updateHalfScreenDiscount(PayDiscountTransUtils.discountTrans(discount))
                mOrdianryPayCardHalfPresenter?.currentPayCardHalfPresenter?.getPayHalfScreenView()?.post {
                    CardUtil.submitCardPay(mActivity?.supportFragmentManager)
                }
            } else {
                CardUtil.submitCardPay(mActivity?.supportFragmentManager)
            }
        }
    }

    fun onResume() {
    }

    /**
     * The failed-card presenter exists only after changePayType has run, so this is a no-op until
     * then.
     */
    fun onDestroy() {
        mCardPaymentFailedPresenter?.onDestroy()
    }

    fun getData(): IPayInterceptor.Data? {
        return data
    }

    fun setData(data: IPayInterceptor.Data?) {
        this.data = data
    }

    /**
     * 更改支付方式的点击事件
     */
    private fun changePayType() {
        // Created lazily on the first pay-type change and reused afterwards; its view holder is
        // taken from data at creation, so a later setData does not reach it.
        if (mCardPaymentFailedPresenter == null) {
            mCardPaymentFailedPresenter = CardPaymentFailedPresenter(mActivity, mCacheBean, data?.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder)
        }
        // After the null check above the presenter is always set here.
        mCardPaymentFailedPresenter!!.chagePayType()
    }

    /**
     * This presenter is used only by the discount-unavailable retry in autoPayOrGoBack.
     */
    fun setOrdianryPayCardHalfPresenter(presenter: OrdianryPayToCardHalfPresenter?) {
        mOrdianryPayCardHalfPresenter = presenter
    }

    fun getDigitalCurrency(): Boolean {
        return digitalCurrency
    }

    fun setDigitalCurrency(digitalCurrency: Boolean) {
        this.digitalCurrency=digitalCurrency
    }

    /**
     * 显示优惠不可用弹框
     */
    private fun showDiscountAlert(callback1: PayDiscountPresenter.DiscountCallback, errorCode: Int? = -1, changeInstallmentCallback: CtripDialogHandleEvent? = null, chooseInstallment: Boolean = false) {
        // Each alert gets a fresh presenter built from the cache bean's error message and
        // available discount list, and the caller's callbacks and installment flag are passed
        // through unchanged.
        PayDiscountUnavailablePresenter(mCacheBean, mActivity).showDiscountAlert(mCacheBean?.errorMessage, mCacheBean?.availableDiscount, callback1, 1, errorCode!!, changeInstallmentCallback, chooseInstallment)
    }

    /**
     * 显示优惠券不可用错误提示
     */
    private fun onDiscountUnavailable(errorCode: Int? = -1, changeInstallmentCallback: CtripDialogHandleEvent? = null, chooseInstallment: Boolean = false, isChoose0Installment: Boolean = false) {
        // The half home is hidden while the alert is up; each callback below either shows it again
        // or removes all half screens.
        hideHalfHomeFragment(mActivity?.supportFragmentManager)
        showDiscountAlert(object : PayDiscountPresenter.DiscountCallback {
            // Recomputes the pay-type discount from the cached discount list, the amount still to
            // pay (0 when missing) and the selected pay info (an empty model when missing), then
            // refreshes the coupon views. Code 46 returns to the half home and logs; any other
            // code closes all half screens. The wallet pay is cancelled in every case, and a type
            // 0 wallet operation is sent when the card asks to go back to the wallet.
            override fun onCancel() {
                val discountList = mCacheBean?.discountCacheModel?.discountModelList
                val price = mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
                val payInfo = mCacheBean?.selectPayInfo ?: PayInfoModel()
                val payDiscount = DiscountUtils.getPayTypeListDiscount(discountList, price, payInfo)
                PayDiscountUnavailablePresenter(mCacheBean, mActivity).updateCouponViews(payDiscount)
                if (errorCode != null && errorCode == 46) {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    PayLogUtil.logAction("c_pay_shoubangli_error_alert_cancel", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId
                        ?: 0, mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId, mCacheBean?.busType.toString() + "")
                } else {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }
                walletBindCardPaySubmitPresenter?.cancelPay()
                if (mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.backToWallet == true) {
                    CtripEventCenter.getInstance().sendMessage("doWalletOperation", JSONObject().apply { put("type", 0) })
                }

            }

            override fun onChooseDiscount(discount: PayDiscountInfo?) {
                PayDiscountUnavailablePresenter(mCacheBean, mActivity).updateCouponViews(discount)
                val isWalletBind = mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard ?: false
                if (isWalletBind) walletBindCardPaySubmitPresenter?.cancelPay()
                // Kotlin binds && tighter than ||, so this reads (no installment and not
                // zero-installment and not wallet) or discount == null. A null discount therefore
                // always resumes payment, even for a wallet card just cancelled above. An
                // installment choice with a non-null discount closes the half screens instead.
                if (!chooseInstallment && !isChoose0Installment && !isWalletBind || discount == null) {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
                    autoPayOrGoBack(true, discount)
                } else {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }
            }

            // Gives up the discount, returns to the half home, stops loading and resubmits with
            // the unavailable-discount flag and no discount. A wallet card is resent with status 1
            // even though the discount is dropped.
            override fun onContinue() {
                if (errorCode != null && errorCode == 46) {
                    //继续支付 记录日志
                    PayLogUtil.logAction("c_pay_shoubangli_error_alert_continue", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId
                        ?: 0, mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
                        , mCacheBean?.busType.toString() + "")
                }
                PayDiscountUnavailablePresenter(mCacheBean, mActivity).gaveUpDiscount()
                showHalfHomeFragment(mActivity?.supportFragmentManager)
                RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
                autoPayOrGoBack(true, null)
            }
        }, errorCode, changeInstallmentCallback, chooseInstallment)

    }

    /**
     * 处理支付验证码操作的公用方法
     */
    private fun resetSmsCodeOperation() {
        // Acts only when bit 0 of vCodeStatus is set. For example, status 3 gives 3 and 1 = 1 and
        // the codes are cleared, while status 2 returns at once. Both the card form's code and the
        // verification screen's SMS code are cleared.
        if (((mCacheBean?.vCodeStatus ?: 0) and 1) != 1) return
        CardUtil.clearVerifyCode(mActivity?.supportFragmentManager, false, true)
        RichVerificationHelper.clearSmsCode(mActivity?.supportFragmentManager)
    }

    /**
     * 判断是否需要重新请求短信验证码
     */
    private fun newSmsCodeRequestNeeded(): Boolean {
        // Uses the same bit-0 test as resetSmsCodeOperation. With the bit set, an open SMS
        // presenter makes this true, so autoPayOrGoBack reaches submitPaymentWithoutVerifyCode
        // only when the bit is clear. Status 0 always gives false.
        if (((mCacheBean?.vCodeStatus ?: 0) and 1) != 1) return false
        return if (CardUtil.isSmsCodeOfCardNeeded(mActivity?.supportFragmentManager)) {
            true
        } else RichVerificationHelper.findSmsVerificationPresenter(mActivity?.supportFragmentManager) != null
    }

    /**
     * 处理卡有效期错误
     */
    private fun handleCardOutExpireDateCode() {
        // The card page reference ID is cleared before either path runs.
        mCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""
        // A wallet-bound card has no card form here, so the flow is closed and the wallet pay
        // cancelled.
        if (isWalletBindCard()) {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            walletBindCardPaySubmitPresenter?.cancelPay()
            return
        }
        showHalfHomeFragment(mActivity?.supportFragmentManager)
        val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
        // When the card fragment exists, the stack is popped back to its tag with flag 0, which
        // keeps that fragment. Then its expiry field is cleared, or, without that field, it
        // switches to UPDATE with argument 1. Otherwise all half screens close and the card
        // interceptor is told to update card info with false; handleReVerifyCardInfoCode passes
        // true.
        if (fragment is PayCardHalfFragment) {
            mActivity?.supportFragmentManager?.popBackStack(HalfFragmentTag.PayCardHalfFragment_TAG, 0)
            if (fragment.payCreditCardView?.mExpireDateViewHolder != null) {
                fragment.payCreditCardView?.mExpireDateViewHolder?.clearContent()
            } else {
                fragment.updateCardEnumAndView(PayCardOperateEnum.UPDATE, 1)
            }
        } else {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            data?.ordinaryPayCardInterceptor?.setCardInfo2Update(false)
        }
    }

    /**
     * 卡信息补全、重新验证的统一的二级路由
     */
    private fun handleUpdateCardInfoCode() {
        // A wallet card cancels its pay. Any other card returns to the half home and requests a
        // second route, whose callback then rebuilds the card view.
        val walletCard = isWalletBindCard()
        if (walletCard) {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            walletBindCardPaySubmitPresenter?.cancelPay()
        } else {
            showHalfHomeFragment(mActivity?.supportFragmentManager)
            getSecondRoute()
        }
    }

    /**
     * 跳转到支付方式选择页
     */
    private fun goToCardsFragment() {
        (data?.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder)?.go2PayTypeSelectFragment()
    }

    /**
     * 卡信息补全、重新验证跳二级路由
     */
    private fun getSecondRoute() {
        // Result code 0 rebinds with the returned card. -2 shows the route error and closes half
        // screens on dismissal, and -1 closes them and shows a network toast. Any other code,
        // including a null result, closes them. The Void return has no value, so null is returned.
        val handleCallback = object : ResultCallback<BankCardItemModel?, Void> {
            override fun onResult(result: Result<BankCardItemModel?>?): Void? {
                when (result?.code) {
                    0 -> showPaymentCardViewSecondRoute(result)
                    -2 -> //二级路由错误
                        AlertUtils.showErrorInfo(mActivity, result?.message, PayResourcesUtil.getString(R.string.pay_yes_i_know), "PAY_SECOND_ROUTE_FAILED") {
                            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                        }
                    -1 -> {
                        removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_foundation_network_unavailable))
                    }
                    else -> removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }
                return null
            }
        }
        val presenter = UsedCardSecondRoutePresenter(handleCallback)
        // The route presenter's view only has to supply the activity.
        presenter.attachView(object : IUsedCardView {
            override fun getFragmentActivity(): FragmentActivity? {
                return mActivity
            }
        })
        // The amount is the main order amount minus the travel money used without the service fee,
        // formatted as a decimal string. For example, values 10000 and 2500 pass 7500 to
        // toDecimalString. Without a cache bean the amount is an empty string.
        val useGiftCardMoneyStr = if (mCacheBean != null) {
            PayAmountUtils.toDecimalString( mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue - mCacheBean!!.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
        } else {
            ""
        }
        // The route model is built from the whole cache bean and the card info is the currently
        // selected credit card.
        val paramsBuilder = UsedCardSecondRoutePresenter.ParamsBuilder()
                .setCardSecondRouteModel(UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean))
                .setCardInfo(mCacheBean?.cardViewPageModel?.selectCreditCard)
        presenter.requestSecondRoute(paramsBuilder, amount = useGiftCardMoneyStr)
    }

    /**
     * 二级路由成功后，用返回的卡信息重新绑卡
     */
    private fun showPaymentCardViewSecondRoute(result: Result<BankCardItemModel?>?) {
        // The current card's phone number, when non-empty, overrides the route's, and needPassword
        // is computed from the current card. This must happen before the two assignments below
        // replace that card with the route result.
        if (result == null) return
        if (!StringUtil.emptyOrNull(mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.phoneNum)) {
            result.data?.bankCardInfo?.phoneNum = mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.phoneNum
        }
        result.data?.inputCtrl_RebindCard?.needPassword = PayUtil.needPassword(mCacheBean?.cardViewPageModel?.selectCreditCard, mCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum)
        // From here the pay info and the card page share the same returned card object.
        mCacheBean?.selectPayInfo?.selectCardModel = result.data
        mCacheBean?.cardViewPageModel?.selectCreditCard = result.data
        val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
        if (fragment is PayCardHalfFragment) {
            // For each fragment in the manager's list, the stack is popped to the card fragment's
            // tag, stopping once the card fragment itself is reached; the fragment is then
            // switched to REBIND_CARD.
            mActivity?.supportFragmentManager?.fragments?.let { fragments ->
                for (item in fragments) {
                    mActivity?.supportFragmentManager?.popBackStack(fragment.tagName, 0)
                    if (item == fragment) {
                        break
                    }
                }
            }
            fragment.updateCardEnumAndView(PayCardOperateEnum.REBIND_CARD)
        } else if (data != null) {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            val listener = PayOnBankSelectedListener(data)
            listener.updateOperateEnum(data?.paymentCacheBean, PayCardOperateEnum.REBIND_CARD)
            mCacheBean?.selectPayInfo?.selectCardModel = mCacheBean?.cardViewPageModel?.selectCreditCard
            mCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum = mCacheBean?.cardViewPageModel?.operateEnum
            data?.let {
                if (it is PayInvocation) {
                    it.invoke()
                } else {
                    it.ordinaryPayCardInterceptor?.go2CardHalfFragment(data)
                }
            }
        }
    }

    /**
     * 重新验证卡信息回调处理
     */
    fun handleReVerifyCardInfoCode() {
        // Mirrors handleCardOutExpireDateCode, but an existing card fragment switches to ADD with
        // argument 2 and the interceptor receives true.
        mCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""
        if (isWalletBindCard()) {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            walletBindCardPaySubmitPresenter?.cancelPay()
            return
        }
        showHalfHomeFragment(mActivity?.supportFragmentManager)
        val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
        if (fragment is PayCardHalfFragment) {
            mActivity?.supportFragmentManager?.popBackStack(HalfFragmentTag.PayCardHalfFragment_TAG, 0)
            fragment.updateCardEnumAndView(PayCardOperateEnum.ADD, 2)
        } else {
            removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
            data?.ordinaryPayCardInterceptor?.setCardInfo2Update(true)
        }
    }

    /**
     * 钱包绑卡时的点数使用提示
     */
    private fun supportPoint(errorCode: Int, result: String, dialogActivity: FragmentActivity?) {
        // Shows something only for a wallet-bound card; otherwise nothing appears, though
        // onFailure still returns true for 58 and 59. Code 58 picks one point name and 59 the
        // other, and both texts format that name into their templates. The first callback cancels
        // the wallet pay; the second resubmits with status 2.
        if (isWalletBindCard()) {
            hideHalfHomeFragment(mActivity?.supportFragmentManager)
            val name = if (errorCode == 58) R.string.payV2_name_point else R.string.payV2_name_ctrip_point
            val point = PayResourcesUtil.getString(name)
            val continueText = String.format(PayResourcesUtil.getString(R.string.payV2_use_point), point)
            val initText = String.format(PayResourcesUtil.getString(R.string.payV2_is_use_point), point)
            AlertUtils.showCustomDialog(dialogActivity, result,
                    continueText, PayResourcesUtil.getString(R.string.payV2_continue_pay),
                    {
                        showHalfHomeFragment(mActivity?.supportFragmentManager)
                        walletBindCardPaySubmitPresenter?.cancelPay()
                    }, {
                showHalfHomeFragment(mActivity?.supportFragmentManager)
                walletBindCardAndPay(2)
            }, initText)
        }
    }

    /**
     * 警告密码锁定提示
     */
    private fun passwordLockedReminder(errorInfo: String) {
        // One action opens the trading-password page and the other closes all half screens.
        AlertUtils.showExcute(mActivity, errorInfo,
                PayResourcesUtil.getString(R.string.pay_str_reset_password),
                PayResourcesUtil.getString(R.string.cancel), "PAY_PASSWORD_LOCKED",
                { PayJumpUtil.jumpToSetTradingPasswordPage(mActivity) },
                {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                })
    }

    /**
     * Acts only while the SMS verification fragment is showing; it closes every half screen, runs
     * the event and returns true. With a null fragment manager it still returns true without
     * running the event. Otherwise it returns false so the caller handles the success.
     */
    fun onSuccess(event: CtripDialogHandleEvent?): Boolean {
        if (RichVerificationHelper.isSmsVerificationFragmentShowing(mActivity?.supportFragmentManager)) {
            if (mActivity?.supportFragmentManager != null) {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                event?.callBack()
            }
            return true
        }
        return false
    }

    /**
     * 网络请求失败
     *
     * @param result    result
     * @param failureProcessor 回调接口
     */
    fun onFailure(result: Result<*>?, failureProcessor: IProcessPayFail): Boolean {
        // For every code, the SMS inputs are reset and loading stops before dispatch. A null
        // result becomes -1, which falls to the else branch and returns false.
        resetSmsCodeOperation()
        // Stays true only for codes whose branch does not set it to false.
        var res = true
        RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
        val errorCode = result?.code ?: -1
        // 钱包绑卡且需要返回钱包
        val isNeedJumpUrl = if ((data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard == true) && (data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.backToWallet == true)) {
            true
        } else {
            false
        }
        val fragmentActivity = AlertUtils.getCurrentFragmentActivity(isNeedJumpUrl, CtripPayInit.getCurrentFragmentActivity(), mActivity)
        when (errorCode) {
            6, 25, 40 -> changePayType()
            11, 14 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                PaySubmitUtil.showAlert(fragmentActivity, result)
            }
            // After the alert is confirmed, the half home returns and the SMS code is cleared so
            // the user can enter it again.
            17 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                PaySubmitUtil.showAlert(fragmentActivity,
                        result, PayResourcesUtil.getString(R.string.payV2_submit_fail_determine)
                ) {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    RichVerificationHelper.clearSmsCode(mActivity?.supportFragmentManager)
                }
            }
            // With no card fragment present an update-card alert is shown, and its second action
            // closes everything and opens pay-type selection. With the card fragment present a
            // single-button alert is shown. Both confirm paths lead to handleUpdateCardInfoCode.
            36 -> {
                //卡信息补全
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
                if (fragment !is PayCardHalfFragment) {
                    showUpdateCardAlert(mActivity?.supportFragmentManager, result?.message, {
                        handleUpdateCardInfoCode()
                    }, {
                        removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                        goToCardsFragment()
                    })
                } else {
                    AlertUtils.showSingleButtonWithTitle(fragmentActivity, "\n支付失败", result?.message,
                            PayResourcesUtil.getString(R.string.pay_determine)
                    ) {
                        handleUpdateCardInfoCode()
                    }
                }
            }
            // Confirming marks the charge as confirmed and resubmits with status 0; giving up
            // clears the mark and closes all half screens.
            44 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                AlertUtils.showExcute(mActivity, result?.message,
                        PayResourcesUtil.getString(R.string.pay_normal_submit),
                        PayResourcesUtil.getString(R.string.pay_gave_up), {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    mCacheBean?.cardViewPageModel?.selectCreditCard?.isConfirmCharge = true
                    autoPayOrGoBack(false, null)
                }, {
                    mCacheBean?.cardViewPageModel?.selectCreditCard?.isConfirmCharge = false
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }, false, "")
            }
            52 -> {
                //重新验证卡信息
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
                if (fragment !is PayCardHalfFragment) {
                    showUpdateCardAlert(mActivity?.supportFragmentManager, result?.message, {
                        handleReVerifyCardInfoCode()
                    }, {
                        removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                        goToCardsFragment()
                    })
                } else {
                    AlertUtils.showSingleButtonExcute(fragmentActivity, result?.message,
                            PayResourcesUtil.getString(R.string.pay_yes_i_know)
                    ) {
                        handleReVerifyCardInfoCode()
                    }
                }
            }
            // Starts a password check with the order's pay token, using an empty string when the
            // token is missing; the outcome arrives in verifyPasswordCallback.
            55 -> {
                RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
                PayBusinessUtil.verifyPassWord(mActivity, null, null, false, true, "ctrip_pay_prepay_pwdcheck", mCacheBean?.orderInfoModel?.payOrderCommModel?.payToken
                        ?: "", verifyPasswordCallback, mCacheBean?.orderInfoModel?.payOrderCommModel)
            }
            // A null message shows no dialog, but the code still returns true.
            77 -> (result?.message)?.let {
                showGudieLargeRemittanceDialog(it)
            }
            // Clears the stored auth info and cancels the wallet pay, then returns false.
            22, 23, 61 -> { // 鉴权失败
                mCacheBean?.passwordAuthInfo = null
                walletBindCardPaySubmitPresenter?.cancelPay()
                res = false
            }
            // This branch and the one for 33 and 34 are identical. chooseInstallment is true when
            // insNum is above 0, and isChoose0Installment only when it is exactly 0. For example,
            // insNum 3 gives true and false, and a missing installment model gives false and
            // false.
            31, 32 -> {
                PayDiscountUnavailablePresenter(mCacheBean, mActivity).updataDiscountItem(false)
                val eventCallback = CtripDialogHandleEvent {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }
                onDiscountUnavailable(result?.code, eventCallback,
                        (mCacheBean?.cardViewPageModel?.selectCreditCard?.cardInstallmentDetailModel?.insNum ?: 0) > 0,
                        mCacheBean?.cardViewPageModel?.selectCreditCard?.cardInstallmentDetailModel?.insNum == 0)
            }
            33, 34 -> {
                PayDiscountUnavailablePresenter(mCacheBean, mActivity).updataDiscountItem(false)
                val eventCallback = CtripDialogHandleEvent {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }
                onDiscountUnavailable(result?.code, eventCallback,
                        (mCacheBean?.cardViewPageModel?.selectCreditCard?.cardInstallmentDetailModel?.insNum ?: 0) > 0,
                        mCacheBean?.cardViewPageModel?.selectCreditCard?.cardInstallmentDetailModel?.insNum == 0)
            }
            // The loading was already stopped at the top of onFailure; another stop is scheduled
            // 2000 ms later.
            38 -> {
                ThreadUtils.postDelayed({
                    RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
                }, 2000L)
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_sms_code_error))
            }
            39 -> CommonUtil.showToast(result?.message)
            // The alert uses the default arguments: no installment callback and both installment
            // flags false.
            46 -> {
                onDiscountUnavailable(46)
                PayLogUtil.logAction("c_pay_shoubangli_error_alert", mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId
                        ?: 0, mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
                        , mCacheBean?.busType.toString() + "")
            }
            // Works like the 52 branch, but routes to the expiry-date handler, stops loading first
            // and uses mActivity as the alert host.
            47 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                RichVerificationHelper.commonLoading(mActivity?.supportFragmentManager, false)
                val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(HalfFragmentTag.PayCardHalfFragment_TAG)
                if (fragment !is PayCardHalfFragment) {
                    showUpdateCardAlert(mActivity?.supportFragmentManager, result?.message, {
                        handleCardOutExpireDateCode()
                    }, {
                        removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                        goToCardsFragment()
                    })
                } else {
                    AlertUtils.showSingleButtonExcute(mActivity, result?.message,
                            PayResourcesUtil.getString(R.string.pay_yes_i_know)
                    ) {
                        handleCardOutExpireDateCode()
                    }
                }
            }
            58, 59 -> {
                // A null message becomes an empty string.
                supportPoint(errorCode, if (result?.message != null) result.message!! else "", fragmentActivity)
            }
            60 -> {
                // After confirmation the half home returns and the payment is cancelled.
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                AlertUtils.showSingleButtonExcute(fragmentActivity, result?.message,
                        PayResourcesUtil.getString(R.string.pay_determine)
                ) {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    PayCardUtil.cancelPay(mCacheBean, mActivity)
                }
            }
            62 -> {
                // Opens the currency-selection half screen on the current global activity. Cancel
                // sends wallet operation 1 and logs the foreign card fee. Submit logs the fee and
                // resends with status 8 when currency 2 is selected and with status 4 otherwise,
                // then shows loading if the top half screen is this fragment.
                PayCurrencySelectFragment.newInstance(mCacheBean!!, 0, mCacheBean!!.cardViewPageModel.selectCreditCard, object : IPayDccEdcSubmitCallback {

                    override fun cancel() {
                        CtripEventCenter.getInstance().sendMessage("doWalletOperation", walletOperation(1))
                        // 取消埋点
                        PayLogUtil.logAction("c_pay_foreign_dcccancel", mapOf("foreignCardFee" to mCacheBean!!.foreignCardFee.priceValue.toString()))
                    }

                    override fun subimt(selectCurrency: Int) {
                        PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create("foreignCardFee", mCacheBean!!.foreignCardFee.priceValue.toString() + ""))
                        if (selectCurrency == 2) {
                            walletBindCardAndPay(8)
                        } else {
                            walletBindCardAndPay(4)
                        }
                        (CtripPayInit.getCurrentFragmentActivity()?.supportFragmentManager?.let { fm -> getTopHalfScreenFragment(fm) })?.apply {
                            if (this is PayCurrencySelectFragment) {
                                this.showPayLoading()
                            }
                        }
                    }

                },true).also {
                    CtripPayInit.getCurrentFragmentActivity()?.supportFragmentManager?.apply {
                        go2HalfFragment(this, it, mCacheBean)
                    }
                }
                res = false
            }
            63 -> {
                (result?.message)?.let { msg ->
                    AlertUtils.showCustomDialog(CtripPayInit.getCurrentFragmentActivity(),
                            CharsHelper.resetDiscountText(msg, R.style.payV2_currency_fee_txt, R.style.payV2_text_14_666666),
                            PayResourcesUtil.getString(R.string.pay_normal_submit), PayResourcesUtil.getString(R.string.pay_cancel), {
                        walletBindCardAndPay(16)
                    }, {
                        showHalfHomeFragment(data?.fragmentActivity?.supportFragmentManager)
                        CtripEventCenter.getInstance().sendMessage("doWalletOperation", walletOperation(1))
                    }, PayResourcesUtil.getString(R.string.pay_type_warm_tip))
                }
                res = false
            }
            64 -> {
                // The current global activity's half screens are closed instead of mActivity's,
                // and wallet operation 2 is sent.
                removeHalfScreenAllFragment(CtripPayInit.getCurrentFragmentActivity()?.supportFragmentManager)
                CtripEventCenter.getInstance().sendMessage("doWalletOperation", walletOperation(2))
                res = false
            }
            // These codes only close the half screens and return false.
            4, 5, 8, 41, 42, 48 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                res = false
            }
            else -> res = false
        }
        return res
    }

    fun showGudieLargeRemittanceDialog(message: String) {
        // The transfer button selects the large-remittance type and submits the payment. The
        // other-pay button exists only when more than one used bank entry is cached. Close removes
        // all half screens. Each action, and the display itself, is logged with the order's trace
        // extension.
        val largeRemittanceDialog = PayLargeRemittanceDialog(mActivity, mActivity?.supportFragmentManager, PayLargeRemittanceDialog.DIALOG_TAG)
        mCacheBean?.orderInfoModel?.payOrderCommModel.let {
            val traceExt = PayLogUtil.getTraceExt(it)
            largeRemittanceDialog.setContent(message)
            largeRemittanceDialog.setLargeRemittanceBtnListener {
                val largeRemittanceViewHolder = data?.ordinaryPayViewHolders?.largeRemittanceViewHolder() as? LargeRemittanceViewHolder
                val paySubmitButtonViewHolder = data?.ordinaryPayViewHolders?.paySubmitButtonViewHolder() as? PaySubmitButtonViewHolder
                largeRemittanceViewHolder?.selectLargeRemittanceType()
                paySubmitButtonViewHolder?.submitPay()
                PayLogUtil.logTrace("c_pay_prepay_homepage_guidebanktransfer_click", traceExt)
            }
            if (mCacheBean?.bankListOfUsed!!.size > 1) {
                largeRemittanceDialog.setOtherPayBtnListener {
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                    val selfPayTypeViewHolder = data?.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
                    selfPayTypeViewHolder?.go2PayTypeSelectFragment()
                    PayLogUtil.logTrace("c_pay_prepay_homepage_guidebanktransfer_change", traceExt)
                }
            }
            largeRemittanceDialog.setCloseBtnListener {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                PayLogUtil.logTrace("c_pay_prepay_homepage_guidebanktransfer_cancel", traceExt)
            }
            PayUiUtil.showCustomDialog(null, mActivity, largeRemittanceDialog, PayLargeRemittanceDialog.DIALOG_TAG, true, false)
            PayLogUtil.logTrace("c_pay_prepay_homepage_guidebanktransfer_show", traceExt)
        }
    }

}
