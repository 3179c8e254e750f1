/*
 * Handles a payment discount that cannot be used. It shows a discount alert through a
 * PayDiscountPresenter and reacts to the user's answer by rewriting shared state in
 * PaymentCacheBean, then broadcasting an event through UpdateSelectPayDataObservable.
 * showDiscountAlertHandler is the entry point: it checks the result code, reads the selected
 * credit card's installment model and wires three callbacks into showDiscountAlert. Choosing a
 * discount, cancelling and continuing each end in updateCouponViews, which stores the current
 * discount and sends one of three update events. When first-order support is dropped,
 * updateFirstOrderOperate steps the card's operate mode back.
 */
package ctrip.android.pay.presenter

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Every method reads or writes fields of mCacheBean, so any change here is seen by everything else
 * that holds the same cache bean.
 */
class PayDiscountUnavailablePresenter(val mCacheBean: PaymentCacheBean?, private val fragmentActivity: FragmentActivity?) : PayCommonPresenter<FragmentActivity?>(fragmentActivity) {
    /**
     * Built on the first showDiscountAlert call and reused afterwards, so later calls only
     * overwrite its settings.
     */
    private var disPresenter: PayDiscountPresenter? = null

    /**
     * Runs only when the current credit card supports first order. HAS_REALNAME becomes ADD and
     * COMMON_CARD becomes CHECK. Both selectCardModel and cardViewPageModel get the same value so
     * the two stay in step. Any other operate value is left alone, but the first-order flag is
     * still cleared.
     */
    private fun updateFirstOrderOperate() {
        // The `!!` throws if the utility returns null rather than treating null as false.
        if (CardUtil.isCurrentCreditCardSupportFirstOrder(mCacheBean)!!) {
            if (PayCardOperateEnum.HAS_REALNAME == mCacheBean!!.selectPayInfo!!.selectCardModel.operateEnum) {
                mCacheBean!!.selectPayInfo!!.selectCardModel.operateEnum = PayCardOperateEnum.ADD
                mCacheBean!!.cardViewPageModel.operateEnum = PayCardOperateEnum.ADD
            } else if (PayCardOperateEnum.COMMON_CARD == mCacheBean!!.selectPayInfo!!.selectCardModel.operateEnum) {
                mCacheBean!!.selectPayInfo!!.selectCardModel.operateEnum = PayCardOperateEnum.CHECK
                mCacheBean!!.cardViewPageModel.operateEnum = PayCardOperateEnum.CHECK
            }
            if (null != this.mCacheBean!!.selectPayInfo.selectCardModel) {
                mCacheBean!!.selectPayInfo.selectCardModel.isSupportFirstOrder = false
            }
        }
    }

    /**
     * Does nothing when either presenter is null. A null discount is still passed through
     * discountTrans, so the half screen shows no discount.
     */
    private fun updateHalfScreenDiscount(discount: PayDiscountInfo?, ordianryPayCardHalfPresenter: OrdianryPayToCardHalfPresenter?) {
        ordianryPayCardHalfPresenter?.currentPayCardHalfPresenter?.updateHalfScreenDiscount(PayDiscountTransUtils.discountTrans(discount))
    }
    /**
     * Appends 1 to opBitmap, resets the card operate mode, then clears the current discount. The
     * last step also broadcasts an update event.
     */
    fun gaveUpDiscount() {
        mCacheBean?.opBitmap?.append(1)
        updateFirstOrderOperate()
        updateCouponViews(null)
    }

    fun showDiscountAlert(msg: CharSequence?, discount: java.util.ArrayList<PayDiscountInfo?>?, callback: PayDiscountPresenter.DiscountCallback?, source: Int, errorCode: Int, changeInstallmentCallback: CtripDialogHandleEvent?, chooseInstallment: Boolean, changePayType: CtripDialogHandleEvent? = null) {
        if (disPresenter == null) {
            // True only when the selected card is a wallet-bind card whose backToWallet flag is
            // set. The value decides which activity the alert is attached to.
            val isBackToWallt = mCacheBean != null && mCacheBean.selectPayInfo != null && mCacheBean.selectPayInfo.selectCardModel != null && mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel != null && mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel.isWalletBindCard && this.mCacheBean.selectPayInfo != null && this.mCacheBean.selectPayInfo.selectCardModel != null && this.mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel != null && this.mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel.backToWallet
            val activity = AlertUtils.getCurrentFragmentActivity(isBackToWallt, CtripPayInit.getCurrentFragmentActivity(), attached)
            disPresenter = PayDiscountPresenter()
            disPresenter!!.attachView(activity)
            disPresenter!!.setLogModel(LogTraceUtil.getLogTraceViewModel(mCacheBean))
        }
        // Objects.toString turns a null message into "null", so stringMsg is never null.
        val stringMsg: String = java.util.Objects.toString(msg)
        var payTypeName: String? = null
        // A pay type name is looked up only when the message contains the {0} placeholder;
        // otherwise null is passed. This branch throws if mCacheBean is null.
        if (stringMsg.contains("{0}")) {
            payTypeName = PaymentUtil.getPayTypeNameForCoupon(mCacheBean!!.selectPayInfo.selectPayType, mCacheBean.selectPayInfo.selectCardModel, mCacheBean.selectThirdPayViewModel, TakeSpendUtilsV2.getTakeSpendName(mCacheBean))
        }
        disPresenter!!.setPayTypeName(payTypeName)
        disPresenter!!.setSource(source)
        // Null entries are dropped into a new list; a null input stays null.
        disPresenter!!.setDiscounts(discount?.filterNotNull()?.let { ArrayList(it) })
        disPresenter!!.setMessage(msg)
        disPresenter!!.setCallback(callback)
        disPresenter!!.setChangeInstallmentCallback(changeInstallmentCallback)
        disPresenter!!.setChooseInstallment(chooseInstallment)
        disPresenter!!.setErrorCode(errorCode)
        disPresenter!!.setOtherCallback(changePayType)
        // Every setter runs before the alert is shown because the presenter is reused. Skipping
        // one would leave the value from the previous alert.
        disPresenter!!.showDiscountAlert()
    }

    /**
     * 优惠券弹框展示
     */
    fun showDiscountAlertHandler(ordianryPayCardHalfPresenter: OrdianryPayToCardHalfPresenter?, msg: CharSequence?, discounts: ArrayList<PayDiscountInfo?>?, callback: CtripDialogHandleEvent?, result: Int?) {
        // Returns silently, showing no alert, when no activity is attached or there is no cache
        // bean.
        if (attached?.supportFragmentManager == null || this.mCacheBean == null) return
        // Results 31 through 35 all reset the first-order operate mode without sending an event.
        // Any other result leaves state alone. A null result throws at the `!!` below.
        if (result == 31) {
            updataDiscountItem(false)
        } else if (result!! == 32 || result == 33 || result == 34 || result == 35) {
            updataDiscountItem(false)
        }
        var model: CardInstallmentDetailModel? = null
        if (null != this.mCacheBean && null != this.mCacheBean.cardViewPageModel && null != this.mCacheBean.cardViewPageModel.selectCreditCard) {
            model = this.mCacheBean.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel
        }
        var mChangeInstallmentCallback: CtripDialogHandleEvent? = null
        var finalChooseInstallment = false
        // An installment count above zero means installments were chosen. Cancelling installments
        // then closes every half-screen fragment.
        if (model != null && model.insNum > 0) {

            mChangeInstallmentCallback = CtripDialogHandleEvent { removeHalfScreenAllFragment(attached?.supportFragmentManager) }
            finalChooseInstallment = true
        }
        // With insNum 3, finalChooseInstallment is true and this flag is false; with insNum 0 only
        // this flag is true. A null model leaves both flags false.
        val finalChoose0Installment = model != null && model.insNum == 0
        showDiscountAlert(msg, discounts, object : PayDiscountPresenter.DiscountCallbackAdapter() {

            override fun onChooseDiscount(discount: PayDiscountInfo?) {
                updateCouponViews(discount)
                // If an installment model exists and a real discount was picked, the half screen
                // is closed and the caller's callback is skipped.
                if ((finalChooseInstallment || finalChoose0Installment) && discount != null) {
                    removeHalfScreenAllFragment(attached?.supportFragmentManager)
                    return
                }
                updateHalfScreenDiscount(discount, ordianryPayCardHalfPresenter)
                callback?.callBack()

            }

            // Recomputes the best discount for the amount still to pay, applies it, and closes the
            // half screen without calling the caller's callback.
            override fun onCancel() {
                val paylist = mCacheBean!!.discountCacheModel?.discountModelList
                val productPrice = mCacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
                val selPayInfo = mCacheBean.selectPayInfo
                val discount = DiscountUtils.getPayTypeListDiscount(paylist, productPrice, selPayInfo)
                updateCouponViews(discount)
                removeHalfScreenAllFragment(attached?.supportFragmentManager)
            }

            // Drops the discount for good, clears it on the half screen, then lets the caller
            // continue.
            override fun onContinue() {
                gaveUpDiscount()
                updateHalfScreenDiscount(null, ordianryPayCardHalfPresenter)
                callback?.callBack()
            }


        }, 2, -1, mChangeInstallmentCallback, finalChooseInstallment)
    }


    /**
     * Passing false skips the broadcast and only resets the card operate mode.
     */
    fun updataDiscountItem(isNotify: Boolean = true) {
        if (isNotify) {
            UpdateSelectPayDataObservable.setEvent("DISCOUNT_UNAVAILABLE")
            UpdateSelectPayDataObservable.notifyUpdateView()
        }
        updateFirstOrderOperate()
    }

    fun updateCouponViews(currentDiscountModel: PayDiscountInfo?) {
        if (null != mCacheBean?.discountCacheModel) {
            mCacheBean.discountCacheModel?.currentDiscountModel = currentDiscountModel
        }
        // A missing cache bean or selection falls back to pay type 0.
        val selectedType = mCacheBean?.selectPayInfo?.selectPayType ?: 0

        // Digital currency takes its own event and skips the installment handling below.
        if (OrdinaryPayThirdUtils.isDigitalCurrency(selectedType)) {
            UpdateSelectPayDataObservable.setEvent("SELECT_NEW_DISCOUNT")
            UpdateSelectPayDataObservable.notifyUpdateView()
            return
        }

        val tempCardModel = mCacheBean?.selectPayInfo?.selectCardModel
        // Each path sends exactly one event: DISCOUNT_UNSUPPORT for a card that can pay in
        // installments, otherwise DISCOUNT_UNAVAILABLE below.
        if (PayCardStageUtils.isCreditCardSupportInstallment(tempCardModel, mCacheBean?.cardInstallmentList)) {
            //未选择优惠时, 取消已选的信用卡分期
            if (null == currentDiscountModel && null != mCacheBean?.cardViewPageModel?.selectCreditCard) {
                // Clearing the discount also clears the installment plan chosen for the selected
                // credit card.
                mCacheBean.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel = null
            }
            UpdateSelectPayDataObservable.setEvent("DISCOUNT_UNSUPPORT")
            UpdateSelectPayDataObservable.notifyUpdateView()
            return
        }
        UpdateSelectPayDataObservable.setEvent("DISCOUNT_UNAVAILABLE")
        UpdateSelectPayDataObservable.notifyUpdateView()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
