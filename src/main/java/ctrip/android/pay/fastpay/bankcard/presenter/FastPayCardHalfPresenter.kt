/*
 * Supplies the half-screen fast-pay card form with data read from the selected bound card and the
 * fast-pay cache bean. The base presenter calls the overridden hooks to build the page.
 * getPayCreditCardModel gathers card info, input-item flags, cardholder data and ID types, all
 * from mSelectCreditCard's bindCardInformationModel, so a card must be selected before these hooks
 * run. initDatas then links an SMS-code presenter to the view's SMS holder and to a verification
 * callback that checks the inputs against the cache bean. The operate mode is always UPDATE, and
 * the bottom button here only logs a click.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayCardInitPresenter
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.view.PayDecorViewDrawable
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.callback.IClearSmsCodeCallback
import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

import java.util.ArrayList

/**
 * 快捷支付半屏银行卡信息 presenter
 */
class FastPayCardHalfPresenter(context: Context?, private val cacheBean: FastPayCacheBean?) :
        AbstractPayCardInitPresenter<BindCardInfoModel>(context, cacheBean) {

    /**
     * Assigned only in initDatas, so until then clearSmsCodeCallback's clear call is a no-op.
     */
    private var mFastPaySmsCodePresenter: FastPaySmsCodePresenter? = null

    override fun initDatas() {
        // Throws if the view has not been set; the SMS presenter must exist before setDatas, which
        // uses it with a non-null assertion.
        mPayCreditCardView!!.apply {
            mFastPaySmsCodePresenter = FastPaySmsCodePresenter(getSmsCodeViewHolder()?.smsCodeViewRole,
                    CardInforUtil.getPayOrderModel(cacheBean),
                    mSelectCreditCard,
                    )
            getSmsCodeViewHolder()?.setDatas(getVerifyCardInfoCallbcak(), mFastPaySmsCodePresenter!!)
            // The CVV holder gets the selected card's bank code.
            mCvvViewHolder?.setDatas(mSelectCreditCard!!.bindCardInformationModel.bankcode)
            // Passes the half view's content height, or null when there is no half view.
            mIdTypeViewHolder?.setCurrentHeight(mPayCardHalfView?.getContentHeight())
        }
    }

    override fun getPayCreditCardView(): PayCreditCardView? {
        return mPayCreditCardView
    }

    /**
     * Falls back to 0 when no card or binding info is selected.
     */
    override fun getMCardNoRefID(): Long {
        mSelectCreditCard?.bindCardInformationModel?.let {
            return it.cardNoRefID
        }
        return 0
    }

    override fun getBtnStyle(): Int = 0

    override fun isSaveUseCard(): Boolean {
        return false
    }

    override fun getButtomSelectStatus(): Boolean {
        return true
    }

    override fun getBottomText(): String {
        return PayResourcesUtil.getString(R.string.confirm)
    }

    override fun getBottomViewLoadingText(): String {
        return PayResourcesUtil.getString(R.string.confirm)
    }

    override fun isShowAgreement(): Boolean {
        return false
    }

    override fun getAgreementView(isDefaultSaveSelected: Boolean?): View? {
        return null
    }

    override fun isShowSaveUseCardView(): Boolean {
        return true
    }

    /**
     * Each call returns a new callback object, which reads the view and cache bean when it is
     * invoked rather than when it is created.
     */
    override fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback {
        return object : IVerifyCardInfoCallback {
            override fun verifyCardInfos(isFromSms: Boolean, isHasInputItems: Boolean): BankCardPageModel? {
                // Casts attached to CtripBaseActivity to reach its fragment manager, so this
                // presenter must be attached to such an activity. The view's saved page data is
                // validated together with the cache bean.
                return BusinessCardUtil.verifyCardInputItems((attached!! as CtripBaseActivity).supportFragmentManager,
                        isFromSms,
                        mPayCreditCardView,
                        mPayCreditCardView?.savePageData(),
                        cacheBean)
            }

            override fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
                // Returns the SMS holder only when the input model asks for a phone verification
                // code. It returns null when it does not, or when cardInputItemModel is null.
                mPayCreditCardView!!.cardInputItemModel?.let { cardInputItemModel ->
                    if (cardInputItemModel.isNeedPhoneVerifyCode) {
                        return mPayCreditCardView!!.getSmsCodeViewHolder()
                    }
                }
                return null
            }
        }
    }

    /**
     * Lets other components clear the SMS code through the SMS presenter without holding a
     * reference to it.
     */
    fun clearSmsCodeCallback(): IClearSmsCodeCallback? {
        return object : IClearSmsCodeCallback {
            override fun clearSmsCode(isClearReferenceCode: Boolean) {
                mFastPaySmsCodePresenter?.clearSmsCodeCallback(isClearReferenceCode)
            }
        }
    }

    override fun onBottomClickListener(v: View) {
        // Only logs the confirm action; nothing is submitted from this method.
        PayLogUtil.payLogAction("c_pay_quickpay_payway_confirm", getMLogTraceViewModel())
    }

    override fun updateDecorViewBackground(isReset: Boolean, decorView: View?, halfScreenHeight: Int) {
        // Without a reset, the decor view gets a drawable built from halfScreenHeight. A reset
        // restores a translucent color resource. A null decorView skips both branches.
        if (!isReset) {
            decorView?.background = PayDecorViewDrawable(decorView!!, halfScreenHeight)
        } else {
            decorView?.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_b3000000))
        }
    }

    override fun onUpdate(operateEnum: PayCardOperateEnum, verifyCode: Int) {}
    override fun getOperateEnum(): PayCardOperateEnum? {
        return PayCardOperateEnum.UPDATE
    }

    override fun getMLogTraceViewModel(): LogTraceViewModel? {
        return LogTraceUtil.getLogTraceViewModel(cacheBean)
    }

    /**
     * Requires mSelectCreditCard to be non-null. ID types and phone number are read from its
     * binding info, and the mode is fixed to UPDATE.
     */
    override fun getPayCreditCardModel(): PayCreditCardModel {
        with(PayCreditCardModel()) {
            this.cardInfoModel = getCardInfoModel()
            this.cardInputItemModel = getCardInputItemModel()
            this.cardholderModel = getCardholderModel()
            this.idCardTypeList = mSelectCreditCard!!.bindCardInformationModel.iDCardTypeList
            this.operateEnum = PayCardOperateEnum.UPDATE
            this.phoneNO = mSelectCreditCard!!.bindCardInformationModel.mobilephone
            return this
        }
    }

    override fun getCardInfoModel(): CardInfoModel {
        with(CardInfoModel()) {
            this.cardNameModel = getCardNameModel()
            this.bankcode = mSelectCreditCard!!.bindCardInformationModel.bankcode
            this.phoneRegularExpression = getPhoneRegularExpression()
            return this
        }
    }

    override fun getCardNameModel(): CardNameModel {
        with(CardNameModel()) {
            // The display name comes from FastPayOperateUtil. The discount is left null when the
            // cache bean is null.
            cardName = FastPayOperateUtil.getCardText(mSelectCreditCard!!.bindCardInformationModel)
            bankCardNO = mSelectCreditCard!!.bindCardInformationModel.cardNumber
            discount = cacheBean?.displayDiscountModel
            return this
        }
    }

    override fun getCardInputItemModel(): CardInputItemModel {
        with(CardInputItemModel()) {
            // Each flag tests one bit of cardPolicySubBitMap, from bit 0 (CVV) up to bit 7 (card
            // number). For example, 0x29 (binary 101001) sets bits 0, 3 and 5, so needCvv,
            // needIdCardNumber and needPhoneVerifyCode are true and the other five flags are
            // false.
            needCvv = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1) != 0
            needName = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 1) != 0
            needIdType = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 2) != 0
            needIdCardNumber = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 3) != 0
            needMobilePhone = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 4) != 0
            needPhoneVerifyCode = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 5) != 0
            needExpireDate = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 6) != 0
            needBankCardNO = mSelectCreditCard!!.bindCardInformationModel.cardPolicySubBitMap and (0x1 shl 7) != 0
            return this
        }
    }

    override fun getCardholderModel(): CardholderModel {
        with(CardholderModel()) {
            isOverSea = isOverSea()
            return this
        }
    }

    /**
     * Built from the selected card's ID type list.
     */
    override fun getIDCardChildModels(): ArrayList<IDCardChildModel>? {
        return IDCardUtil.getIdCardChildModels(mSelectCreditCard!!.bindCardInformationModel.iDCardTypeList, "")
    }

    private fun getPhoneRegularExpression(): String {
        // Reads the phone pattern from the cache bean's text list by key, and throws if the cache
        // bean is null.
        var mPhoneRegex = cacheBean!!.getStringFromTextList("31000101-33")
        // TextUtils.isEmpty treats null and "" alike, so either result falls back to a pattern of
        // exactly eleven digits.
        if (TextUtils.isEmpty(mPhoneRegex)) {
            mPhoneRegex = "\\d{11}"
        }
        return mPhoneRegex
    }

    private fun isOverSea(): Boolean {
        // Bit 10 (value 1024) of cardBitmap marks the card as overseas. For example, 1025 gives
        // true and 1023 gives false.
        if (mSelectCreditCard!!.bindCardInformationModel.cardBitmap and (0x1 shl 10) != 0) {
            return true
        }
        return false
    }
}
