/*
 * Gives a half-screen card payment view the models, texts and callbacks it needs for the currently
 * selected bank card, and reacts when that card or its discount changes. Shared state lives in the
 * PaymentCacheBean (the page model, selectPayInfo and discount cache) and in mSelectCreditCard,
 * which callbacks reload from the cache bean before redrawing. getPayCreditCardModel assembles the
 * form model from getCardInfoModel, getCardInputItemModel and getCardholderModel. initDatas then
 * wires each view holder of mPayCreditCardView to presenters and callbacks, so that view must
 * exist first. Later user actions write the new operateEnum back into the cache bean and ask
 * mPayCardHalfView to redraw.
 */
package ctrip.android.pay.bankcard.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.bankcard.callback.IPayIDCardInstallmentCallback
import ctrip.android.pay.bankcard.util.editAccountName
import ctrip.android.pay.bankcard.viewholder.SaveCardViewHolder
import ctrip.android.pay.business.bankcard.callback.ICTPayCallback
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayCardInitPresenter
import ctrip.android.pay.business.bankcard.view.PayBankMyAccountView
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.BillAddressViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardholderViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PhoneNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressTransModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.bankcard.viewmodel.SaveCardViewModel
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCommonUtilV2
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ViewModel
import ctrip.foundation.util.StringUtil

/**
 * description:  组装信用卡支付参数
 */
class OrdinaryPayCardHalfPresenter(context: Context?, private val fragment: Fragment?, val mPaymentCacheBean: PaymentCacheBean?,
                                   private val smsCodeCallback: ISmsCodeCallback?,private val ordinayPaySmsCodeCallback:IOrdinayPaySmsCodeCallback?,private val bindCardCallback:IBindCardCallback?,
    private var discount: PDiscountInformationModel? = null):AbstractPayCardInitPresenter<BankCardItemModel>(context,mPaymentCacheBean) {

    /**
     * Rebuilt from scratch on every getCardInputItemModel call, so it only ever holds the flags of
     * the latest build.
     */
    private var mCardInputItemModel:CardInputItemModel? = null

    /**
     * Created on the first getVerifyCardInfoCallbcak call and reused afterwards, so every SMS code
     * presenter shares one instance.
     */
    private var mVerifyCardInfoCallback:VerifyCardInfoPresenter?=null

    /**
     * Created lazily by the first HandlePointCallbackImpl.onCallback; since it is an outer field,
     * every callback instance reuses that first presenter and its fragment.
     */
    private var mHandlePointPresenter:HandlePointPresenter?=null

    /**
     * Replaced each time getAgreementView builds a save-card view; while null,
     * getButtomSelectStatus and isSaveUseCard report false.
     */
    private var mSaveCardViewHolder:SaveCardViewHolder?=null

    /**
     * Only forwards to the half view; updateHalfScreenDiscount stores the discount before calling
     * this.
     */
    private fun clearHalfScreenDiscount(discount: PDiscountInformationModel?) {
        mPayCardHalfView?.clearHalfScreenDiscount(discount)
    }

    private fun getAgreementTitle(): String {
        return PayUtil.getAgreementTips(mPaymentCacheBean)
    }

    /**
     * Uses !! on the cache bean and on the selected card, so both must be present when initDatas
     * calls this.
     */
    private fun getBillAddressTransModel(): BillAddressTransModel {
        return BillAddressTransModel().apply {
            // The bitmap is derived from the selected card together with its current operateEnum,
            // so changing the operate type changes which address fields are requested.
            billAddressBitMap = PayUtil.getBillAddressBitmap(mPaymentCacheBean?.cardViewPageModel?.selectCreditCard,
                mPaymentCacheBean?.cardViewPageModel?.selectCreditCard!!.operateEnum)
            emailRegex = mPaymentCacheBean!!.getStringFromTextList("31000101-45")
            idTypeListForBillAddr = mPaymentCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.addedIdTypeList
            // 支持的证件类型列表
            countryList = mPaymentCacheBean!!.countryList
            // 国家列表
            idCardNoVerifyList = OrdinaryPayUtil.parseIdCardNoVerify(mPaymentCacheBean!!)
            //返回证件规则树
        }
    }

    private fun getRealNameTips(): String {
        return mPaymentCacheBean?.getStringFromTextList("31000102-RealName-01") ?: ""
    }

    /**
     * Returns null when there is no cache bean; callers use ?. so the agreement view then gets a
     * null model.
     */
    private fun getSaveCardViewModel(): SaveCardViewModel? {
        return if (mPaymentCacheBean == null) null else SaveCardViewModel().apply {
            isNewCard = mSelectCreditCard?.isNewCard ?: false
            agreementList = mPaymentCacheBean!!.cardViewPageModel?.selectCreditCard?.bankCardInfo?.agreeInfo
                    ?: ""
            ctripQuickPayAgreementTitle = mPaymentCacheBean!!.ctripQuickPayAgreementTitle
            bustype = mPaymentCacheBean!!.busType
            requestid = mPaymentCacheBean!!.orderInfoModel.payOrderCommModel.requestId
            orderid = mPaymentCacheBean!!.orderInfoModel.payOrderCommModel.orderId
            realNameTips = getRealNameTips()
            // 可用卡实名信息提示
            defaultSaveCard = !(mPaymentCacheBean!!.cardViewPageModel?.selectCreditCard?.bankCardInfo?.attachAttributes?.contains(
                "22") ?: true)
            // 是否默认保存卡
            isFirstOrderDiscount = PayCommonUtilV2.isFirstOrderDiscount(mPaymentCacheBean!!.discountCacheModel?.currentDiscountModel)
            // 是否是首单立减
        }
    }

    /**
     * The event does nothing when the presenter is not attached; otherwise it opens the my-account
     * help half screen with the holder's masked details.
     */
    private fun goToMyAccountFragemnt(): CtripDialogHandleEvent {
        return CtripDialogHandleEvent {
            attached?.let {
                val payMyAccount = PayBankMyAccountView(it)
                val authenticationInfoModel = mPaymentCacheBean!!.myAccountInfo
                var authenticationInfoCardId = authenticationInfoModel?.idNum ?: null
                // The mask keeps the first and last characters with sixteen asterisks between,
                // e.g. "A12345B" becomes "A****************B"; a one-character value shows on both
                // sides.
                if (!authenticationInfoCardId.isNullOrBlank() && authenticationInfoCardId.isNotEmpty()) {
                    // 证件号只显示首尾各一位
                    authenticationInfoCardId = authenticationInfoModel?.idNum?.subSequence(
                            0, 1).toString() + "****************" + authenticationInfoModel?.idNum?.subSequence(
                            authenticationInfoModel?.idNum?.length!! - 1,
                            authenticationInfoModel?.idNum?.length!!)
                }
                val name = authenticationInfoModel?.name?.run {
                    ctrip.android.pay.bankcard.util.editAccountName(this)
                }
                val payBankCardInfoTipModel = PayBankCardInfoTipModel(it.getString(R.string.pay_bill_card_holder_label), null,
                        IDCardUtil.findAssignIDCardType(mPaymentCacheBean!!.myAccountInfo.idType).idCardName,
                        authenticationInfoCardId, name)
                // The fragment manager comes from the attached context only if it is a
                // CtripBaseActivity; otherwise null is passed on.
                PayCommonBussinessUtil.go2PayBankHelpHalfFragment(payBankCardInfoTipModel, payMyAccount, (it as? CtripBaseActivity)?.supportFragmentManager)
            }
        }
    }

    /**
     * 查看是否开启积分
     */
    private fun handlePointCallback(fragment: Fragment?): HandlePointCallbackImpl {
        // A new wrapper is built per call, but all wrappers share mHandlePointPresenter.
        return HandlePointCallbackImpl(fragment);
    }

    /**
     * Wires the ID type holder: a second-route presenter whose first lambda clears the SMS code,
     * an installment callback, a view-update callback and the available content height.
     */
    private fun initIdTypeViewHolder(){
        val idTypeViewHolder = (mPayCreditCardView!!.mIdTypeViewHolder as? IDTypeViewHolder)
        idTypeViewHolder?.apply {
            setSecondRouteCallback(SecondRoutePresenter(fragment, mPaymentCacheBean, {
                mPayCreditCardView!!.getSmsCodeViewHolder() ?. clearContent()
            }, this, object : IPayIDCardInstallmentCallback {
                // When the chosen ID card cannot use installments, the home half screen is hidden
                // and an alert offers either switching channel via onChangeChannel or closing
                // every half-screen fragment.
                override fun callback(message: String?,
                                      secondRouterPresenter: SecondRoutePresenter?, iDCard: IDCardChildModel?) {
                    PayHalfFragmentUtil.hideHalfHomeFragment(fragment?.fragmentManager)
                    fragment?.activity.also {
                        AlertUtils.showExcute(fragment?.activity,message
                                ?: "", PayResourcesUtil.getString(R.string.pay_no_installment_pay), PayResourcesUtil.getString(
                                R.string.pay_cancel), CtripDialogHandleEvent {
                            onChangeChannel(secondRouterPresenter, iDCard)
                        }, CtripDialogHandleEvent {
                            PayHalfFragmentUtil.removeHalfScreenAllFragment(fragment?.fragmentManager)
                        }, false, "")
                    }
                }
            }))
            this.mIUpdateCardViewCallback = updateCardViewCallback()
            this.setCurrentHeight(mPayCardHalfView?.getContentHeight())
        }
    }

    /**
     * 判断是否是首单且有优惠
     */
    private fun isFirstOrderDiscount(): Boolean {
        // Both conditions must hold; a null cache bean or card makes the second term false via the
        // elvis default.
        return PayCommonUtilV2.isFirstOrderDiscount(mPaymentCacheBean?.discountCacheModel?.currentDiscountModel)
                && mPaymentCacheBean?.cardViewPageModel?.selectCreditCard?.isNewCard ?: false
        // 是首单且用户选中的可用卡是新卡
    }
    /**
     *   切换选中卡的操作类型并刷新卡片视图
     */
    private fun updatePayCardInputContent(): CtripDialogHandleEvent {
        // Used as the cardholder holder's input-item callback: it upgrades the operate type so
        // more card fields are asked for, then redraws.
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                val cardItemModel = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
                val pageBean = mPaymentCacheBean!!.cardViewPageModel
                // HAS_REALNAME becomes ADD and COMMON_CARD becomes CHECK; any other type is left
                // as is. The page bean is kept equal to the card's type so both read the same
                // value.
                if (cardItemModel.operateEnum == PayCardOperateEnum.HAS_REALNAME) {
                    cardItemModel.operateEnum = PayCardOperateEnum.ADD
                    pageBean.operateEnum = cardItemModel.operateEnum
                } else if (cardItemModel.operateEnum == PayCardOperateEnum.COMMON_CARD) {
                    cardItemModel.operateEnum = PayCardOperateEnum.CHECK
                    pageBean.operateEnum = cardItemModel.operateEnum
                }
                // The card is reloaded from the cache bean before redrawing, so the view reads the
                // updated operate type.
                mSelectCreditCard = cardItemModel
                mPayCardHalfView?.updateCardView(true)
            }
        }
    }

    /**
     * Only builds a view when a card is selected; a non-null argument overrides the default-save
     * choice from getSaveCardViewModel.
     */
    override fun getAgreementView(isDefaultSaveSelected: Boolean?): View? {
        if(isShowSaveUseCardView()){
            val saveCardViewModel = getSaveCardViewModel()
            if (null != isDefaultSaveSelected) {
                saveCardViewModel?.defaultSaveCard = isDefaultSaveSelected
            }
            saveCardViewModel?.agreementTips = getAgreementTitle()
            // Each call replaces the stored holder, so the save status read later comes from the
            // most recently built view.
            mSaveCardViewHolder = SaveCardViewHolder(attached!!,getMLogTraceViewModel(),saveCardViewModel,mPaymentCacheBean?.isFrontCashier?:false)
            return mSaveCardViewHolder!!.initView()
        }
        return null
    }

    /**
     * Guarantee orders with subPayType 1 use the guarantee confirm text; all other cases use the
     * plain agree-and-pay text with the same local fallback.
     */
    override fun getBottomText(): String {
        return if(mPaymentCacheBean!!.isGurantee && mPaymentCacheBean!!.subPayType == 1){
            //subPayType 为1时显示同意协议并担保，服务端文案为空时使用本地资源
            ViewUtil.checkString(mPaymentCacheBean!!.getStringFromTextList("31000101-guarantee-submit")
                ,PayResourcesUtil.getString(ctrip.android.pay.business.R.string.payV2_agree_agreement_and_guarantee))

        }else{
            ViewUtil.checkString(mPaymentCacheBean!!.getStringFromTextList("31000101-protocol-confirm-button")
                ,PayResourcesUtil.getString(ctrip.android.pay.business.R.string.payV2_agree_agreement_and_pay))
        }
    }

    /**
     * Only the guarantee flag decides, subPayType is not checked here.
     */
    override fun getBottomViewLoadingText(): String {
        return if(mPaymentCacheBean!!.isGurantee){
            PayResourcesUtil.getString(R.string.payV2_guaranteeing)
        }else{
            PayResourcesUtil.getString(R.string.payV2_paying)
        }
    }

    /**
     * Style 1 marks a first-order discount on a new card; every other case uses 0.
     */
    override fun getBtnStyle(): Int {
        // 是首单且用户选中的可用卡是新卡
        return if (isFirstOrderDiscount()) 1 else 0
    }

    override fun getButtomSelectStatus(): Boolean {
        return mSaveCardViewHolder?.saveButtomStatus?:false
    }



    /**
     * Card fields are filled only when a card is selected; authenticationUser is set either way.
     */
    override fun getCardInfoModel(): CardInfoModel {
        var cardInfoModel = CardInfoModel().apply {
            this.cardNameModel = getCardNameModel()
            mSelectCreditCard?.let {
                bankcode = it.bankCardInfo.bankCode ?: ""
                isNewCard = it.isNewCard
                // Tests bit 0x20 of the saved-info flag: 33 & 32 = 32 gives true, 16 & 32 = 0
                // gives false, and a null flag counts as 0.
                isUserInfoSaved = ((mPaymentCacheBean?.userInfoSaveFlag ?: 0) and 0x20) == 32
                isOverSea = it.isOverSea
                phoneRegularExpression = mPaymentCacheBean?.phoneRegularExpression ?:""
                referenceID = mPaymentCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID ?:""
            }
        }
        cardInfoModel.authenticationUser = mPaymentCacheBean?.authenticationUser
        return cardInfoModel
    }

    /**
     * Each flag follows a PayUtil predicate on the selected card and its operate type; flags not
     * set here stay at the model's defaults.
     */
    override fun getCardInputItemModel(): CardInputItemModel {
        mCardInputItemModel = CardInputItemModel()
        if(PayUtil.needBankCardNO(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            // The card number is requested only if PayUtil asks for it and neither a display
            // number nor a typed number is known yet.
            if (StringUtil.emptyOrNull(mSelectCreditCard?.bankCardInfo?.showNum)
                && StringUtil.emptyOrNull(mSelectCreditCard?.cardNum)){
                mCardInputItemModel!!.setNeedBankCardNO(true)
            }
        }
        if(PayUtil.needExpireDate(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedExpireDate(true)
        }
        if(PayUtil.needCvv(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedCvv(true)
        }
        if(PayUtil.needName(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedName(true)
        }
        if(PayUtil.needCardBankCountry(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedCardIssuingCountry(true)
        }
        if(PayUtil.needCardBank(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedIssuingBank(true)
        }
        if(PayUtil.needBillAddress(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedBillAddress(true)
        }
        if(PayUtil.needCardNo(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedIdCardNumber(true)
        }
        if(PayUtil.needCardType(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedIdType(true)
        }
        if(PayUtil.needPhoneNo(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedMobilePhone(true)
        }
        if(PayUtil.needVerfyCode(mSelectCreditCard,mSelectCreditCard?.operateEnum)){
            mCardInputItemModel!!.setNeedPhoneVerifyCode(true)
        }
        return mCardInputItemModel!!
    }

    /**
     * Builds the header text for the selected card from its name, number and current discount.
     */
    override fun getCardNameModel(): CardNameModel {
        var isNewCard = mSelectCreditCard?.isNewCard ?: false
        var cardName = CardNameModel()
        cardName.cardName = mSelectCreditCard?.bankCardInfo?.name
        // 新卡显示卡号
        if(isNewCard){
            // Only new cards get a formatted number to show; for stored cards showCardNumber stays
            // unset.
            cardName.showCardNumber = mSelectCreditCard?.cardNum?.let { OrdinaryPayUtil.getCardNumToShow(it,true) }
        }
        //银行名称旁显示卡号
        cardName.bankCardNO = (if (TextUtils.isEmpty(mSelectCreditCard?.cardNum)) (mSelectCreditCard?.bankCardInfo?.showNum
                ?: "") else (mSelectCreditCard?.cardNum ?: ""))
        cardName.isNewCard = isNewCard

        // A null discount also passes this test, so cardName.discount is then set to null; only
        // type -1 is skipped.
        if(discount?.discountType != -1){
            cardName.discount = discount
        }
        cardName.foreignCardInfo = OrdinaryPayUtil.getForeignCardDesc(mPaymentCacheBean,mSelectCreditCard)
        return cardName
    }

    override fun getCardholderModel(): CardholderModel {
        val cardholderModel = CardholderModel().apply {
            this.isOverSea = mSelectCreditCard?.isOverSea ?: false
            this.myAccountName = mPaymentCacheBean!!.myAccountInfo?.name ?: ""
            // Counts as a first discount when the current discount status string contains "4"; a
            // missing model gives false.
            isFirstDiscount = mPaymentCacheBean!!.discountCacheModel?.currentDiscountModel?.discountStatus?.contains("4") ?: false
            authenticationName = mPaymentCacheBean!!.authenticationUser?.authenticationName ?: ""
        }
        return cardholderModel
    }

    override fun getIDCardChildModels(): ArrayList<IDCardChildModel>? {
        // Falls back to the built-in text only when the server text is exactly ""; with no cache
        // bean the comparison fails and notFindText is null.
        var notFindText = if(mPaymentCacheBean?.getStringFromTextList("31000101-CardID-0") == ""){
            "我没有这些证件"
        }else{
            mPaymentCacheBean?.getStringFromTextList("31000101-CardID-0")
        }
        return IDCardUtil.getIdCardChildModelsV2(mPaymentCacheBean?.cardViewPageModel?.selectCreditCard?.mIdCardTypeList,notFindText)
    }

    override fun getMCardNoRefID(): Long {
        // Blank or missing reference IDs give 0; any other value is parsed with toLong, which
        // throws NumberFormatException on non-numeric text.
        return if(mSelectCreditCard?.bankCardInfo?.cardNoRefId.isNullOrBlank()) 0L else mSelectCreditCard?.bankCardInfo?.cardNoRefId!!.toLong()
    }

    override fun getMLogTraceViewModel(): LogTraceViewModel? {
        return LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean)
    }

    override fun getOperateEnum(): PayCardOperateEnum? {
        return mSelectCreditCard?.operateEnum
    }

    /**
     * Calls the three sub-model builders in order, so building this model also refreshes
     * mCardInputItemModel.
     */
    override fun getPayCreditCardModel(): PayCreditCardModel {
        return PayCreditCardModel().apply {
            cardInfoModel = getCardInfoModel()
            cardInputItemModel = getCardInputItemModel()
            cardholderModel = getCardholderModel()
            mSelectCreditCard?.run {
                // The ID type list is copied only when non-empty, otherwise idCardTypeListV2 keeps
                // its default.
                if(!CommonUtil.isListEmpty(mSelectCreditCard?.mIdCardTypeList)){
                    this@apply.idCardTypeListV2 = mSelectCreditCard?.mIdCardTypeList as List<String>
                }
                this@apply.operateEnum = this.operateEnum
                this@apply.phoneNO = this.bankCardInfo.phoneNum
                this@apply.cardInstallmentDetailModel = this.cardInstallmentDetailModel
            }
            authenticationUserInfoModel = mPaymentCacheBean?.authenticationUser
        }
    }

    override fun getPayCreditCardView(): PayCreditCardView? {
        return mPayCreditCardView
    }

    override fun getPayHalfScreenView(): PayHalfScreenView? {
        return mPayCardHalfView?.getPayHalfScreenView()
    }

    override fun getPayNoticeTitle(): String {
        return mPaymentCacheBean?.getStringFromTextList("31000101-Pay-Notice") ?:""
    }

    /**
     * Lazily creates one VerifyCardInfoPresenter bound to the attached activity and reuses it
     * afterwards.
     */
    override fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback {
        if(mVerifyCardInfoCallback == null){
            mVerifyCardInfoCallback = VerifyCardInfoPresenter(attached as? FragmentActivity, this.mPaymentCacheBean,this)
        }
        return mVerifyCardInfoCallback!!
    }

    /**
     * Must run after mPayCreditCardView exists, as every access uses !!. Each view holder is wired
     * to the presenters and callbacks defined in this class.
     */
    override fun initDatas() {
        val smsCodeModel = mPayCreditCardView!!.getSmsCodeViewHolder()?.smsCodeViewRole
        // The SMS presenter shares the page model and receives this presenter, so its results come
        // back through onUpdate.
        val ordinaryPaySmsCodePresenter = OrdinaryPaySmsCodePresenter(smsCodeModel,mPaymentCacheBean?.cardViewPageModel,ordinayPaySmsCodeCallback,this)
        (mPayCreditCardView!!.getSmsCodeViewHolder() as? SmsCodeViewHolder)?.apply {
            this.setDatas(getVerifyCardInfoCallbcak(),ordinaryPaySmsCodePresenter)
            this.setISmsCodeCallback(smsCodeCallback)
        }

        (mPayCreditCardView!!.mPhoneNoViewHolder as? PhoneNoViewHolder)?.apply {
            this.setHandlePointCallback(handlePointCallback(fragment))
            setDatas(PayModifyPhoneNumPresenter(UsedCardSecondRoutePresenter.getCardSecondRouteModel(mPaymentCacheBean),
                mPaymentCacheBean?.cardViewPageModel?.selectCreditCard,
                fun(): String {
                    // Amount to show is the main order amount minus travel money used without
                    // service fee, formatted by PayAmountUtils; with no cache bean it is "".
                    return if (null != mPaymentCacheBean) PayAmountUtils.toDecimalString(mPaymentCacheBean!!.orderInfoModel.mainOrderAmount.priceValue - mPaymentCacheBean!!.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee) else ""
                }))
            this.mIUpdateCardViewCallback = updateCardViewCallback()
        }
        // The CVV holder only gets the bank code, "" when there is no selected card.
        mPayCreditCardView!!.mCvvViewHolder?.setDatas(mSelectCreditCard?.bankCardInfo?.bankCode ?: "")
        (mPayCreditCardView!!.mBillAddressViewHolder as BillAddressViewHolder?)?.setDatas(getBillAddressTransModel())
        // Bill address and issuing country pickers get the half view's content height, as the ID
        // type holder does in initIdTypeViewHolder.
        mPayCreditCardView!!.mBillAddressViewHolder?.setCurrentHeight(mPayCardHalfView?.getContentHeight())
        initIdTypeViewHolder()
        mPayCreditCardView!!.mCardIssuingCountryViewHolder?.setDatas(mPaymentCacheBean!!.countryList)// 国家列表

        mPayCreditCardView!!.mCardIssuingCountryViewHolder?.setCurrentHeight(mPayCardHalfView?.getContentHeight())

        // Hint and help texts are applied only when the server text lookup returns non-null.
        mPaymentCacheBean?.getStringFromTextList("31000101-BankCard-Verify-Holder-Name")?.run {
            (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setHintText(this)
        }

        mPaymentCacheBean?.getStringFromTextList("31000101-BankCard-Verify-Name-Desc")?.run {
            (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setBankHelpTipText(this)
        }

        (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setMyAccountHelpCallback(goToMyAccountFragemnt())

        (mPayCreditCardView!!.mCardholderViewHolde as CardholderViewHolder?)?.setPayCardInputItemCallback(updatePayCardInputContent())
    }

    override fun isNewCard(): Boolean {
        return mSelectCreditCard?.isNewCard?:false
    }

    /**
     * True only for a new card whose attributes contain "14"; a null list gives false.
     */
    override fun isNewCardAndCardOrganization(): Boolean {
        return mSelectCreditCard?.isNewCard == true && mSelectCreditCard?.bankCardInfo?.attachAttributes?.contains(
            "14") == true
    }

    override fun isSaveUseCard(): Boolean {
        return getButtomSelectStatus()
    }

    /**
     * Shown when the selected card carries non-empty agreement text; null counts as empty.
     */
    override fun isShowAgreement(): Boolean {
        val tipString = mPaymentCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.agreeInfo?:""
        return !StringUtil.emptyOrNull(tipString)
    }

    override fun isShowInstallmentDesc(): Boolean {
        // Elvis binds tighter than >, so a null insNum counts as 0: three installments give true,
        // none give false.
        return mSelectCreditCard?.cardInstallmentDetailModel != null && mSelectCreditCard?.cardInstallmentDetailModel?.insNum?:0 > 0
    }

    override fun isShowPayNotice(): Boolean {
        // Requires a non-null discount with a non-blank notice and a new card; a null discount
        // already fails the first test.
        return !discount?.notice.isNullOrBlank() && discount != null && isNewCard()
    }

    override fun isShowSaveUseCardView(): Boolean {
        return mSelectCreditCard != null
    }

    /**
     * Only logs which action was taken, guarantee or pay; submission itself is not handled here.
     */
    override fun onBottomClickListener(v: View) {
        if(mPaymentCacheBean!!.isGurantee){
            PayLogUtil.payLogAction("c_pay_show_fill_in_bankcard_guarantee",getMLogTraceViewModel())
        }else{
            PayLogUtil.payLogAction("c_pay_show_fill_in_bankcard_pay",getMLogTraceViewModel())
        }
    }

    /**
     * Given to the phone number holder; each call asks HandlePointPresenter whether points apply,
     * using the checked state from bindCardCallback.
     */
    private inner class HandlePointCallbackImpl(private val fragmentArg:Fragment?) : ICTPayCallback {
        override fun onCallback(): Boolean {
            if(mHandlePointPresenter == null){
                mHandlePointPresenter = HandlePointPresenter(fragmentArg,{
                    // 取消后清空短信验证码
                    var view = mPayCreditCardView!!
                    view.getSmsCodeViewHolder()?.clearContent()
                }, bindCardCallback)
            }
            // Returns whatever handlePoint decides; the selected card model comes from
            // selectPayInfo, not from mSelectCreditCard.
            return mHandlePointPresenter!!.handlePoint(mPaymentCacheBean,bindCardCallback?.getIsPointChecked(),mPaymentCacheBean?.selectPayInfo?.selectCardModel)
        }
    }

    /**
     * Brings the home half screen back, drops the installment description, then lets the
     * second-route presenter switch channel with 0 and "".
     */
    fun onChangeChannel(presenter: SecondRoutePresenter?, iDCard: IDCardChildModel?) {
        PayHalfFragmentUtil.showHalfHomeFragment(fragment?.fragmentManager)
        mPayCardHalfView?.removeInstallmentDesc()
        presenter?.onChangeChannel(iDCard, 0, "")
    }

    /**
     * Called with the result of card verification. New cards keep their operate type: code 2 flags
     * both card models for verification, any other code clears the expiry date.
     */
    override fun onUpdate(operateEnum: PayCardOperateEnum, verifyCode: Int) {
        if(mPaymentCacheBean!!.cardViewPageModel.selectCreditCard != null && mPaymentCacheBean!!.cardViewPageModel.selectCreditCard.isNewCard){
            if (verifyCode == 2) {
                mPaymentCacheBean!!.cardViewPageModel.selectCreditCard.isNeedVerifyCardInfo = true
                mPaymentCacheBean!!.selectPayInfo.selectCardModel.isNeedVerifyCardInfo = true
            } else {
                mPayCreditCardView?.mExpireDateViewHolder?.clearContent()
            }
        }else{
            // For stored cards the new operate type is written to the page card, the page model
            // and selectPayInfo's card model so all three agree before the view is redrawn.
            val currentCreditCardItemModel = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
            currentCreditCardItemModel.operateEnum = operateEnum
            mPaymentCacheBean!!.cardViewPageModel.operateEnum = operateEnum
            mSelectCreditCard = currentCreditCardItemModel

            if (verifyCode == 2) {
                mPaymentCacheBean!!.cardViewPageModel.selectCreditCard.isNeedVerifyCardInfo = true
                mPaymentCacheBean!!.selectPayInfo.selectCardModel.isNeedVerifyCardInfo = true
            }
            mPaymentCacheBean!!.selectPayInfo.selectCardModel.operateEnum = operateEnum
            mPayCardHalfView?.updateCardView(true)
        }
    }

    override fun removeInstallmentDesc() {
        mSelectCreditCard?.cardInstallmentDetailModel = null
    }

    /**
     * Shared by the phone and ID type holders; updateView reloads the selected card from the cache
     * bean before redrawing.
     */
    fun updateCardViewCallback(): IUpdateCardViewCallback {
        return object : IUpdateCardViewCallback {
            override fun updateView() {
                mSelectCreditCard = mPaymentCacheBean!!.cardViewPageModel.selectCreditCard
                // Passes true when the discount status contains "4" and the card is neither
                // HAS_REALNAME nor COMMON_CARD; every other case redraws with false.
                if (mPaymentCacheBean?.discountCacheModel?.currentDiscountModel?.discountStatus?.contains(
                        "4") == true &&
                    mSelectCreditCard?.operateEnum != PayCardOperateEnum.HAS_REALNAME && mSelectCreditCard?.operateEnum != PayCardOperateEnum.COMMON_CARD) {
                    // 首单优惠，且选中卡既不是已实名卡也不是常用卡
                    mPayCardHalfView?.updateCardView(true)
                } else {
                    mPayCardHalfView?.updateCardView(false)
                }

            }

            /**
             * A model that is not a BankCardItemModel stores null as the selected card and as the
             * operate type.
             */
            override fun updateSelectPayData(viewItemModel: ViewModel?) {
                mPaymentCacheBean!!.cardViewPageModel.selectCreditCard = viewItemModel as? BankCardItemModel
                mPaymentCacheBean!!.cardViewPageModel.operateEnum = (viewItemModel as? BankCardItemModel)?.operateEnum
            }

        }
    }

    /**
     * The stored discount is read later by getCardNameModel and isShowPayNotice, so it must be
     * saved before the view is cleared.
     */
    override fun updateHalfScreenDiscount(discount: PDiscountInformationModel?) {
        this.discount = discount
        clearHalfScreenDiscount(this.discount)
    }

}
