/*
 * Builds the bank card form's phone number row as a PayPhoneView and switches it between a locked,
 * prefilled state and an editable one. initView creates the view. When a non-blank phoneNo is
 * given and the operation is not UPDATEPHONE, the field is locked and shows a modify link.
 * Clicking that link does one of three things: it unlocks the field directly, it replays
 * loadModifyNumberSuccess with the stored model, or it shows progress and asks the presenter from
 * setDatas to send a request. That request answers back through loadModifyNumberSuccess or
 * loadModifyNumberFail. mCardModel holds the latest card model, and both the click path and the
 * callbacks read it.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import android.widget.EditText

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.ICTPayCallback
import ctrip.android.pay.business.bankcard.callback.IPayInstallmentCallback
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView
import ctrip.android.pay.business.bankcard.presenter.IModifyPhoneNumPresenter
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayPhoneView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.business.ViewModel

/**
 * 电话号的ViewHolder
 * @property context Context?
 * @property operateEnum PayCardOperateEnum?
 * @property cardModel ViewModel?
 * @property phoneNo String?
 * @property installmentUnableCallback IPayInstallmentCallback?
 * @property mPhone PayPhoneView?
 * @property modifyPhoneNumPresenter IModifyPhoneNumPresenter<ViewModel>?
 * @property mCardModel ViewModel?
 * @property mHanldPointCallback ICTPayCallback?
 * @property content String
 * @property defaultPayEditableInfoModel PayEditableInfoModel?
 * @property editMaxLength Int
 * @property view View?
 * @property isEnabled Boolean
 * @property isNotEditable Boolean
 * @property editText EditText?
 * @constructor
 */
class PhoneNoViewHolder(context: Context?
                        , private val operateEnum: PayCardOperateEnum?
                        , logTraceViewModel: LogTraceViewModel?
                        , val phoneNo: String?
                        , val installmentUnableCallback: IPayInstallmentCallback? = null) : CardBaseViewHolder(context, logTraceViewModel), ModifyPhoneNumberView<ViewModel> {

    private var mPhone: PayPhoneView? = null
    /**
     * Stays null until setDatas supplies a presenter of the matching type. While it is null, the
     * modify link only unlocks the field.
     */
    private var modifyPhoneNumPresenter: IModifyPhoneNumPresenter<ViewModel>? = null
    private var mCardModel: ViewModel? = null
    private var mHanldPointCallback: ICTPayCallback? = null

    private fun setPhoneEditable(isEnable: Boolean) {
        if (this.mPhone != null) {
            this.mPhone!!.setEditTextEnable(isEnable, true);
        }
    }

    /**
     * Prepares the row for a fresh number: it hides the right-hand link, enables input and clears
     * the prefilled value.
     */
    private fun setPhoneEditable() {
        this.mPhone?.setRightTvVisibility(false)
        this.setPhoneEditable(true);
        this.mPhone?.setEditTextValue("");
    }


    /**
     * 收银台修改手机号二次或者直接请求
     */
    override fun loadModifyNumberSuccess(cardModel: ViewModel?, resultCode: Int, resultMessage: String) {
        // A null model keeps the previously stored one, so later replays from the click path still
        // have something to pass.
        if (cardModel != null) {
            this.mCardModel = cardModel
        }
        // Code 11 only forwards the message to installmentUnableCallback. The field stays locked,
        // and progress is not dismissed on this path.
        if (resultCode == 11) {
            this.installmentUnableCallback?.callback(resultMessage)
        } else {
            // For any other code a null model returns at once, leaving the view untouched.
            if (cardModel == null) {
                return
            }
            mPhone?.dissmissProgress()
            this.setPhoneEditable()

            if (modifyPhoneNumPresenter != null) {
                modifyPhoneNumPresenter!!.onSuccess(cardModel)
            }

            // This runs after the field is unlocked and the presenter is told about the new model.
            // It clears highlighting and refreshes the card view from that model.
            mIPayCreditCardView?.resetHighLightView()
            updateCardView(cardModel)
        }
    }


    override fun initView(): View? {
        initPhone()
        return mPhone
    }

    private fun initPhone() {
        this.mPhone = PayPhoneView(context, PayResourcesUtil.getString(R.string.pay_phone_num))
        mPhone?.isFocusable = true
        mPhone?.isFocusableInTouchMode = true
        // isNullOrBlank treats an all-space number as missing, so such a value opens the field
        // editable and without the modify link.
        if (!phoneNo.isNullOrBlank() && operateEnum != PayCardOperateEnum.UPDATEPHONE) {
            this.setPhoneEditable(false);
            this.mPhone?.setEditTextValue(this.phoneNo)
            mPhone?.setRightText(true, R.string.pay_phone_modify)
            mPhone?.setRightTextClickListener { onClickListener() }
            mPhone?.updateLayoutParams()

            mPhone?.setEditTextClickListener {
                logAction("c_pay_show_fill_in_bankcard_phone")
            }
        } else {
            this.setPhoneEditable(true);
        mPhone?.updateLayoutParams()
        }
    }

    private fun onClickListener() {
        logAction("c_pay_show_fill_in_bankcard_updatephone")
        // A handle-point callback that returns true consumes the click, and nothing else happens.
        if (mHanldPointCallback != null && mHanldPointCallback!!.onCallback()) {
            return
        }
        // 收银台修改手机号样式直接显示输入框
        if (modifyPhoneNumPresenter == null) {
            setPhoneEditable()
            return
        }
        // A positive mCardPolicySubBitMap skips the request and replays success with code 0. The
        // field unlocks only if mCardModel is already non-null.
        if (modifyPhoneNumPresenter != null && modifyPhoneNumPresenter!!.mCardPolicySubBitMap > 0) {
            // 直接请求
            loadModifyNumberSuccess(mCardModel, 0, "")
            return
        }
        // Progress is shown before the request. Either loadModifyNumberSuccess or
        // loadModifyNumberFail dismisses it.
        mPhone?.showProgressVersionB()
        if (modifyPhoneNumPresenter != null) {
            modifyPhoneNumPresenter!!.sendUsedCardSecondRequest(this)
        }
    }

    val cardModel: ViewModel?
        get() = mCardModel

    /**
     * Spaces are stripped, so a value shown as "138 0000 0000" is returned as "13800000000".
     * Without a view or text the result is an empty string.
     */
    override fun getContent(): String {
        return if (mPhone != null && mPhone!!.editTextValue != null)
            mPhone!!.editTextValue!!.replace(" ", "")
        else
            ""
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    override fun getEditMaxLength(): Int {
        return 13
    }

    override fun getView(): View? {
        return mPhone
    }

    fun isEnabled(): Boolean {
        return mPhone?.getmEditText()?.isEnabled?:false
    }

    fun setHandlePointCallback(hanldPointCallback: ICTPayCallback?) {
        this.mHanldPointCallback = hanldPointCallback
    }

    /**
     * With no view yet, both isEnabled and isNotEditable return false.
     */
    override fun isNotEditable(): Boolean {
        return !(mPhone?.getmEditText()?.isEnabled?:true)
    }

    override fun loadModifyNumberFail() {
        mPhone?.dissmissProgress()
        // On failure the modify link is restored and the field stays locked.
        mPhone?.setRightText(true, R.string.pay_phone_modify)
    }

    override fun setDatas(vararg args: Any) {
        // The safe cast leaves the presenter null when the first argument has another type.
        // Calling with no arguments throws at args[0].
        modifyPhoneNumPresenter = args[0] as? IModifyPhoneNumPresenter<ViewModel>
    }

    override fun setPayEditableInfoText(content: String?) {
        // A null value is ignored, while an empty string clears the field.
        if (content != null) {
            mPhone?.setEditTextValue(content)
        }
    }

    override fun getEditText(): EditText? =
        mPhone?.getmEditText()
}
