/*
 * Builds a vertical bank-card entry form from a PayCreditCardModel, with one row for each field
 * its cardInputItemModel requires. Each row is backed by a view holder that is created on first
 * need and reused across rebuilds. The constructor stores the callbacks and calls initView, which
 * calls updateView. updateView clears the focus list, adds rows in a fixed order through addItem,
 * and then wraps that list in a CursorAutoNext that moves between rows and reports when the last
 * row is done. On the first build a cached BankCardPageModel refills the rows, and savePageData
 * reads the required rows back into a fresh BankCardPageModel, while hightLightView and
 * resetHighLightView mark and unmark rows using the numeric codes addItem registers as item types.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.bankcard.callback.IPayInstallmentCallback
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.bankcard.utils.CursorAutoNext
import ctrip.android.pay.business.bankcard.viewholder.BillAddressViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardCvvViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardExpireDateViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardIssuingCountryViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardNameViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.CardholderViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.bankcard.viewholder.IssuingBankViewHolder
import ctrip.android.pay.business.bankcard.viewholder.PhoneNoViewHolder
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 通用银行卡页面
 */
class PayCreditCardView : LinearLayout, IPayCreditCardView {

    /**
     * 保存用户填写信息时，在每输入的一个卡信息时都予以缓存，
     * 用户很可能存在不输入直接返回或清除信息，这种情形下很可能产生空数据占满 SP 的情况，
     * 这里是判断是否全为空，若不为空，则记录该条卡信息，后续点击 付款 按钮时再统一缓存
     */
    private var mCardDataStorageModel: BankCardPageModel? = null
    /**
     * True only from initView, when a cached page model was passed in, until the end of the first
     * updateView. The add* methods therefore copy cached values into their rows on the first build
     * only, and later rebuilds do not reapply the cache.
     */
    private var mIsNeedFillData = false
    // domestic creditcard viewholder manager
    var mCardNameViewHolder: CardBaseViewHolder? = null
    /**
     * The add* methods create these holders on first need and reuse them on later rebuilds, so
     * each keeps its state across rebuilds. A holder stays null while the model has never asked
     * for its row.
     */
    var mCardNoViewHolder: CardBaseViewHolder? = null
    var mCvvViewHolder: CardBaseViewHolder? = null
    var mExpireDateViewHolder: CardBaseViewHolder? = null
    var mCardholderViewHolde: CardBaseViewHolder? = null
    var mIdTypeViewHolder: CardBaseViewHolder? = null
    var mIdNoViewHolder: CardBaseViewHolder? = null
    var mPhoneNoViewHolder: CardBaseViewHolder? = null
    var mSmsCodeViewHolder: CardBaseViewHolder? = null
    // foreign creditcard viewholder
    var mCardIssuingCountryViewHolder: CardBaseViewHolder? = null // 发卡国家
    var mIssuingBankViewHolder: CardBaseViewHolder? = null  // 发卡行
    var mBillAddressViewHolder: CardBaseViewHolder? = null  // 账单地址
    /**
     * Set by updateView and read with !! by most methods, so those methods need a prior successful
     * updateView. The three-argument constructor leaves it null.
     */
    private var mPayCreditCardModel: PayCreditCardModel? = null
    /**
     * Focus-order list with one entry for each added row that exposes an edit text, kept in the
     * order updateView adds rows. It is cleared at the start of each rebuild and by onDestroy.
     */
    private val mCursorAutoNextList = mutableListOf<CursorAutoNextModel>()
    /**
     * initCursorListener rebuilds it over mCursorAutoNextList at the end of each updateView. It is
     * null before the first build.
     */
    private var mCursorAutoNext: CursorAutoNext? = null
    private var mLogTraceViewModel: LogTraceViewModel? = null
    /**
     * Given to CursorAutoNext as the listener that fires when the last row is completed.
     */
    private var mItemsInputCompleteListener: CtripDialogHandleEvent? = null
    /**
     * Only the card name holder receives this callback.
     */
    private var mRuleCallback: CtripDialogHandleEvent? = null
    private var mInstallmentUnableCallback: IPayInstallmentCallback? = null // 切换到不支持分期
    /**
     * Passed to the cardholder, CVV and expiry date holders when they are created.
     */
    private var isFrontCashier = false

    /**
     * Requires both the card model and the log trace model. If either is null, the constructor
     * returns before storing anything and leaves an empty layout with no rows and no cursor
     * handling. Otherwise the callbacks and the cache are stored before initView runs, because
     * initView and the add* methods read them during the first build.
     */
    constructor(
        context: Context,
        payCreditCardModel: PayCreditCardModel?,
        logTraceViewModel: LogTraceViewModel?,
        itemsInputCompleteListener: CtripDialogHandleEvent?,
        cardDataStorageModel: BankCardPageModel?,
        ruleCallback: CtripDialogHandleEvent? = null,
        installmentUnableCallback: IPayInstallmentCallback? = null,
        isFrontCashier: Boolean = false
    ) : super(context) {
        if (payCreditCardModel == null || logTraceViewModel == null) {
            return
        }

        mLogTraceViewModel = logTraceViewModel
        mItemsInputCompleteListener = itemsInputCompleteListener
        mCardDataStorageModel = cardDataStorageModel
        mRuleCallback = ruleCallback
        mInstallmentUnableCallback = installmentUnableCallback
        this.isFrontCashier = isFrontCashier
        initView(payCreditCardModel)
    }

    /**
     * Builds no rows and sets no model, so updateView must be called before any method that reads
     * the model with !!.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Counts the rows registered for cursor movement, meaning only those whose holder returned an
     * edit text. This can therefore differ from childCount.
     */
    override fun getItemCount(): Int {
        // When PatchProxy reports the call as supported, its result replaces the method body. The
        // same guard opens most methods below.
        val result: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13727, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }
        return mCursorAutoNextList.size
    }

    /**
     * Lets the SMS code view stop its own work through its onDestroy, then empties the focus list.
     * The rows stay attached to this layout.
     */
    fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13728, arrayOf<Class<*>>())
                .isSupported
        ) {
            return
        }

        (mSmsCodeViewHolder?.getView() as? SmsCodeView)?.onDestroy()
        mCursorAutoNextList.clear()
    }

    override fun hightLightView(payErrorInfo: PayErrorInfo, shouldBeRequestFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(payErrorInfo, shouldBeRequestFocus), this,
                changeQuickRedirect, false, 13726, arrayOf(PayErrorInfo::class.java, Boolean::class.javaPrimitiveType))
                .isSupported
        ) {
            return
        }

        // Maps an error code to the row to mark, using the item types that addItem registered. For
        // example, errorType 13 or 20 marks the card number and 11 marks the CVV. Code 16 selects
        // the ID type holder's whole view rather than an edit text and ignores
        // shouldBeRequestFocus. Code 18, the SMS code, is the only case that passes true as the
        // last argument. Codes with no branch do nothing.
        when (payErrorInfo.errorType) {
            11 -> {
                BusinessCardUtil.setEditTextSelectWithError(mCvvViewHolder, shouldBeRequestFocus, false)
            }
            13, 20 -> {
                BusinessCardUtil.setEditTextSelectWithError(mCardNoViewHolder, shouldBeRequestFocus, false)
            }
            14 -> {
                BusinessCardUtil.setEditTextSelectWithError(mCardholderViewHolde, shouldBeRequestFocus, false)
            }
            15 -> {
                BusinessCardUtil.setEditTextSelectWithError(mExpireDateViewHolder, shouldBeRequestFocus, false)
            }
            16 -> {
                // Returns without marking anything when the ID type row was never built.
                val cardBaseViewHolder = mIdTypeViewHolder?.getView() ?: return
                cardBaseViewHolder.isSelected =  true
            }
            17 -> {
                BusinessCardUtil.setEditTextSelectWithError(mIdNoViewHolder, shouldBeRequestFocus, false)
            }
            18 -> {
                BusinessCardUtil.setEditTextSelectWithError(mSmsCodeViewHolder, shouldBeRequestFocus, true)
            }
            19 -> {
                BusinessCardUtil.setEditTextSelectWithError(mPhoneNoViewHolder, shouldBeRequestFocus, false)
            }
            21 -> {
                BusinessCardUtil.setEditTextSelectWithError(mCardIssuingCountryViewHolder, shouldBeRequestFocus, false)
            }
            22 -> {
                BusinessCardUtil.setEditTextSelectWithError(mIssuingBankViewHolder, shouldBeRequestFocus, false)
            }
            23 -> {
                BusinessCardUtil.setEditTextSelectWithError(mBillAddressViewHolder, shouldBeRequestFocus, false)
            }
        }
    }

    override fun getCardInputItemModel(): CardInputItemModel? {
        val result: PatchProxyResult =
            PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13730, emptyArray())
        if (result.isSupported) {
            return result.result as CardInputItemModel?
        }
        // Null before the first updateView.
        return this.mPayCreditCardModel?.cardInputItemModel
    }

    // Clears the selected state of all input fields
    override fun resetHighLightView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13725, arrayOf())
                .isSupported
        ) {
            return
        }
        // Resets the edit texts of the ten holders below. The ID type row, which hightLightView
        // code 16 marks through its view, is not reset here.
        mCardNoViewHolder?.getEditText()?.isSelected  = false
        mExpireDateViewHolder?.getEditText()?.isSelected  = false
        mCvvViewHolder?.getEditText()?.isSelected  = false
        mCardholderViewHolde?.getEditText()?.isSelected  = false
        mIdNoViewHolder?.getEditText()?.isSelected  = false
        mPhoneNoViewHolder?.getEditText()?.isSelected  = false
        mSmsCodeViewHolder?.getEditText()?.isSelected  = false
        mCardIssuingCountryViewHolder?.getEditText()?.isSelected = false
        mIssuingBankViewHolder?.getEditText()?.isSelected = false
        mBillAddressViewHolder?.getEditText()?.isSelected = false
    }

    /**
     * Builds a new BankCardPageModel on each call, replacing mCardDataStorageModel, and copies in
     * the value of every row the current cardInputItemModel requires. It needs a prior updateView,
     * since the model is read with !!.
     */
    override fun savePageData(): BankCardPageModel? {
        val result: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13723, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as BankCardPageModel?
        }

        mCardDataStorageModel = BankCardPageModel()
        // The block below clears CardDataStorageUtil.isNeedRemoveStoreData only when a field the
        // user could edit holds non-blank text. This keeps an all-empty record from being cached.
        // Nothing here ever sets the flag back to true.
        mCardDataStorageModel!!.cardInfoModel = mPayCreditCardModel!!.cardInfoModel
        // A missing card number holder stores an empty string and, through the ?: true default,
        // counts as not editable, so it cannot clear the flag. Typed text made only of spaces is
        // blank and also leaves the flag as it was.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBankCardNO) {
            val cardNO = mCardNoViewHolder?.getContent() ?: ""
            mCardDataStorageModel?.cardInfoModel?.cardNameModel?.bankCardNO = cardNO
            if (!(mCardNoViewHolder?.isNotEditable() ?: true) && cardNO.isNotBlank()) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        // The same text is stored both as the expiry date and as showExpireDate, which
        // addExpireDate reads when refilling.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedExpireDate) {
            val expireDate = mExpireDateViewHolder?.getContent()
            mCardDataStorageModel?.setExpireDate(expireDate)
            mCardDataStorageModel?.showExpireDate = expireDate
            if (mExpireDateViewHolder?.isNotEditable() == false && expireDate?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCvv) {
            val cvv = mCvvViewHolder?.getContent()
            mCardDataStorageModel?.cvv = cvv
            if (mCvvViewHolder?.isNotEditable() == false && cvv?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedName) {
            val cardholder = mCardholderViewHolde?.getContent() ?: ""
            if (mCardDataStorageModel != null) {
                // Records whether the cardholder text changed. addCardholder passes this flag to a
                // cardholder holder created on a later build.
                mCardDataStorageModel?.isCardHolderUpdated = (mCardholderViewHolde as CardholderViewHolder).isTextChanged
            }
            mCardDataStorageModel?.cardHolder = cardholder
            if (mCardholderViewHolde?.isNotEditable() == false && cardholder.isNotBlank()) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCardIssuingCountry) {
            val cardIssuingCountryName = mCardIssuingCountryViewHolder?.getContent()
            mCardDataStorageModel?.cardBankCountry = cardIssuingCountryName
            if (mCardIssuingCountryViewHolder?.isNotEditable() == false && cardIssuingCountryName?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIssuingBank) {
            val cardIssuingBankName = mIssuingBankViewHolder?.getContent()
            mCardDataStorageModel?.cardBank = cardIssuingBankName
            if (mIssuingBankViewHolder?.isNotEditable() == false && cardIssuingBankName?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBillAddress) {
            (mBillAddressViewHolder as? BillAddressViewHolder)?.let {
                val billAddressViewModel = it.getBillAddressViewModel()
                mCardDataStorageModel?.billAddress = billAddressViewModel
            }
            if (mBillAddressViewHolder?.isNotEditable() == false) {
                if (mCardDataStorageModel?.billAddress == null) {
                    CardDataStorageUtil.isNeedRemoveStoreData = false
                }
            }
        }
        // ID data is stored only when an ID type is selected. Without a selection,
        // idCardChildModel stays null on this fresh model, so the flag check below cannot pass.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdType ||
            mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber) {
            val selectIDCardChildModel = getIDCardChildModel()
            if (selectIDCardChildModel != null) {
                val iDCardNO = mIdNoViewHolder?.getContent()
                if (mCardDataStorageModel != null) {
                    mCardDataStorageModel?.isIdNoUpdated = (mIdNoViewHolder as? IDNoViewHolder)?.isTextChanged() ?: false
                }
                mCardDataStorageModel?.idCardChildModel = selectIDCardChildModel
                mCardDataStorageModel?.idCardChildModel?.iDCardNo = iDCardNO
            }
            if (mIdNoViewHolder?.isNotEditable() == false
                && mCardDataStorageModel?.idCardChildModel?.iDCardNo?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedMobilePhone) {
            // When the phone holder is not enabled, its text is not read and the phone number from
            // the card model is stored instead. That stored number can still clear the flag if the
            // holder reports itself editable.
            if ((mPhoneNoViewHolder as? PhoneNoViewHolder)?.isEnabled() == true) {
                val phoneNO = mPhoneNoViewHolder?.getContent()
                mCardDataStorageModel?.phoneNO = phoneNO
            } else {
                mCardDataStorageModel?.phoneNO = mPayCreditCardModel!!.phoneNO
            }
            if (mPhoneNoViewHolder?.isNotEditable() == false
                && mCardDataStorageModel?.phoneNO?.isNotBlank() == true) {
                CardDataStorageUtil.isNeedRemoveStoreData = false
            }
        }
        // The verification code is stored but never clears the flag, so a code on its own does not
        // make the record count as filled.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedPhoneVerifyCode) {
            mCardDataStorageModel?.verifyCode = mSmsCodeViewHolder?.getContent() ?: ""
        }

        return mCardDataStorageModel
    }

    // ID card type selected by the user
    fun getIDCardChildModel(): IDCardChildModel? {
        val result: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13724, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as IDCardChildModel?
        }
        // Null when the ID type row is absent or is not an IDTypeViewHolder.
        return (mIdTypeViewHolder as? IDTypeViewHolder)?.getIDCardChildModel()

    }

    //信用卡国内卡Name Holder
    fun getCardNameViewHolder(): CardNameViewHolder? {
        return mCardNameViewHolder as? CardNameViewHolder
    }

    fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
        // Null unless the SMS row was built with a SmsCodeViewHolder.
        return mSmsCodeViewHolder as? SmsCodeViewHolder
    }


    // Enables or disables the number keyboard on every input field
    fun setKeyBoardEnabled(enable: Boolean) {

        if (PatchProxy.proxy(
                arrayOf(enable),
                this, changeQuickRedirect, false,
                13721,
                arrayOf(Boolean::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        val numberKeyboardEditTexts = mutableListOf(
            mCardNameViewHolder?.getEditText(),
            mCardNoViewHolder?.getEditText(),
            mExpireDateViewHolder?.getEditText(),
            mCvvViewHolder?.getEditText(),
            mCardholderViewHolde?.getEditText(),
            mIdNoViewHolder?.getEditText(),
            mIdTypeViewHolder?.getEditText(),
            mPhoneNoViewHolder?.getEditText(),
            mSmsCodeViewHolder?.getEditText(),
            mCardIssuingCountryViewHolder?.getEditText(),
            mIssuingBankViewHolder?.getEditText(),
            mBillAddressViewHolder?.getEditText()
        )

        // The safe cast skips null holders and edit texts that are not PayNumberKeyboardEditText,
        // so only number-keyboard fields change.
        numberKeyboardEditTexts.forEach {
            (it as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
        }

    }

    // 获取所有输入框的数据
    fun storageCardData(): BankCardPageModel {
        val result: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13722, arrayOf())
        if (result.isSupported) {
            return result.result as BankCardPageModel
        }
        // savePageData assigns mCardDataStorageModel before it reads any row, and the !! below
        // relies on that. Its return value is not used here.
        savePageData()
        return mCardDataStorageModel!!

    }

    //Update title hint display information
    fun updateCardName(discount: PDiscountInformationModel?) {
        if (PatchProxy.proxy(
                arrayOf(discount),
                this,
                changeQuickRedirect,
                false,
                13705,
                arrayOf(PDiscountInformationModel::class.java)
            ).isSupported
        ) {
            return
        }
        // Writes the discount into the model's card name model first, then redraws the card name
        // row from that model. A null discount is stored as given.
        mPayCreditCardModel!!.cardInfoModel.cardNameModel.discount = discount
        getCardNameViewHolder()?.updateCardNameView(mPayCreditCardModel!!.cardInfoModel.cardNameModel)
    }

    /**
     * Rebuilds all rows from payCreditCardModel, and a null model is ignored, leaving the current
     * rows in place. Pass isUpdate = true when rows are already attached: it removes every child
     * and clears the SMS code before re-adding, since Android's addView rejects a view that still
     * has a parent. isUpdateCardHolder reaches only the cardholder holder.
     */
    fun updateView(payCreditCardModel: PayCreditCardModel?, isUpdate: Boolean = false, isUpdateCardHolder: Boolean? = false) {
        if (PatchProxy.proxy(
                arrayOf(payCreditCardModel, isUpdate, isUpdateCardHolder),
                this,
                changeQuickRedirect, false,
                13701, arrayOf(PayCreditCardModel::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        if (payCreditCardModel == null) {
            return
        }

        mPayCreditCardModel = payCreditCardModel
        // Cleared before any row is added so that the focus list reflects this build only.
        mCursorAutoNextList.clear()

        if (isUpdate) {
            removeAllViews()
            mSmsCodeViewHolder?.clearContent()
        }

        // The call order sets both the on-screen order and the focus order: card name, number,
        // expiry, CVV, cardholder, issuing country, issuing bank, bill address, ID type and
        // number, phone, then SMS code.
        addCardName()
        addCardNo()
        addExpireDate()
        addCvv()
        addCardholder(isUpdateCardHolder)
        // 发卡国家、发卡行、账单地址等相关
        addCardIssuingCountry()
        addIssuingBank()
        addBillAddress()

        addIdTypeAndIdNo()
        addPhone()
        addSmsCode()

        // Wired after all rows exist so that CursorAutoNext sees the complete list.
        initCursorListener(mItemsInputCompleteListener)
        // Turns refilling off so that only the first build copies cached values.
        mIsNeedFillData = false
    }

    private fun initView(payCreditCardModel: PayCreditCardModel) {
        if (PatchProxy.proxy(
                arrayOf(payCreditCardModel), this, changeQuickRedirect, false, 13700,
                arrayOf(PayCreditCardModel::class.java)
            ).isSupported
        ) {
            return
        }
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Refilling is enabled only when the constructor was given a cached page model, and
        // updateView turns it off again.
        mIsNeedFillData = mCardDataStorageModel != null
        updateView(payCreditCardModel, false, false)
    }

    private fun addCardName() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13704, emptyArray()).isSupported) {
            return
        }

        // The card name row is always added, with no need flag, and is registered with item type
        // 0.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (mCardNameViewHolder == null) {
            mCardNameViewHolder = CardNameViewHolder(
                context,
                mPayCreditCardModel!!.cardInfoModel.cardNameModel,
                mLogTraceViewModel,
                mRuleCallback
            )
        }

        addItem(mCardNameViewHolder, 0, layoutParams)
    }

    /**
     * Returns true when the model hides the card number and no row is added, or false after the
     * row is added. updateView ignores the result.
     */
    private fun addCardNo(): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13703, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }

        val cardInputItemModel = mPayCreditCardModel?.cardInputItemModel
        val isHiddenCardNO = !cardInputItemModel!!.isNeedBankCardNO
        if (isHiddenCardNO) {
            return true
        }

        if (mCardNoViewHolder == null) {
            mCardNoViewHolder = CardNoViewHolder(context, mLogTraceViewModel)
        }

        addItem(mCardNoViewHolder, 13)
        // The cached card number is read from the card name model inside the cached card info.
        if (mIsNeedFillData) mCardNoViewHolder?.setPayEditableInfoText(mCardDataStorageModel?.cardInfoModel?.cardNameModel?.bankCardNO)


        return false
    }

    //Establish cardholder rendering
    private fun addCardholder(isUpdateCardHolder: Boolean? = false) {

        if (PatchProxy.proxy(
                arrayOf(isUpdateCardHolder),
                this, changeQuickRedirect, false,
                13708, arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        // A newly created holder receives the cached cardholder-updated flag. An existing holder
        // only receives the new isUpdateCardHolder value and is then refreshed.
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedName) {
            if (mCardholderViewHolde == null) {
                mCardholderViewHolde = CardholderViewHolder(
                    context,
                    mLogTraceViewModel,
                    mPayCreditCardModel!!.cardholderModel,
                    isUpdateCardHolder,
                    mPayCreditCardModel!!.cardInfoModel,
                    mCardDataStorageModel?.isCardHolderUpdated ?: false,
                    isFrontCashier
                )
            } else {
                (mCardholderViewHolde as CardholderViewHolder).setIsUpdateCardHolder(isUpdateCardHolder)
                (mCardholderViewHolde as CardholderViewHolder).updateCardholderViewHolder()
            }
            addItem(mCardholderViewHolde, 14)
            // On refill, textViewVisible receives false together with whether the cached name is
            // empty, and then the cached name is written into the field.
            if (mIsNeedFillData) {
                (mCardholderViewHolde as CardholderViewHolder).textViewVisible(
                    false,
                    mCardDataStorageModel?.cardHolder?.isEmpty() == true
                )
                mCardholderViewHolde?.setPayEditableInfoText(mCardDataStorageModel?.cardHolder)
            }
        }
    }

    private fun addCardIssuingCountry() { // 发卡国家
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13710, emptyArray())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCardIssuingCountry()) {
            if (mCardIssuingCountryViewHolder == null) {
                mCardIssuingCountryViewHolder = CardIssuingCountryViewHolder(context, mLogTraceViewModel)
            }
            addItem(mCardIssuingCountryViewHolder, 21)
            // The cached country name is written back on the first build only.
            if (mIsNeedFillData) {
                mCardIssuingCountryViewHolder?.setPayEditableInfoText(mCardDataStorageModel?.cardBankCountry)
            }
        }
    }

    private fun addIssuingBank() { // 发卡行
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13711, emptyArray())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIssuingBank()) {
            if (mIssuingBankViewHolder == null) {
                mIssuingBankViewHolder = IssuingBankViewHolder(context, mLogTraceViewModel)
            }
            addItem(mIssuingBankViewHolder, 22)
            // The cached bank name is written back on the first build only.
            if (mIsNeedFillData) {
                mIssuingBankViewHolder?.setPayEditableInfoText(mCardDataStorageModel?.cardBank)
            }
        }
    }

    private fun addBillAddress() { // 账单地址
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13712, emptyArray())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedBillAddress()) {
            if (mBillAddressViewHolder == null) {
                mBillAddressViewHolder = BillAddressViewHolder(context, mLogTraceViewModel)
            }
            addItem(mBillAddressViewHolder, 23)
            // Refill requires a cached bill address model. Its billAddress text goes into the
            // field and the whole model goes to the holder, so savePageData can read it back
            // through getBillAddressViewModel.
            if (mIsNeedFillData) mCardDataStorageModel?.billAddress?.let {
                mBillAddressViewHolder?.setPayEditableInfoText(it.billAddress)
                (mBillAddressViewHolder as? BillAddressViewHolder)?.setBillAddressViewModel(it)
            }
        }

    }

    private fun addIdTypeAndIdNo() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13713, emptyArray())
                .isSupported
        ) {
            return
        }
        // Create the ID number holder first; the ID type holder takes it as a parameter
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber) {
            if (mIdNoViewHolder == null) {
                mIdNoViewHolder =
                    IDNoViewHolder(
                        context, mLogTraceViewModel, mPayCreditCardModel,
                        mCardDataStorageModel?.isIdNoUpdated ?: false
                    )
                (mIdNoViewHolder as? IDNoViewHolder)?.initView()
            }
        }

        // Establish certificate type control
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdType) {
            if (mIdTypeViewHolder == null) {
                mIdTypeViewHolder = IDTypeViewHolder(
                    context, mLogTraceViewModel,
                    mPayCreditCardModel, mIdNoViewHolder as? IDNoViewHolder,
                    mCardDataStorageModel?.idCardNoVerifyList, this)
            }

            // A non-empty idCardTypeList string takes priority. Otherwise idCardTypeListV2 is
            // passed as a single element of the vararg.
            if (!TextUtils.isEmpty(mPayCreditCardModel!!.idCardTypeList)) {
                mIdTypeViewHolder!!.setDatas(mPayCreditCardModel!!.idCardTypeList!!)
            } else {
                mIdTypeViewHolder!!.setDatas(*(arrayOf<Any?>(mPayCreditCardModel!!.idCardTypeListV2) as Array<Any>))
            }
            // The ID type row is added before the ID number row, even though the number holder was
            // created first.
            addItem(mIdTypeViewHolder, 16)
            // Selects the cached ID type in the type holder when refilling.
            if (mIsNeedFillData) mCardDataStorageModel?.idCardChildModel?.let {
                (mIdTypeViewHolder as? IDTypeViewHolder)?.setSelectIDCard(it)
            }
        }

        if (mPayCreditCardModel!!.cardInputItemModel.isNeedIdCardNumber) {
            addItem(mIdNoViewHolder, 17)
            if (mIsNeedFillData) mCardDataStorageModel?.idCardChildModel?.let {
                // A cached ID number that is null is written as an empty string.
                mIdNoViewHolder?.setPayEditableInfoText(it.iDCardNo ?: "")
            }
        }
    }

    private fun addPhone() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13714, emptyArray())
                .isSupported
        ) {
            return
        }

        if (mPayCreditCardModel!!.cardInputItemModel.isNeedMobilePhone) {
            if (mPhoneNoViewHolder == null) {
                // The holder starts from the model's phone number and keeps a back-reference to
                // this view.
                mPhoneNoViewHolder = PhoneNoViewHolder(
                    context,
                    mPayCreditCardModel!!.operateEnum,
                    mLogTraceViewModel,
                    mPayCreditCardModel!!.phoneNO,
                    mInstallmentUnableCallback
                )
                (mPhoneNoViewHolder as? PhoneNoViewHolder)?.mIPayCreditCardView = this
            }
            addItem(mPhoneNoViewHolder, 19)
            if (mIsNeedFillData) mCardDataStorageModel?.phoneNO?.let {
                // Only a non-blank cached phone number is written back, so an empty cache leaves
                // the holder's own value in place.
                if (it.isNotBlank()) {
                    (mPhoneNoViewHolder as? PhoneNoViewHolder)?.setPayEditableInfoText(it)
                }
            }
        }
    }

    private fun addSmsCode() {
        if (PatchProxy.proxy(emptyArray<Class<*>>(), this, changeQuickRedirect, false, 13715, emptyArray<Class<*>>())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedPhoneVerifyCode) {
            if (mSmsCodeViewHolder == null) {
                mSmsCodeViewHolder = SmsCodeViewHolder(
                    context,
                    mLogTraceViewModel,
                    CtripDialogHandleEvent {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@PayCreditCardView), null, changeQuickRedirect, true, 13731,
                                arrayOf<Class<*>>(PayCreditCardView::class.java)).isSupported) {
                            return@CtripDialogHandleEvent
                        }

                        mCardNoViewHolder?.getEditText()?.isSelected = true
                    },
                    mPayCreditCardModel?.cardInfoModel?.referenceID ?: ""
                )
                (mSmsCodeViewHolder as? SmsCodeViewHolder)?.mIPayCreditCardView = this
            }
            // No refill step follows, so the SMS code row starts from its holder's current
            // content.
            addItem(mSmsCodeViewHolder, 18)
        }
    }

    private fun addCvv() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13707, emptyArray())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedCvv) {
            if (mCvvViewHolder == null) {
                mCvvViewHolder =
                    CardCvvViewHolder(context, mLogTraceViewModel, isFrontCashier)
            }
            // The bank code is pushed into the CVV holder on every build, including when the
            // holder is reused.
            mCvvViewHolder!!.setDatas(mPayCreditCardModel!!.cardInfoModel.bankcode)
            addItem(mCvvViewHolder, 11)
            if (mIsNeedFillData) {
                mCvvViewHolder?.setPayEditableInfoText(mCardDataStorageModel?.cvv)
            }
        }
    }

    private fun addExpireDate() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 13706, emptyArray())
                .isSupported
        ) {
            return
        }
        if (mPayCreditCardModel!!.cardInputItemModel.isNeedExpireDate) {
            if (mExpireDateViewHolder == null) {
                mExpireDateViewHolder = CardExpireDateViewHolder(context, mLogTraceViewModel, isFrontCashier)
            }
            addItem(mExpireDateViewHolder, 15)
            if (mIsNeedFillData) {
                // Refills from showExpireDate, the display value that savePageData stored.
                mExpireDateViewHolder?.setPayEditableInfoText(mCardDataStorageModel?.showExpireDate)
            }
        }
    }

    private fun addCursorAutoNextModel(cardBaseViewHolder: CardBaseViewHolder?, itemType: Int = 0) {
        if (PatchProxy.proxy(
                arrayOf(cardBaseViewHolder, itemType),
                this,
                changeQuickRedirect,
                false,
                13718,
                arrayOf(CardBaseViewHolder::class.java, Int::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }

        // Rows without an edit text get no entry. Each entry carries the field, its maximum length
        // from the holder and the item type, for example 17 for the ID number.
        cardBaseViewHolder?.getEditText()?.let {
            val cursorAutoNextModel = CursorAutoNextModel()
            cursorAutoNextModel.editText = it
            cursorAutoNextModel.setLength(cardBaseViewHolder.getEditMaxLength())
            cursorAutoNextModel.setItemType(itemType)
            mCursorAutoNextList.add(cursorAutoNextModel)
        }

    }

    // itemType uses the same codes as PayErrorInfo.errorType in hightLightView
    private fun addItem(cardBaseViewHolder: CardBaseViewHolder?, itemType: Int = 0,
                        params: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) {
        if (PatchProxy.proxy(arrayOf(cardBaseViewHolder, itemType, params), this, changeQuickRedirect,
                false, 13716, arrayOf(CardBaseViewHolder::class.java, Int::class.javaPrimitiveType, LayoutParams::class.java)
        ).isSupported) {
            return
        }
        // Reuses a holder's existing view and calls initView only when it has none, so each holder
        // is initialised once across rebuilds. If neither step yields a view, nothing is added and
        // the row gets no focus entry.
        var cardBaseView = cardBaseViewHolder?.getView()
        if (cardBaseView == null) {
            cardBaseView = cardBaseViewHolder?.initView()
        }
        if (cardBaseView != null) {
            this.addView(cardBaseView, params)
            addCursorAutoNextModel(cardBaseViewHolder, itemType)
        }
    }

    private fun initCursorListener(itemsInputCompleteListener: CtripDialogHandleEvent?) {
        if (PatchProxy.proxy(
                arrayOf(itemsInputCompleteListener),
                this,
                changeQuickRedirect,
                false,
                13720,
                arrayOf(CtripDialogHandleEvent::class.java)
            ).isSupported
        ) {
            return

        }
        // A new CursorAutoNext is built on every rebuild, over the list the add* methods just
        // filled.
        mCursorAutoNext = CursorAutoNext(mCursorAutoNextList)
        mCursorAutoNext?.setLastItemCompleteListener(itemsInputCompleteListener)
    }

    fun isAllInputItemCompleted() {
        if (PatchProxy.proxy(emptyArray<Class<*>>(), this, changeQuickRedirect, false, 13729, emptyArray<Class<*>>())
                .isSupported
        ) {
            return
        }
        // Does nothing before the first updateView, while mCursorAutoNext is still null.
        mCursorAutoNext?.isAllInputItemCompleted()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
