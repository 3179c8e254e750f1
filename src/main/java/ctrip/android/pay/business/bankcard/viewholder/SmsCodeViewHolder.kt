/*
 * Builds and drives the SMS verification-code input row of a bank-card form. setDatas must run
 * before the user taps the obtain button, because it stores the card-verification callback and the
 * presenter that onClickListener and sendVerifyCode use. initView creates the SmsCodeView, wires
 * its button and field listeners, and resumes a shared countdown that is still running. Tapping
 * the button validates card data, shows progress and asks the presenter to send a code;
 * smsCodeViewRole then lets other code stop the progress, start or reset the timer, clear input or
 * raise a discount alert. The flags hasClickObtainSmsCode and needResendObtainSmsCode record
 * whether a code was requested and whether a new one is required, and requireResendIfNeeded reads
 * both.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import android.widget.EditText
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.view.SmsCodeView
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.common.util.CountdownClocks
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import java.util.concurrent.TimeUnit

/**
 * Every method guarded by PatchProxy.proxy returns early, or returns the redirect's result, when
 * changeQuickRedirect reports the call as supported; otherwise the body below it runs.
 */
class SmsCodeViewHolder(
    context: Context,
    logTraceViewModel: LogTraceViewModel?,
    cardNoRequestFocusCallback: CtripDialogHandleEvent?,
    referenceId: String
) : CardBaseViewHolder(context, logTraceViewModel) {
    private var mSmsCodeView: SmsCodeView? = null
    private var mVerifyCardInfoCallback: IVerifyCardInfoCallback? = null
    private var mPaySmsCodePresenter: IPaySmsCodePresenter? = null
    private var mSmsCodeCallback: ISmsCodeCallback? = null
    /**
     * Used only by smsCodeViewRole.requestCardInputFocusIfNeeded; when null, that call does
     * nothing.
     */
    private val cardNoRequestFocusCallback: CtripDialogHandleEvent? = cardNoRequestFocusCallback
    /**
     * Assigned in init; in initSmsCode a non-blank value combined with a running countdown marks a
     * code as already requested.
     */
    private val referenceId: String
    /**
     * Set true by a button tap or by a resumed countdown with a reference id; cleared by
     * requireResendIfNeeded and by clearSmsCode(true).
     */
    var hasClickObtainSmsCode = false
    /**
     * Set true only by clearSmsCode(true) and reset by each new request; while it is true,
     * requireResendIfNeeded returns false without prompting.
     */
    var needResendObtainSmsCode = false
    override fun setDatas(vararg args: Any) {
        if (PatchProxy.proxy(
                arrayOf<Any>(args),
                this,
                changeQuickRedirect,
                false,
                13911,
                arrayOf<Class<*>>(Array<Any>::class.java)
            ).isSupported
        ) {
            return
        }
        // Expects at least two arguments in this order; a shorter array throws an index exception
        // and a wrong type throws ClassCastException.
        mVerifyCardInfoCallback = args[0] as IVerifyCardInfoCallback
        mPaySmsCodePresenter = args[1] as IPaySmsCodePresenter
    }

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13910, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        // Builds a new view on every call, replacing any earlier mSmsCodeView.
        initSmsCode()
        return mSmsCodeView as View?
    }

    /**
     * Returns null until initView has run.
     */
    override fun getView(): View? {
        return mSmsCodeView as View?
    }

    fun setISmsCodeCallback(iSmsCodeCallback: ISmsCodeCallback?) {
        mSmsCodeCallback = iSmsCodeCallback
    }

    override fun getEditText(): EditText? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            13916,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as EditText?
        }
        return mSmsCodeView?.getmEditText()
    }

    override fun isNotEditable(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            13919,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        val editText = mSmsCodeView?.getmEditText()
        // Reports not editable only when the field exists and is disabled, so before initView it
        // returns false.
        return editText != null && !editText.isEnabled
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    /**
     * The same limit of 6 is passed to setEditTextInputMaxLength in initSmsCode.
     */
    override fun getEditMaxLength(): Int {
        return 6
    }

    override fun getContent(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            13915,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as String
        }
        // Strips spaces, so "123 456" yields "123456"; gives an empty string when the view is
        // missing or has no value.
        return mSmsCodeView?.editTextValue?.replace(" ", "") ?: ""
    }

    override fun clearContent() {
        if (!PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13918, arrayOf<Class<*>>()).isSupported) {
            if (mSmsCodeView != null) {
                mSmsCodeView!!.clearEditText()
                // The view is marked selected after clearing; nothing happens if initView has not
                // run.
                mSmsCodeView!!.isSelected = true
            }
        }
    }

    /**
     * Returns true and forces a new request only when a code was already requested and no resend
     * is pending: it shows a toast, clears the typed code and resets hasClickObtainSmsCode.
     * Example: after a tap (true, false) the first call returns true and a second call returns
     * false.
     */
    fun requireResendIfNeeded(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            13913,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) return result.result as Boolean
        if (!hasClickObtainSmsCode || needResendObtainSmsCode) {
            return java.lang.Boolean.valueOf(java.lang.Boolean.FALSE)
        }
        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_resend_sms_because_card_data_changed))
        clearContent()
        hasClickObtainSmsCode = false
        return java.lang.Boolean.valueOf(java.lang.Boolean.TRUE)
    }

    private fun initSmsCode() {
        if (!PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13912, arrayOf<Class<*>>()).isSupported) {
            mSmsCodeView = SmsCodeView(
                context,
                PayResourcesUtil.getString(R.string.pay_verify_code)
            ).also { mSmsCodeView = it }?.apply { isFocusable = true }
            mSmsCodeView!!.isFocusableInTouchMode = true
            mSmsCodeView!!.setEditTextEnable(true, false)
            mSmsCodeView!!.setEditTextHint(R.string.pay_input_verify_code)
            mSmsCodeView!!.setEditTextInputMaxLength(6)
            mSmsCodeView!!.setRightText(true, R.string.pay_sms_obtain)
            // The obtain button runs onClickListener, which validates card data before anything is
            // sent.
            mSmsCodeView!!.setRightTextClickListener(View.OnClickListener {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this, it),
                        null,
                        changeQuickRedirect,
                        true,
                        13920,
                        arrayOf<Class<*>>(SmsCodeViewHolder::class.java, View::class.java)
                    ).isSupported
                ) {
                    return@OnClickListener
                }
                onClickListener()
            })
            mSmsCodeView!!.updateLayoutParams()
            // Tapping the field only records a trace event; it changes no state.
            mSmsCodeView!!.setEditTextClickListener(View.OnClickListener {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this, it),
                        null,
                        changeQuickRedirect,
                        true,
                        13921,
                        arrayOf<Class<*>>(SmsCodeViewHolder::class.java, View::class.java)
                    ).isSupported
                ) {
                    return@OnClickListener
                }
                logAction("c_pay_show_fill_in_bankcard_smscode")
            })
            // Resume a countdown that is still running from an earlier request
            if (!CountdownClocks.isFinished) {
                // A non-blank referenceId makes the earlier request count as made, so
                // requireResendIfNeeded can later demand a resend.
                if (referenceId != null && !referenceId.isBlank()) {
                    hasClickObtainSmsCode = true
                    needResendObtainSmsCode = false
                }
                // Converts the clock's millisecond value to whole seconds (truncating) and adds
                // two, so 45,300 ms gives 45 and then a timer of 47.
                mSmsCodeView!!.startVerifyCodeTimer(
                    (2 + TimeUnit.MILLISECONDS.toSeconds(CountdownClocks.currentTimeMillis)).toInt()
                )
            }
        }
    }

    /**
     * Both flags are set before validation, so a tap whose verifyCardInfos returns null still
     * counts as a request while no code is sent.
     */
    private fun onClickListener() {
        if (!PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13914, arrayOf<Class<*>>()).isSupported) {
            logAction("c_pay_show_fill_in_bankcard_getsms")
            hasClickObtainSmsCode = true
            needResendObtainSmsCode = false
            val bankCardPageModel: BankCardPageModel?
            bankCardPageModel = (if (mVerifyCardInfoCallback != null) mVerifyCardInfoCallback!!.verifyCardInfos(
                true
            ) else null) as BankCardPageModel?
            if (bankCardPageModel != null) {
                sendVerifyCode(bankCardPageModel)
            }
        }
    }

    private fun sendVerifyCode(bankCardPageModel: BankCardPageModel) {
        if (!PatchProxy.proxy(
                arrayOf(bankCardPageModel as Any),
                this,
                changeQuickRedirect,
                false,
                13917,
                arrayOf<Class<*>>(BankCardPageModel::class.java)
            ).isSupported
        ) {
            // Progress is shown and the hint restored even when mPaySmsCodePresenter is null, in
            // which case no send request is made.
            mSmsCodeView?.showProgressVersionB()
            mSmsCodeView?.setEditTextHint(R.string.pay_input_verify_code)
            if (mPaySmsCodePresenter != null) {
                mPaySmsCodePresenter!!.sendVerifyCodeCallback(bankCardPageModel)
            }
        }
    }

    /**
     * Exposes this holder's view updates through ISmsViewRole; notifyWillClose, goToCardsFragment
     * and setCardInfo2Update do nothing here.
     */
    val smsCodeViewRole: ISmsViewRole = object : ISmsViewRole {
        override fun notifyWillClose() {}
        override fun goToCardsFragment() {}
        override fun hideProgressCircle() {
            if (!PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    13925,
                    arrayOf<Class<*>>()
                ).isSupported
            ) {
                if (mSmsCodeView != null) {
                    // Ends the progress state started in sendVerifyCode.
                    mSmsCodeView!!.dissmissProgress()
                }
            }
        }

        override fun startCountdown() {
            if (!PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    13923,
                    arrayOf<Class<*>>()
                ).isSupported
            ) {
                if (mSmsCodeView != null) {
                    // Uses SmsCodeView's own default timer length, unlike the resumed countdown in
                    // initSmsCode, which passes an explicit length in seconds.
                    mSmsCodeView!!.startVerifyCodeTimer()
                }
            }
        }

        override fun associateWithBank(msg: String?, bankCode: String?) {
            if (!PatchProxy.proxy(
                    arrayOf<Any?>(msg, bankCode),
                    this,
                    changeQuickRedirect,
                    false,
                    13924,
                    arrayOf<Class<*>>(
                        String::class.java,
                        String::class.java
                    )
                ).isSupported
            ) {
                // The error is dropped if no callback was set through setISmsCodeCallback.
                if (mSmsCodeCallback != null) {
                    mSmsCodeCallback!!.associateWithBankOnError(msg, bankCode)
                }
            }
        }

        // Always clears the typed code; with isClearReferenceCode it also voids the request
        // (hasClickObtainSmsCode false, needResendObtainSmsCode true) and has the presenter drop
        // its reference id, so requireResendIfNeeded returns false until the next tap.
        override fun clearSmsCode(isClearReferenceCode: Boolean) {
            if (!PatchProxy.proxy(
                    arrayOf<Any>((if (isClearReferenceCode) 1 else 0).toByte()),
                    this,
                    changeQuickRedirect,
                    false,
                    13927,
                    arrayOf<Class<*>>(java.lang.Boolean.TYPE)
                ).isSupported
            ) {
                clearContent()
                if (isClearReferenceCode) {
                    hasClickObtainSmsCode = false
                    needResendObtainSmsCode = true
                    if (mPaySmsCodePresenter != null) {
                        mPaySmsCodePresenter!!.clearReferenceIDCallback()
                    }
                }
            }
        }

        override fun setCardInfo2Update(reverifyCardInfo: Boolean) {}
        override fun getContext(): Context? {
            // Returns the holder's context.
            return context
        }

        override fun requestCardInputFocusIfNeeded() {
            if (!PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    13926,
                    arrayOf<Class<*>>()
                ).isSupported
            ) {
                if (cardNoRequestFocusCallback != null) {
                    cardNoRequestFocusCallback.callBack()
                }
            }
        }

        override fun showDiscountAlert(
            msg: CharSequence?,
            discounts: ArrayList<PDiscountInformationModel>?,
            result: Int?
        ) {
            if (!PatchProxy.proxy(
                    arrayOf<Any?>(
                        msg,
                        discounts,
                        result
                    ),
                    this,
                    changeQuickRedirect,
                    false,
                    13928,
                    arrayOf<Class<*>>(
                        CharSequence::class.java,
                        ArrayList::class.java,
                        Int::class.javaObjectType
                    )
                ).isSupported
            ) {
                // Passes a fresh alertHandler so the alert's confirm action can trigger a new
                // send.
                if (mSmsCodeCallback != null) {
                    mSmsCodeCallback!!.showDiscountAlertHandler(
                        msg,
                        discounts,
                        alertHandler,
                        result
                    )
                }
            }
        }

        // A new handler object is built on each read. Its callBack clears the typed code and the
        // presenter's reference id, then revalidates the card and sends a fresh code, the same
        // path as onClickListener but without logging or touching the two flags.
        private val alertHandler: CtripDialogHandleEvent
            get() = object : CtripDialogHandleEvent {
                override fun callBack() {
                    if (!PatchProxy.proxy(
                            arrayOf<Any>(this@SmsCodeViewHolder),
                            null,
                            changeQuickRedirect,
                            true,
                            13930,
                            arrayOf<Class<*>>(SmsCodeViewHolder::class.java)
                        ).isSupported
                    ) {
                        if (mSmsCodeView != null) {
                            mSmsCodeView!!.clearEditText()
                        }
                        if (mPaySmsCodePresenter != null) {
                            mPaySmsCodePresenter!!.clearReferenceIDCallback()
                        }
                        val bankCardPageModel: BankCardPageModel?
                        bankCardPageModel = (if (mVerifyCardInfoCallback != null) mVerifyCardInfoCallback!!.verifyCardInfos(
                            true
                        ) else null) as BankCardPageModel?
                        if (bankCardPageModel != null) {
                            sendVerifyCode(bankCardPageModel)
                        }
                    }
                }
            }

        // Resets the button at once and also cancels the shared CountdownClocks, not just this
        // view's timer.
        override fun resetCountdownImmediately() {
            if (!PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    13929,
                    arrayOf<Class<*>>()
                ).isSupported
            ) {
                if (mSmsCodeView != null) {
                    mSmsCodeView!!.resetVerifyBtnImmediately()
                }
                CountdownClocks.cancel()
            }
        }
    }

    companion object {
        /**
         * Null by default, so every guarded method runs its own body unless a redirect is
         * assigned.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        this.referenceId = referenceId
    }
}
