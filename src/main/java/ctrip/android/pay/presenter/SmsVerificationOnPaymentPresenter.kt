/*
 * Drives the SMS-code step shown during card payment. On attach it logs the page, sets up the
 * title close button, then wires the content view (confirm button, SMS button with countdown,
 * lost-SMS link) and either sends a first code or resumes a running countdown. Sending goes
 * through a new SmsSendPresenter that reports back via mSmsViewRole, while payment goes through a
 * LightCardPaymentPresenter, created once, that reports back via mSubmitPayViewRole. The lost-SMS
 * path shows a server-text dialog and can end in the multi-verification page or a
 * phone-modification half screen whose result restarts sending. Most methods first call
 * PatchProxy.proxy and, when it reports isSupported, return at once (with its result where one is
 * due) without running their body.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.presenter.HandlePointPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.common.util.CountdownClocks
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment
import ctrip.android.pay.business.risk.verify.sms.SecondaryVerifyInputView
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.utils.PayCallUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.PromptDialog
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.LightCardPaymentPresenter
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardViewPageModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.NetworkStateUtil

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Sms verification on payment presenter class.
 *
 * @property mCacheBean The business data.
 * @property mCardModel The page model of the selected card.
 */
class SmsVerificationOnPaymentPresenter(
    val mCacheBean: PaymentCacheBean? = null,
    private val mCardModel: CardViewPageModel?
) : CommonPresenter<IMultiVerifyView>(), IVCodeClearable {
    /**
     * Phone text used in the lost-SMS dialog's "{0}" slot. setSmsCodeSendReminder sets it to the
     * starred card number; after a successful phone change it becomes the raw new number instead.
     */
    private var showPhone = ""

    /*计算积分*/
    private var mHandlePointPresenter: HandlePointPresenter? = null

    /**
     * View role given to every SmsSendPresenter created in onStartLoading; it turns send outcomes
     * into changes to this presenter's view, the shared CountdownClocks and the pay presenter's
     * resend flag.
     */
    private val mSmsViewRole: ISmsViewRole = object : ISmsViewRole {
        override fun clearSmsCode(isClearReferenceCode: Boolean) {

            // The Boolean argument is passed to PatchProxy as byte 1 or 0; other Boolean-taking
            // methods below do the same.
            if (PatchProxy.proxy(
                    arrayOf<Any>(if (isClearReferenceCode) 1.toByte() else 0.toByte()),
                    this,
                    changeQuickRedirect,
                    false,
                    20808,
                    arrayOf(
                        Boolean::class.java
                    )
                ).isSupported
            ) {
                return
            }
            // The typed code is always cleared. Only when asked does clearReferenceID run as well,
            // which empties referenceID and marks that a fresh code must be sent.
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.inputAgency?.setText("")
            if (isClearReferenceCode) {
                this@SmsVerificationOnPaymentPresenter.clearReferenceID()
            }
        }

        // Falls through to the context of the fragment held by the currently attached view.
        override fun getContext(): Context {
            val result = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20810,
                arrayOf()
            )
            if (result.isSupported) {
                return result.result as Context
            }
            val view = this@SmsVerificationOnPaymentPresenter.view
            return view?.getFragment()?.context!!
        }

        // Empty: this role never moves focus to a card input.
        override fun requestCardInputFocusIfNeeded() {
        }

        // Puts the SMS button back to its idle state and stops the shared clock, so a later
        // continueShowCountdownNum call can find no running countdown to resume.
        override fun resetCountdownImmediately() {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20811,
                    arrayOf()
                ).isSupported
            ) {
                return
            }
            // Passing true also turns off the SMS loading indicator, which resetSms leaves alone
            // by default.
            this@SmsVerificationOnPaymentPresenter.resetSms(true)
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.reset()
            CountdownClocks.cancel()
        }

        // Runs once a code has been sent: stops loading, starts the button's countdown and the
        // shared clock, and records that no resend is needed.
        override fun startCountdown() {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20806,
                    arrayOf()
                ).isSupported
            ) {
                return
            }
            this@SmsVerificationOnPaymentPresenter.view?.smsLoading(false)
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.startCountdown(false)
            // If no payment has been submitted yet, mPayPresenter is null and the flag is not
            // stored anywhere; submitPaymentWithoutVerifyCode later derives it from referenceID
            // instead.
            this@SmsVerificationOnPaymentPresenter.mPayPresenter?.mNeedResendSmsCode = false
            CountdownClocks.start()
        }

        // Only a RichVerifyHalfFragment has a willClose flag; any other view type is left
        // unchanged.
        override fun notifyWillClose() {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20814,
                    arrayOf()
                ).isSupported
            ) {
                return
            }
            val tempFragment = this@SmsVerificationOnPaymentPresenter.view
            if (null != tempFragment && tempFragment is RichVerifyHalfFragment) {
                tempFragment.willClose = true
            }
        }

        // Forwarded straight to the view's callback, which decides whether card info is verified
        // again.
        override fun setCardInfo2Update(reverifyCardInfo: Boolean) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(if (reverifyCardInfo) 1.toByte() else 0.toByte()),
                    this,
                    changeQuickRedirect,
                    false,
                    20812,
                    arrayOf(
                        Boolean::class.java
                    )
                ).isSupported
            ) {
                return
            }
            this@SmsVerificationOnPaymentPresenter.view?.callback()?.setCardInfo2Update(
                reverifyCardInfo
            )
        }

        // The bank prompt is requested with the current activity and a change-pay-type callback
        // before the half-screen fragments are removed, so the fragment is still reachable when
        // its activity is read.
        override fun associateWithBank(msg: String?, bankCode: String?) {
            if (PatchProxy.proxy(
                    arrayOf(msg, bankCode),
                    this,
                    changeQuickRedirect,
                    false,
                    20805,
                    arrayOf(
                        String::class.java,
                        String::class.java
                    )
                ).isSupported
            ) {
                return
            }
            PayCallUtil.showBankPrompt(
                this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.activity,
                msg,
                this@SmsVerificationOnPaymentPresenter.view?.callback()?.callbackOfChangingPayType()
            )

            // Removes every half-screen fragment from the fragment's manager; nothing happens when
            // the view or fragment is gone.
            removeHalfScreenAllFragment(this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.fragmentManager)
        }

        // Forwards to the view callback's card-list navigation.
        override fun goToCardsFragment() {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20813,
                    arrayOf()
                ).isSupported
            ) {
                return
            }
            this@SmsVerificationOnPaymentPresenter.view?.callback()?.goToCardsFragment()
        }

        // The half-screen home is hidden first, then message, discounts and result code go
        // unchanged to the view callback's alert.
        override fun showDiscountAlert(
            msg: CharSequence?,
            discounts: ArrayList<PDiscountInformationModel>?,
            result: Int?
        ) {
            if (PatchProxy.proxy(
                    arrayOf(msg, discounts, result),
                    this,
                    changeQuickRedirect,
                    false,
                    20809,
                    arrayOf(
                        CharSequence::class.java,
                        ArrayList::class.java,
                        Int::class.javaObjectType
                    )
                ).isSupported
            ) {
                return
            }
            val tempFragment = this@SmsVerificationOnPaymentPresenter.view?.getFragment()
            hideHalfHomeFragment(tempFragment?.fragmentManager)
            this@SmsVerificationOnPaymentPresenter.view?.callback()?.showDiscountAlert(
                msg, discounts, result
            )
        }

        // Hiding progress reuses resetCountdownImmediately, so it also resets the SMS button and
        // cancels the shared countdown.
        override fun hideProgressCircle() {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20807,
                    arrayOf()
                ).isSupported
            ) {
                return
            }
            this.resetCountdownImmediately()
        }
    }

    /**
     * View role attached to the pay presenter. Each member reads this presenter's view at call
     * time, so after detach they return null or do nothing rather than touching an old view.
     */
    private val mSubmitPayViewRole: LightCardPaymentPresenter.ViewRole =
        object : LightCardPaymentPresenter.ViewRole {
            override fun callback(): RichVerificationCallback? {
                val result = PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20815,
                    arrayOf()
                )
                if (result.isSupported) {
                    return result.result as RichVerificationCallback?
                }
                // The callback is looked up afresh on each call, never cached.
                return this@SmsVerificationOnPaymentPresenter.view?.callback()
            }

            override fun getDiscount(): PDiscountInformationModel? {
                val result = PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20816,
                    arrayOf()
                )
                if (result.isSupported) {
                    return result.result as PDiscountInformationModel?
                }
                // Discount is whatever the view callback holds at the moment of the call.
                return this@SmsVerificationOnPaymentPresenter.view?.callback()?.getCurrentDiscount()
            }

            override fun getFragment(): Fragment? {
                val result = PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    20817,
                    arrayOf()
                )
                if (result.isSupported) {
                    return result.result as Fragment?
                }
                // Null when no view is attached.
                return this@SmsVerificationOnPaymentPresenter.view?.getFragment()
            }

            // Payment itself is run by the view callback; directPay is passed through unchanged.
            override fun pay(directPay: Boolean) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(if (directPay) 1.toByte() else 0.toByte()),
                        this,
                        changeQuickRedirect,
                        false,
                        20818,
                        arrayOf(
                            Boolean::class.java
                        )
                    ).isSupported
                ) {
                    return
                }
                this@SmsVerificationOnPaymentPresenter.view?.callback()?.pay(directPay)
            }


            // Point calculation is likewise delegated to the view callback.
            override fun calcPointAmount() {
                if (PatchProxy.proxy(
                        arrayOf(),
                        this,
                        changeQuickRedirect,
                        false,
                        20819,
                        arrayOf()
                    ).isSupported
                ) {
                    return
                }
                this@SmsVerificationOnPaymentPresenter.view?.callback()?.calcPointAmount()
            }
        }

    /**
     * Created on the first submitPaymentWithoutVerifyCode and then reused. Its mNeedResendSmsCode
     * is written by startCountdown (false), clearReferenceID (true) and each submit (from
     * referenceID), and read by submitPayment for logging.
     */
    private var mPayPresenter: LightCardPaymentPresenter? = null

    /**
     * Replaced by a new instance every time sending starts; detachView detaches whichever instance
     * is current.
     */
    private var mSmsSendPresenter: SmsSendPresenter? = null

    /**
     * Builds the screen in a fixed order: title, lost-SMS link, confirm button, statement, SMS
     * button callbacks and click handler, lost-SMS handler. sendSmsAutoIfNeeded comes last because
     * its simulated click needs the SMS button's click listener already set.
     */
    private fun initViews() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20770,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        this@SmsVerificationOnPaymentPresenter.view?.getRootView()?.titleView?.setTitle(
            PayResourcesUtil.getString(ctrip.android.pay.R.string.pay_messager_title)
        )
        // The lost-SMS link is made visible here; its click handler is set later in lossSms.
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.payTvLossSms?.visibility = View.VISIBLE
        // Confirm tap: logs the submit action, then submits the code read from the tapped view's
        // tag. A tag that is null or not a String gives submitPayment a null code.
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.tvOk?.setOnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf(this@SmsVerificationOnPaymentPresenter, v),
                    null,
                    changeQuickRedirect,
                    true,
                    20788,
                    arrayOf(SmsVerificationOnPaymentPresenter::class.java, View::class.java)
                ).isSupported
            ) {
                return@setOnClickListener
            }
            mCacheBean?.apply {
                PayLogUtil.payLogAction(
                    "c_pay_show_otp_submit",
                    LogTraceViewModel(
                        orderInfoModel?.payOrderCommModel?.orderId,
                        orderInfoModel.payOrderCommModel.requestId,
                        busType,
                        orderInfoModel?.payOrderCommModel?.merchantId,
                        orderInfoModel?.payOrderCommModel?.payToken
                    )
                )
            }
            // submitPayment stores the code and then pays through the shared pay presenter.
            this@SmsVerificationOnPaymentPresenter.submitPayment(v?.tag as? String)
        }

        // Also sets showPhone, which the lost-SMS dialog reads later.
        setSmsCodeSendReminder()
        // The SmsButton reports start, each countdown tick and cancel through this callback.
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.setCallback(object :
            SmsButton.SmsSendCallback {
            // Points are recalculated before the current discount is read, and that discount is
            // what the new SmsSendPresenter is built with, along with the cache bean, card model
            // and its operation type.
            override fun onStartLoading(smsButton: SmsButton?) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton),
                        this,
                        changeQuickRedirect,
                        false,
                        20802,
                        arrayOf(
                            SmsButton::class.java
                        )
                    ).isSupported
                ) {
                    return
                }
                this@SmsVerificationOnPaymentPresenter.view?.callback()?.calcPointAmount()
                mSmsSendPresenter = SmsSendPresenter(
                    this@SmsVerificationOnPaymentPresenter.view?.callback()?.getCurrentDiscount(),
                    mCacheBean,
                    mCardModel,
                    mCardModel?.operateEnum
                )
                // Attached before sendSmsCode so that results arrive at mSmsViewRole and not at a
                // presenter with no view.
                mSmsSendPresenter?.attachView(mSmsViewRole)
                mSmsSendPresenter?.sendSmsCode()
                this@SmsVerificationOnPaymentPresenter.view?.smsLoading(true)
            }

            // countdown 0 ends the cycle: the label goes back to the re-get text and the loading
            // state is left as it is.
            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton, countdown),
                        this,
                        changeQuickRedirect,
                        false,
                        20803,
                        arrayOf(
                            SmsButton::class.java,
                            Int::class.javaPrimitiveType
                        )
                    ).isSupported
                ) {
                    return
                }
                if (countdown == 0) {
                    this@SmsVerificationOnPaymentPresenter.resetSms()
                    return
                }
                // The label is the re-get text plus " %ss"; for countdown 45 that is the re-get
                // text followed by " 45s".
                this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.setText(String.format(
                    PayResourcesUtil.getString(ctrip.android.pay.R.string.pay_re_get_verify_code) + " %ss",
                    countdown
                ))
            }

            // Cancelling resets the label and hides loading, like resetCountdownImmediately but
            // without touching the clock.
            override fun onCancel(smsButton: SmsButton?) {
                if (PatchProxy.proxy(
                        arrayOf(smsButton),
                        this,
                        changeQuickRedirect,
                        false,
                        20804,
                        arrayOf(
                            SmsButton::class.java
                        )
                    ).isSupported
                ) {
                    return
                }
                this@SmsVerificationOnPaymentPresenter.resetSms(true)
            }
        })
        // SMS button tap, real or simulated by callOnClick: with a network it starts the button's
        // loading, otherwise it only shows a toast. The reacquire action is logged in both cases.
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.setOnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf(this@SmsVerificationOnPaymentPresenter, v),
                    null,
                    changeQuickRedirect,
                    true,
                    20789,
                    arrayOf(SmsVerificationOnPaymentPresenter::class.java, View::class.java)
                ).isSupported
            ) {
                return@setOnClickListener
            }
            if (NetworkStateUtil.checkNetworkState()) {
                this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.startLoading()
            } else {
                CommonUtil.showToast(PayResourcesUtil.getString(ctrip.android.pay.R.string.pay_network_not_available_sms))
            }
            mCacheBean?.apply {
                PayLogUtil.payLogAction(
                    "c_pay_show_otp_reacquire",
                    LogTraceViewModel(
                        orderInfoModel?.payOrderCommModel?.orderId,
                        orderInfoModel.payOrderCommModel.requestId,
                        busType,
                        orderInfoModel?.payOrderCommModel?.merchantId,
                        orderInfoModel?.payOrderCommModel?.payToken
                    )
                )
            }
        }

        // Lost-SMS handler first, then the automatic send or countdown resume.
        lossSms()
        sendSmsAutoIfNeeded()
    }

    /**
     * hideLoading defaults to false, so a countdown reaching zero restores the label without
     * changing the loading indicator; cancel and reset paths pass true.
     */
    private fun resetSms(hideLoading: Boolean = false) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (hideLoading) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                20767,
                arrayOf(
                    Boolean::class.java
                )
            ).isSupported
        ) {
            return
        }
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.setText(
            PayResourcesUtil.getString(ctrip.android.pay.R.string.pay_re_get_verify_code))
        if (hideLoading) {
            this@SmsVerificationOnPaymentPresenter.view?.smsLoading(false)
        }
    }

    /**
     * Resumes the button countdown from the shared clock when the clock has not finished; returns
     * true if resumed, false otherwise.
     */
    private fun continueShowCountdownNum(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            20775,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!CountdownClocks.isFinished) {
            // Milliseconds are truncated to whole seconds and 2 is added; for example 37500 ms
            // gives 37 + 2 = 39.
            val time: Long = 2 + TimeUnit.MILLISECONDS.toSeconds(CountdownClocks.currentTimeMillis)
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.startCountdown(time.toInt())
            return true
        }
        return false
    }

    /**
     * Shows the lost-SMS dialog from one server text entry holding JSON with title, desc,
     * changeBtn and cancelBtn. When the entry is empty, no dialog is shown.
     */
    private fun handleResponseType() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20773,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        val tempInfo = ViewUtil.checkString(mCacheBean?.getStringFromTextList("31000101-bank-change-phone-info"))
        if (TextUtils.isEmpty(tempInfo)) {
            return
        }
        // If parsing inside customTry fails, tempJson stays null and every optString read below
        // hands null to checkString.
        var tempJson: JSONObject? = null
        with(ViewUtil) {
            this@SmsVerificationOnPaymentPresenter.customTry {
                tempJson = JSONObject(tempInfo)
            }
        }
        val title =
            ViewUtil.checkString(tempJson?.optString("title"))
        val tempTitle = CharsHelper.MultiSpanBuilder().append(
            title,
            StyleSpan(Typeface.BOLD)
        ).build()
        // "{0}" becomes showPhone and "{1}" the card's bank name with all spaces removed; a name
        // "Bank A" is inserted as "BankA".
        val msg =
            ViewUtil.checkString(
                tempJson?.optString("desc")
            ).replace("{0}", ViewUtil.checkString(showPhone))
                .replace(
                    "{1}",
                    ViewUtil.checkString(mCardModel?.selectCreditCard?.bankCardInfo?.name).replace(
                        " ",
                        ""
                    )
                )
        val positiveBtnTitle = ViewUtil.checkString(
            tempJson?.optString("changeBtn")
        )
        val negativeBtnTitle =
            ViewUtil.checkString(
                tempJson?.optString("cancelBtn")
            )
        // Index 0 is the change button and index 1 the cancel button; the click handler relies on
        // this order when it tests which == 0.
        val btnArr: Array<CharSequence> = arrayOf(
            CharsHelper.MultiSpanBuilder().appendAppearance(
                positiveBtnTitle, R.style.pay_text_ffffff_bold
            ).build(),
            CharsHelper.MultiSpanBuilder().append(
                negativeBtnTitle, StyleSpan(Typeface.BOLD)
            ).build()
        )
        // Colours line up with btnArr by index: the change button gets pay_color_006bff and the
        // cancel button gets -1.
        val colorBtnArr = arrayOf(
            PayResourcesUtil.getColor(R.color.pay_color_006bff),
            -1
        )
        // The dialog is built on the activity's fragment manager; when no activity is reachable,
        // nothing is shown.
        this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.activity?.supportFragmentManager?.run {
            PromptDialog.Builder(this)
                .setTitle(tempTitle)
                .setMessage(msg)
                .setGravity(Gravity.START)
                .setItems(btnArr, colorBtnArr) { dialog, which ->
                    if (PatchProxy.proxy(
                            arrayOf(
                                this@SmsVerificationOnPaymentPresenter,
                                dialog,
                                which
                            ),
                            null,
                            changeQuickRedirect,
                            true,
                            20791,
                            arrayOf(
                                SmsVerificationOnPaymentPresenter::class.java,
                                DialogInterface::class.java,
                                Int::class.javaPrimitiveType
                            )
                        ).isSupported
                    ) {
                        return@setItems
                    }
                    // Only the change button leads on to modifyPhone; either button closes the
                    // dialog.
                    if (which == 0) {
                        modifyPhone()
                    }
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The dialog is rebuilt from the text entry on every tap, so it always uses the current
     * showPhone and card name.
     */
    private fun lossSms() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20772,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.payTvLossSms?.setOnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf(this@SmsVerificationOnPaymentPresenter, v),
                    null,
                    changeQuickRedirect,
                    true,
                    20790,
                    arrayOf(SmsVerificationOnPaymentPresenter::class.java, View::class.java)
                ).isSupported
            ) {
                return@setOnClickListener
            }
            handleResponseType()
        }
    }

    /**
     * Handles the change-phone choice. Point handling may take over first; otherwise it either
     * asks the server before changing the phone or goes straight to modifySuccessfully(true).
     */
    private fun modifyPhone() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20771,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        // A missing order ID is logged as 0L; a null requestId or busType turns into the text
        // "null" through Kotlin's nullable toString.
        PayLogUtil.logAction(
            "c_pay_show_otp_modifyphone",
            this.mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L,
            this.mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId.toString(),
            this.mCacheBean?.busType.toString()
        )
        if (PayABTest.isKeyBoardB) {
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.hideKeyboard()
        }
        // A true result means HandlePointPresenter took over, so nothing further runs here.
        if (handlePoint()) {
            return
        }
        // Card info has to be checked again before the phone number can be changed
        val updatePhoneCtrl = this.mCardModel?.selectCreditCard?.inputCtrl_UpdatePhone
        if (updatePhoneCtrl != null && updatePhoneCtrl.cardPolicySubBitMap == 0
            && this.mCardModel?.operateEnum != PayCardOperateEnum.UPDATEPHONE
        ) {
            // Example: a control with cardPolicySubBitMap 0 and operateEnum CHECK goes to the
            // server; the same card already set to UPDATEPHONE, or one with no control or a
            // non-zero bitmap, skips the request.
            sendMobileModificationRequest()
            return
        }
        modifySuccessfully(true)
    }

    /**
     * Asks the server about the used card before a phone change. It does nothing when the cache
     * bean or card model is missing, and shows the modify-phone loading state until a reply comes.
     */
    private fun sendMobileModificationRequest() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20780,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        if (this.mCacheBean == null) return
        if (this.mCardModel == null) return
        this@SmsVerificationOnPaymentPresenter.view?.modifyPhoneLoading(true)
        // Amount is the main order price minus travel money used without service fee, given to
        // toDecimalString; for example 50000 − 12000 = 38000 before formatting.
        val money: String =
            PayAmountUtils.toDecimalString(this.mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue - this.mCacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
        val cardSecondRouteModel =
            UsedCardSecondRoutePresenter.getCardSecondRouteModel(this.mCacheBean)
        val selectCardModel = this.mCacheBean.selectPayInfo.selectCardModel
        PayUsedCardSecondHTTP.sendUsedCardSecondRequest(
            cardSecondRouteModel,
            selectCardModel, "", false, false,
            object : PayHttpCallback<UsedCardSecondResponseType> {
                override fun onSucceed(response: UsedCardSecondResponseType?) {
                    if (PatchProxy.proxy(
                            arrayOf(response),
                            this,
                            changeQuickRedirect,
                            false,
                            20820,
                            arrayOf(
                                UsedCardSecondResponseType::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    this@SmsVerificationOnPaymentPresenter.view?.modifyPhoneLoading(false)
                    // Head code 11 hides the half-screen home and shows a two-button dialog with
                    // the server message. Any other reply, null included, goes straight on to
                    // modifySuccessfully(false).
                    if (response != null && response.head != null && response.head?.code == 11) {
                        hideHalfHomeFragment(this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.activity?.supportFragmentManager)
                        AlertUtils.showExcute(
                            this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.activity,
                            response.head?.message,
                            PayResourcesUtil.getString(
                                ctrip.android.pay.R.string.pay_no_installment_pay
                            ),
                            PayResourcesUtil.getString(
                                ctrip.android.pay.R.string.pay_cancel
                            ),
                            CtripDialogHandleEvent {
                                // First button: brings back the half-screen home, then continues
                                // the phone change as not direct.
                                if (PatchProxy.proxy(
                                        arrayOf(this@SmsVerificationOnPaymentPresenter),
                                        null,
                                        changeQuickRedirect,
                                        true,
                                        20822,
                                        arrayOf(SmsVerificationOnPaymentPresenter::class.java)
                                    ).isSupported
                                ) {
                                    return@CtripDialogHandleEvent
                                }
                                val tempFragment = this@SmsVerificationOnPaymentPresenter.view
                                showHalfHomeFragment(tempFragment?.getFragment()?.activity?.supportFragmentManager)
                                modifySuccessfully(false)
                            },
                            CtripDialogHandleEvent {
                                // Second button: removes every half-screen fragment, which ends
                                // the flow with no phone change.
                                if (PatchProxy.proxy(
                                        arrayOf(this@SmsVerificationOnPaymentPresenter),
                                        null,
                                        changeQuickRedirect,
                                        true,
                                        20823,
                                        arrayOf(SmsVerificationOnPaymentPresenter::class.java)
                                    ).isSupported
                                ) {
                                    return@CtripDialogHandleEvent
                                }
                                val tempFragment = this@SmsVerificationOnPaymentPresenter.view
                                removeHalfScreenAllFragment(tempFragment?.getFragment()?.activity?.supportFragmentManager)
                            },
                            false,
                            ""
                        )
                    } else {
                        modifySuccessfully(false)
                        return
                    }
                }

                // On failure the loading state ends and a retry toast is shown; the user stays on
                // the SMS screen with nothing changed.
                override fun onFailed(error: CTHTTPError<*>?) {
                    if (PatchProxy.proxy(
                            arrayOf(error),
                            this,
                            changeQuickRedirect,
                            false,
                            20821,
                            arrayOf(
                                CTHTTPError::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    this@SmsVerificationOnPaymentPresenter.view?.modifyPhoneLoading(false)
                    CommonUtil.showToast(
                        PayResourcesUtil.getString(
                            ctrip.android.pay.R.string.pay_foundation_net_error_to_retry
                        )
                    )
                }
            }, amount = money)
    }

    /**
     * Adds a space after the 3rd and 7th characters: "12345678901" becomes "123 4567 8901". Longer
     * input gets no further spaces, and null gives an empty string.
     */
    private fun formatPhone(phone: String?): String {
        val result = PatchProxy.proxy(
            arrayOf(phone),
            this,
            changeQuickRedirect,
            false,
            20785,
            arrayOf(
                String::class.java
            )
        )
        if (result.isSupported) {
            return result.result as String
        }
        val tempBuilder = StringBuilder()
        var i = 0
        while (phone != null && i < phone.length) {
            tempBuilder.append(phone.get(i))
            if (i == 2 || i == 6) {
                tempBuilder.append(" ")
            }
            i++
        }
        return tempBuilder.toString()
    }

    /**
     * Opens the phone-modification half screen, prefilled with the card's current number and
     * checked against the cache bean's phone pattern. Its callback restarts SMS sending for the
     * new number.
     */
    private fun go2ModificationPhonePage() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20783,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        val callback = object : RichVerificationCallback() {
            override fun onResult(data: Any?): Boolean {
                val result = PatchProxy.proxy(
                    arrayOf(data),
                    this,
                    changeQuickRedirect,
                    false,
                    20798,
                    arrayOf(Any::class.java)
                )
                if (result.isSupported) {
                    return result.result as Boolean
                }
                // A result that is not a String, or is blank, is accepted with no changes.
                val phone = if (data is String) data
                else
                    null

                if (phone.isNullOrBlank()) {
                    return true
                }
                // Order matters: store the number, show the "modified" statement, clear the input,
                // stop the old countdown, then simulate a send tap so a code goes to the new
                // number. showPhone is updated last.
                this@SmsVerificationOnPaymentPresenter.mCardModel?.bankCardPageModel?.phoneNO = phone
                this@SmsVerificationOnPaymentPresenter.setPhoneModifiedReminder(phone)
                this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.clearText()
                this@SmsVerificationOnPaymentPresenter.mSmsViewRole.resetCountdownImmediately()
                this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.flSmsView?.callOnClick()
                showPhone = phone
                return true
            }
        }
        // Nothing opens when there is no fragment or fragment manager.
        this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.let {
            it.fragmentManager?.let { manager ->
                val halfFragment = RichVerificationHelper.buildPhoneModificationFragment(
                    this@SmsVerificationOnPaymentPresenter.mCardModel?.selectCreditCard?.bankCardInfo?.phoneNum,
                    this@SmsVerificationOnPaymentPresenter.mCacheBean?.phoneRegularExpression, callback
                )
                // With the keyboard test flag on, the screen opens after 300 ms through the
                // content view's postDelayed; otherwise it opens at once.
                if (PayABTest.isKeyBoardB)
                    this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.postDelayed({
                        // In this delayed block the body runs only when PatchProxy does not report
                        // isSupported, the inverse of the early-return form used elsewhere.
                        if (!PatchProxy.proxy(
                                arrayOf(manager, halfFragment),
                                null,
                                changeQuickRedirect,
                                true,
                                20794,
                                arrayOf(FragmentManager::class.java, RichVerifyHalfFragment::class.java)
                            ).isSupported
                        ) {
                            go2HalfFragment(manager, halfFragment)
                        }
                    }, 300L)
                else go2HalfFragment(manager, halfFragment)

            }
        }

    }

    /**
     * Returns true when HandlePointPresenter deals with points itself, which stops modifyPhone.
     */
    private fun handlePoint(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            20781,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Created once, on first use, with the fragment current at that time. Its lambda clears
        // the input text, and its bind-card callback reports points as never checked and passes
        // bind success on to the view callback.
        if (null == mHandlePointPresenter) {
            mHandlePointPresenter = HandlePointPresenter(this@SmsVerificationOnPaymentPresenter.view?.getFragment(),
                {
                    if (!PatchProxy.proxy(
                            arrayOf(this@SmsVerificationOnPaymentPresenter),
                            null,
                            changeQuickRedirect,
                            true,
                            20793,
                            arrayOf(SmsVerificationOnPaymentPresenter::class.java)
                        ).isSupported
                    ) {
                        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.clearText()
                    }
                },
                object : IBindCardCallback {
                    override fun getIsPointChecked(): Boolean {
                        return false
                    }


                    override fun onBindCardSuccess(cardModel: BankCardItemModel?) {
                        if (PatchProxy.proxy(
                                arrayOf(cardModel),
                                this,
                                changeQuickRedirect,
                                false,
                                20799,
                                arrayOf(
                                    BankCardItemModel::class.java
                                )
                            ).isSupported
                        ) {
                            return
                        }
                        this@SmsVerificationOnPaymentPresenter.view?.callback()?.onBindCardSuccess(
                            cardModel?.bankCardInfo
                        )
                    }
                })
        }
        // Uses the cache bean, the callback's point usage and the selected card as they are at
        // call time, even when the presenter was created earlier.
        return mHandlePointPresenter!!.handlePoint(
            this@SmsVerificationOnPaymentPresenter.mCacheBean,
            this@SmsVerificationOnPaymentPresenter.view?.callback()?.pointUsed(),
            this@SmsVerificationOnPaymentPresenter.mCardModel?.selectCreditCard
        )
    }

    /**
     * Sets the card's operation type first, then picks the next screen.
     */
    private fun modifySuccessfully(modifyDirectly: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (modifyDirectly) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                20782,
                arrayOf(
                    Boolean::class.java
                )
            ).isSupported
        ) {
            return
        }
        setOperateEnum(this@SmsVerificationOnPaymentPresenter.mCardModel?.selectCreditCard)
        // With modifyDirectly true, the phone page always opens. With false, it goes to the
        // multi-verification page unless the helper asks for the SMS page, and then the phone page
        // opens. Content height falls back to 0.
        if (!modifyDirectly && !RichVerificationHelper.needJump2SmsVerificationPage(
                this@SmsVerificationOnPaymentPresenter.mCardModel?.operateEnum,
                this@SmsVerificationOnPaymentPresenter.mCardModel?.selectCreditCard,
                false
            )
        ) {
            this@SmsVerificationOnPaymentPresenter.view?.callback()?.go2MultiVerificationPage(this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.getContentHeight() ?: 0)
        } else {
            go2ModificationPhonePage()
        }
    }

    /**
     * With no referenceID, a send tap is simulated. With one, only a still-running countdown is
     * resumed.
     */
    private fun sendSmsAutoIfNeeded() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20774,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        val referenceID: String? = this.mCardModel?.bankCardPageModel?.referenceID
        if (referenceID.isNullOrBlank()) {
            //模拟点击发送验证码
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.run {
                // post defers the tap until the content view's queued work runs, after initViews
                // has returned.
                post {
                    if (PatchProxy.proxy(
                            arrayOf(this),
                            null,
                            changeQuickRedirect,
                            true,
                            20792,
                            arrayOf(
                                SecondaryVerifyInputView::class.java
                            )
                        ).isSupported
                    ) {
                        return@post
                    }
                    // Goes through the SMS button's click listener, so the network check and the
                    // reacquire log both apply.
                    flSmsView.callOnClick()
                }
            }
        } else {
            continueShowCountdownNum()
        }
    }

    /**
     * Set operate enum.
     *
     * 根据modifiedCard的InputCtrl_UpdatePhone字段修改PayCardOperateEnum
     * @param modifiedCard
     */
    private fun setOperateEnum(modifiedCard: BankCardItemModel?) {
        // CHECK only when the card exists, has an update-phone control and that control's
        // cardPolicySubBitMap is 0. A null card, a missing control or a non-zero bitmap all give
        // UPDATEPHONE. When mCardModel is null, nothing is set.
        this@SmsVerificationOnPaymentPresenter.mCardModel?.apply {
            operateEnum = if (null != modifiedCard && null != modifiedCard.inputCtrl_UpdatePhone && modifiedCard.inputCtrl_UpdatePhone.cardPolicySubBitMap == 0) {
                PayCardOperateEnum.CHECK
            } else {
                PayCardOperateEnum.UPDATEPHONE
            }
        }
        // The selected card is given the same value so both models agree; modifyPhone's next check
        // reads the card model's copy.
        this@SmsVerificationOnPaymentPresenter.mCardModel?.selectCreditCard?.operateEnum =
            this@SmsVerificationOnPaymentPresenter.mCardModel?.operateEnum
    }

    /**
     * Statement becomes the success text in pay_color_666666, a space, then the spaced-out number
     * in pay_color_333333.
     */
    private fun setPhoneModifiedReminder(phone: String) {
        if (PatchProxy.proxy(
                arrayOf(phone),
                this,
                changeQuickRedirect,
                false,
                20779,
                arrayOf(
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.setStatement(
            CharsHelper.MultiSpanBuilder()
                .appendForegroundColor(
                    PayResourcesUtil.getString(ctrip.android.pay.R.string.payV2_verify_phone_number_modify_success),
                    ctrip.android.pay.R.color.pay_color_666666
                )
                .appendSpace()
                .appendForegroundColor(formatPhone(phone), ctrip.android.pay.R.color.pay_color_333333).build()
        )
    }

    /**
     * Statement is the sending text followed by the starred card number, and showPhone keeps the
     * same starred form for the lost-SMS dialog.
     */
    private fun setSmsCodeSendReminder() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20778,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        val contentText = StringBuilder()
            .append(PayResourcesUtil.getString(R.string.pay_verify_phone_number_with_sending_sms_code_3))
            .append(PayUtil.showStarForPhoneNO(this.mCardModel?.selectCreditCard?.bankCardInfo?.phoneNum))
            .toString()
        showPhone = PayUtil.showStarForPhoneNO(this.mCardModel?.selectCreditCard?.bankCardInfo?.phoneNum)
        this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.setStatement(contentText)
    }

    /**
     * After this, sendSmsAutoIfNeeded and submitPaymentWithoutVerifyCode both treat referenceID as
     * blank and take the resend path.
     */
    override fun clearReferenceID() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20784,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        this@SmsVerificationOnPaymentPresenter.mPayPresenter?.mNeedResendSmsCode = true
        this@SmsVerificationOnPaymentPresenter.mCardModel?.bankCardPageModel?.referenceID = ""
    }

    /**
     * The base detach runs first, then the send and pay presenters, if created, are detached.
     */
    override fun detachView() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20786,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        super.detachView()
        this@SmsVerificationOnPaymentPresenter.mSmsSendPresenter?.detachView()
        this@SmsVerificationOnPaymentPresenter.mPayPresenter?.detachView()
    }

    /**
     * Logs the page view with an identifier from the activity, or null when no activity is
     * reachable. It then shows close and hides back in the title and builds the content last
     * through initViews.
     */
    override fun onAttach() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20769,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        super.onAttach()
        mCacheBean?.apply {
            PayLogTraceUtil.logPage(
                LogTraceViewModel(
                    orderInfoModel?.payOrderCommModel?.orderId,
                    orderInfoModel.payOrderCommModel.requestId,
                    busType,
                    orderInfoModel?.payOrderCommModel?.merchantId,
                    orderInfoModel?.payOrderCommModel?.payToken
                ),
                "pay_show_otp",
                this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.activity?.let {
                    ViewUtil.findPageviewIdentify(
                        it
                    )
                }
            )
        }
        this@SmsVerificationOnPaymentPresenter.view?.getRootView()?.titleView?.setCloseSvgVisibility(View.VISIBLE)
        this@SmsVerificationOnPaymentPresenter.view?.getRootView()?.titleView?.setBackSvgShow(View.INVISIBLE)
        // Close tap: the fragment handles the close icon, and the cancel action is logged after
        // that.
        this@SmsVerificationOnPaymentPresenter.view?.getRootView()?.titleView?.setCloseSvgClickListener(
            View.OnClickListener { v ->
                if (PatchProxy.proxy(
                        arrayOf(this@SmsVerificationOnPaymentPresenter, v),
                        null,
                        changeQuickRedirect,
                        true,
                        20787,
                        arrayOf(SmsVerificationOnPaymentPresenter::class.java, View::class.java)
                    ).isSupported
                ) {
                    return@OnClickListener
                }
                this@SmsVerificationOnPaymentPresenter.view?.getFragment()?.clickCloseIcon()
                mCacheBean?.run {
                    PayLogUtil.payLogAction(
                        "c_pay_show_otp_cancel",
                        LogTraceViewModel(
                            orderInfoModel?.payOrderCommModel?.orderId,
                            orderInfoModel.payOrderCommModel.requestId,
                            busType,
                            orderInfoModel?.payOrderCommModel?.merchantId,
                            orderInfoModel?.payOrderCommModel?.payToken
                        )
                    )
                }
            })

        initViews()
    }


    fun submitPayment(verifyCode: String?) {
        if (PatchProxy.proxy(
                arrayOf(verifyCode),
                this,
                changeQuickRedirect,
                false,
                20776,
                arrayOf(
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Runs only when the cache bean and its cardViewPageModel exist; otherwise no code is
        // stored and nothing is paid.
        this@SmsVerificationOnPaymentPresenter.mCacheBean?.cardViewPageModel?.apply {
            bankCardPageModel?.verifyCode = verifyCode
            submitPaymentWithoutVerifyCode()
        }
        // Must run after the submit, because it reads the mNeedResendSmsCode value set there.
        // Nothing is logged if no pay presenter has been created.
        mPayPresenter?.let {
            CardUtil.logSmsStrategy(
                true, !verifyCode.isNullOrBlank(),
                !it.mNeedResendSmsCode
            )
        }
    }

    /**
     * Pays using whatever code is already stored. The resend flag is set again from referenceID on
     * every call, replacing any value set by earlier SMS events.
     */
    fun submitPaymentWithoutVerifyCode() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                20777,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        // The pay presenter and its view role are set up only on the first call; later calls reuse
        // them.
        if (mPayPresenter == null) {
            mPayPresenter =
                LightCardPaymentPresenter(this.mCardModel?.selectCreditCard, this.mCacheBean)
            mPayPresenter!!.attachView(mSubmitPayViewRole)
        }
        // Example: referenceID "" or null gives true. If pay() then returns false, the input is
        // cleared so a new code can be typed.
        mPayPresenter!!.mNeedResendSmsCode =
            this@SmsVerificationOnPaymentPresenter.mCardModel?.bankCardPageModel?.referenceID.isNullOrBlank()
        // A true result from pay() shows the common loading state; false with no resend needed
        // leaves the input as it is.
        if (mPayPresenter!!.pay()) {
            this@SmsVerificationOnPaymentPresenter.view?.commonLoading(true)
        } else if (mPayPresenter!!.mNeedResendSmsCode) {
            this@SmsVerificationOnPaymentPresenter.view?.getContentView()?.clearText()
        }
    }

    /**
     * changeQuickRedirect is the shared value passed to every PatchProxy.proxy call in this class;
     * it starts as null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val TAG_DIALOG_POINT = "sms.change.phone.dialog.point"
    }
}
