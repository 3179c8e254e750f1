/*
 * Builds the ID-number row of the bank-card form on a CardHolderView. For a new, non-overseas card
 * whose user info is saved and that has a non-blank saved ID number, initView shows that number
 * read-only with a modify link; otherwise the field is editable. Tapping modify runs
 * clearIDNoContent, which sets isTextChanged, hides the saved value and empties the editor. The
 * click listener checks isTextChanged again on each tap, so later taps log as plain input. Taps
 * and clears are traced, and getContent strips spaces from the entered text.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.CardHolderView
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PaySpanFormatter

/**
 * isTextChanged is false unless passed in; once it is true, the saved-number branch in initView,
 * the click listener and clearIDNoContent all treat the row as plain input.
 */
class IDNoViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?, private val payCreditCardModel:PayCreditCardModel?,private var isTextChanged:Boolean = false) : CardBaseViewHolder(context, logTraceViewModel) {
    /**
     * Defaults to 0 until setMEditMaxLength is called, and getEditMaxLength returns this value.
     */
    private var mEditMaxLength = 0
    fun isTextChanged():Boolean{
        return this.isTextChanged
    }

    override fun setDatas(vararg args: Any) {
    }

    override fun getDefaultPayEditableInfoModel():PayEditableInfoModel? {
        val infoModel = PayEditableInfoModel()
        infoModel.editHintStringResId = R.string.pay_input_idcard_num
        infoModel.titleStringResId = R.string.pay_certificate_number_hint
        return infoModel
    }

    fun getMEditMaxLength(): Int {
        return mEditMaxLength
    }

    fun setMEditMaxLength(mEditMaxLength: Int) {
        this.mEditMaxLength = mEditMaxLength
    }
    override fun getEditMaxLength(): Int {
        return mEditMaxLength
    }
    override fun initView(): View? {
        // The trace map is built once here, with orderID falling back to 0 when there is no log
        // model, and it is captured by all three listeners below.
        val orderID = logTraceViewModel?.mOrderID ?: 0L
        val requestID = logTraceViewModel?.mRequestID
        val mMerchantID = logTraceViewModel?.mMerchantId
        val map = PayLogUtil.getTraceExt(orderID,requestID,mMerchantID,logTraceViewModel?.mPayToken,"")
        // Throws if the holder was created with a null context.
        val cardHolderView = CardHolderView(context!!)
        val idNo = payCreditCardModel?.authenticationUserInfoModel?.idNum
        // The saved number is shown only when all of these hold: a model exists, idNum is
        // non-blank, the card is new, user info is saved, no edit has been made yet, and the card
        // is not overseas.
        if (payCreditCardModel != null &&  !idNo.isNullOrBlank() && payCreditCardModel.cardInfoModel.isNewCard &&
                payCreditCardModel.cardInfoModel.isUserInfoSaved && !isTextChanged && !payCreditCardModel.cardInfoModel.isOverSea) {
            cardHolderView.setModifyText(true,R.string.pay_cardholder_update)
            initAuthenticationUserInfo(cardHolderView)
            //有信息时的show埋点
            PayLogUtil.logTrace("c_pay_backcard_show_ID",map)
        } else {
            cardHolderView.setModifyText(false)
        }
        setPayEditableInfoBar(cardHolderView)
        mPayEditableInfoBar = cardHolderView
        //点击输入框，输入身份证
        cardHolderView.setEditTextClickListener(View.OnClickListener { v ->
            if (payCreditCardModel != null && !payCreditCardModel.authenticationUserInfoModel?.idNum.isNullOrBlank() && payCreditCardModel.cardInfoModel.isNewCard && payCreditCardModel.cardInfoModel.isUserInfoSaved && !isTextChanged && !payCreditCardModel.cardInfoModel.isOverSea) {
                //私有回改出点入，带有证件号的点击输入框时的埋点
                logAction("c_pay_show_fill_in_bankcard_idcard_number")
                return@OnClickListener
            }
            //无私有回改出点入时，直接点击输入框
            PayLogUtil.logTrace("c_pay_backcard_click_ID",map)
        })
        //点击修改文本按钮,清除身份证内容
        cardHolderView.setModifyTextClickListener(View.OnClickListener { v -> clearIDNoContent() })
        // 点击清除按钮
        mPayEditableInfoBar?.setOnClearClickListener {
            PayLogUtil.logTrace("c_pay_backcard_clear_ID",map)
        }
        return cardHolderView
    }
    /**
     * isTextChanged is set only when the saved-number conditions hold, but the row is reset on
     * every call.
     */
    fun clearIDNoContent() {
        if (!isTextChanged && payCreditCardModel != null && payCreditCardModel.authenticationUserInfoModel != null && !payCreditCardModel.authenticationUserInfoModel?.idNum.isNullOrBlank()
            && payCreditCardModel.cardInfoModel.isNewCard && payCreditCardModel.cardInfoModel.isUserInfoSaved && !payCreditCardModel.cardInfoModel.isOverSea) {
            isTextChanged = true
        }
        // The cast expects initView to have stored a CardHolderView; a null field gives null and
        // each call below is skipped.
        val cardHolderView: CardHolderView? = mPayEditableInfoBar as CardHolderView?
        cardHolderView?.setModifyText(false, R.string.pay_cardholder_update)
        cardHolderView?.setTextViewVisible(false)
        cardHolderView?.cleanEditorText()
    }
    private fun initAuthenticationUserInfo(cardHolderView: CardHolderView) {
        // The saved number is drawn in black at the DP_16 size.
        val formatBuilder = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
                .setNormalColor(context!!, R.color.color_000000)
                .setNormalSize(context, R.dimen.DP_16)
        val idNum = payCreditCardModel?.authenticationUserInfoModel?.idNum
        // Reached only from initView after idNum was checked to be non-blank, so the !! holds
        // there.
        cardHolderView.disableEditText(formatBuilder.format(idNum!!, null))
        cardHolderView.setValueGravity(Gravity.CENTER_VERTICAL)
    }

    /**
     * Spaces are removed from the entered text, so "1101 0519" is returned as "11010519".
     */
    override fun getContent(): String {
        return super.getContent().replace(" ","")
    }
}
