/*
 * Builds the phone-number and SMS-code form used when setting a password, in a normal or
 * full-screen style. The layout is inflated at construction, but the input views exist only after
 * initContentView builds them from a PaySetPasswordModel, adds them, switches them to the custom
 * keyboard and wires their listeners. Tapping get-code validates the phone, snapshots phone and
 * country code into the model and calls getVerCodeServer. Submit re-validates, requires that same
 * snapshot and then calls onSubmit. A shared text watcher enables submit only while both fields
 * are non-blank.
 */
package ctrip.android.pay.verifycomponent.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.util.CountdownClocks
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayInputMethodWrapper
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.view.PayEditInputView
import ctrip.android.pay.business.view.PaySMSInputView
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.foundation.imm.CtripInputMethodManager
import java.util.concurrent.TimeUnit

// 设置密码的手机号与短信验证码输入，支持普通与全屏样式
class PayVerifyViewGroup @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var topTextView: TextView? = null
    private var phoneView: PayPhoneAndCodeInputView? = null
    private var codeView: PayEditInputView? = null
    private var contentRoot: LinearLayout? = null
    private var submitView: TextView? = null
    private var payFullTitle: TextView? = null
    /**
     * Stays false until initContentView calls setCtripKeyboard(true); until then the show and hide
     * helpers use the system input method.
     */
    private var usedCustomKeyboard: Boolean = false
    /**
     * Built once and attached to both edit fields in initCustomerWhenEnd, so both fields report
     * focus changes through onFocusChanged.
     */
    private val focusListener = OnFocusChangeListener { view: View?, hasFocus: Boolean ->
        onFocusChanged(view, hasFocus)
    }

    /**
     * Called from the submit button with the phone input first and the SMS code second, only after
     * every check in the submit listener has passed.
     */
    var onSubmit: Function2<String?, String?, Unit>? = null
    /**
     * Receives the phone number when the SMS field's get-code button is tapped and the phone check
     * passes.
     */
    var getVerCodeServer: Function1<String, Unit>? = null

    init {
        // Only the static layout exists after construction; phoneView and codeView stay null until
        // initContentView runs, and every later call on them is null-safe.
        initView()
    }

    private fun onFocusChanged(view: View?, hasFocus: Boolean) {

    }

    // 未创建的输入框视为校验通过
    private fun checkPhoneAndCode(): Boolean {
        // The && short-circuits: if the phone check fails, the code check and its toast are
        // skipped, so at most one error toast is shown.
        return (phoneView?.checkInputInfo() ?: true) && (codeView?.checkInputInfo() ?: true)
    }

    /**
     * Resumes the countdown on the SMS button when the shared clock is still running, e.g. after
     * the view is rebuilt.
     */
    fun initSMSTimer() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22016, arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        //如果还有相应的set pass 的短信验证码，设置倒计时
        if (!CountdownClocks.isFinished) {
            // toSeconds truncates, so 58,700 ms becomes 58 and startCountDown receives 60; nothing
            // happens if codeView is not a PaySMSInputView.
            val endTime = TimeUnit.MILLISECONDS.toSeconds(
                CountdownClocks.currentTimeMillis
            ).toInt()
            val bankCode = (codeView as? PaySMSInputView)
            bankCode?.startCountDown(endTime + 2)
        }
    }

    private fun initView() {
        // Each PatchProxy guard returns early when the registered changeQuickRedirect reports the
        // call as supported, letting a Robust patch replace the body.
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22011, arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        // inflate attaches the layout directly to this group, so the findViewById lookups below
        // resolve inside it.
        inflate(context, R.layout.pay_verify_phone_or_sms_layout, this)
        topTextView = findViewById(R.id.pay_verify_title)
        contentRoot = findViewById(R.id.pay_verify_content)
        submitView = findViewById(R.id.pay_verify_submit)
        payFullTitle = findViewById(R.id.pay_fullpage_title)
    }

    fun initContentView(model: PaySetPasswordModel?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(model), this, changeQuickRedirect, false, 22012, arrayOf(
                    PaySetPasswordModel::class.java
                )
            ).isSupported
        ) {
            return
        }
        // A null model builds nothing, so the group shows only its static layout and the submit
        // checks treat the missing inputs as valid.
        model ?: return
        phoneView = buildPhoneView(model)
        codeView = buildSMSView(model)
        // full page 的title显示样式和普通的title样式不同
        if (model.initModel?.isFullScreen == true) {
            payFullTitle?.visibility = View.VISIBLE
            topTextView?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            topTextView?.let {
                // bottomMargin is an extension that with(PayViewUtil) brings into scope; in full
                // screen the centred title also gets extra space below it.
                with(PayViewUtil) { it.bottomMargin =
                    PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_40)
                }
            }
        } else {
            payFullTitle?.visibility = View.GONE
            topTextView?.gravity = Gravity.START
        }

        val linearLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        linearLayoutParams.topMargin =
            PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_39dp)
        // Both views share one LayoutParams instance, so each is placed with the same 39dp top
        // margin.
        contentRoot?.addView(phoneView, linearLayoutParams)
        contentRoot?.addView(codeView, linearLayoutParams)
        // The country-code picker is set up only when the model asks for it; the model's code is
        // passed through ViewUtil.checkString with "86" as the fallback argument.
        if (model.getShowCountryCode()) {
            (phoneView as? PayPhoneAndCodeInputView)?.apply {
                initView1()
                setCountryCode(ViewUtil.checkString(model.countryCode, "86"))
                getCountryCodeListenet = CountryCodeChangeListener(model, this@PayVerifyViewGroup)
            }
        }
        // This must run after both input views exist, because it configures their inner edit
        // texts; it comes before the watchers and click handlers are attached.
        setCtripKeyboard(true)//使用自定义键盘。
        initCustomerWhenEnd(model)

    }

    /**
     * When a country code is picked, it is stored in the model before the phone is re-checked,
     * because the phone rule reads model.countryCode to decide between the domestic and the
     * length-only check.
     */
    private class CountryCodeChangeListener(
        private val model: PaySetPasswordModel,
        private val group: PayVerifyViewGroup
    ) :
        Function1<String, Unit> {
        override fun invoke(code: String) {
            if (PatchProxy.proxy(
                    arrayOf(code), this, changeQuickRedirect, false, 22035, arrayOf(
                        String::class.java
                    )
                ).isSupported
            ) {
                return
            }
            model.countryCode = code
            group.phoneView?.checkInputInfo()
        }
    }


    private fun buildPhoneView(model: PaySetPasswordModel?): PayPhoneAndCodeInputView? {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(model), this, changeQuickRedirect, false, 22014, arrayOf(
                PaySetPasswordModel::class.java
            )
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as PayPhoneAndCodeInputView?
        }
        val builder = PayPhoneAndCodeInputView.PayPhoneAndCodeInputBuilder()
        // The short hint is used only when a model exists and isFullScreen is exactly false; a
        // null model, a null initModel or full screen all fall back to pay_phone_number.
        val hint = if (model != null && model.initModel?.isFullScreen == false)
            R.string.pay_phone_number_hint else R.string.pay_phone_number
        return builder
            .setEditHint(PayResourcesUtil.getString(hint))
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setCheckRule {
                val ruleResult = PatchProxy.proxy(
                    arrayOf<Any?>(it), this, changeQuickRedirect, false, 22031, arrayOf(
                        String::class.java
                    )
                )
                if (ruleResult.isSupported) {
                    return@setCheckRule ruleResult.result as Boolean
                }
                when {
                    TextUtils.isEmpty(it) -> {
                        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_no_phone_no))
                        return@setCheckRule false
                    }
                    // The when branches stop at the first true condition. For "86", "+86" or an
                    // empty or null code, CardInforUtil alone decides. For any other code, only a
                    // length above 20 is rejected, e.g. code "1" with 21 digits fails, but code
                    // "86" with 21 digits goes only to CardInforUtil.
                    isInternalPhone(model?.countryCode) -> {
                        if (CardInforUtil.checkPhoneNO(it, "").errorInfoResId != -1) {
                            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_incorrect_phone_no1))
                            return@setCheckRule false
                        }
                    }
                    ViewUtil.checkString(it).length > 20 -> {
                        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_incorrect_phone_no1))
                        return@setCheckRule false
                    }
                }
                true
            }.setEditDefaultText(ViewUtil.checkString(model?.safePhone))
            .build(context) as? PayPhoneAndCodeInputView
    }

    private fun isInternalPhone(code: String?): Boolean {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(code),
            this,
            changeQuickRedirect,
            false,
            22013,
            arrayOf(String::class.java)
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // A null code counts as domestic too, because TextUtils.isEmpty(null) is true.
        return TextUtils.equals(code, "86") || TextUtils.equals(code, "+86") || TextUtils.isEmpty(
            code
        )
    }

    private fun buildSMSView(model: PaySetPasswordModel?): PayEditInputView? {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(model), this, changeQuickRedirect, false, 22015, arrayOf(
                PaySetPasswordModel::class.java
            )
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as PayEditInputView?
        }
        // The SMS field accepts at most six digits and is validated by VerifyCodeCheckRule, which
        // shows its own toast on failure.
        val builder = PaySMSInputView.PaySMSInputBuilder()
        val hint = if (model != null && model.initModel?.isFullScreen == false)
            R.string.pay_verify_code_hint else R.string.verify_code
        return builder
            .setEditHint(PayResourcesUtil.getString(hint))
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setMaxLength(6)
            .setCheckRule(VerifyCodeCheckRule)
            .build(context)?.apply {
                (this as? PaySMSInputView)?.setTimeBtnClickListener {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(this@PayVerifyViewGroup, model, it), null, changeQuickRedirect, true, 22025,
                            arrayOf(
                                PayVerifyViewGroup::class.java, PaySetPasswordModel::class.java, View::class.java
                            )
                        ).isSupported
                    ) {
                        return@setTimeBtnClickListener
                    }
                    // A phone that fails its check stops here, so no trace is logged, no snapshot
                    // is stored and no code is requested.
                    if (phoneView?.checkInputInfo() == false) {
                        return@setTimeBtnClickListener
                    }
                    PayLogUtil.logTrace(
                        "c_pay_sphonesms_retrieve",
                        PayPasswordUtil.passwordExtentionLogInfo(model)
                    )
                    val phoneNo = phoneView?.getInputInfo() ?: ""
                    val countryCode = ViewUtil.checkString(phoneView?.selectCountryCode, "86")
                    // This phone and country-code pair is the snapshot the submit handler compares
                    // against, so a code stays usable only for the number it was sent to.
                    model?.phoneAndCodeMap = Pair(phoneNo, countryCode)
                    getVerCodeServer?.invoke(phoneNo)
                }
            } as? PaySMSInputView

    }


    /**
     * Wires the text watchers, focus listeners and click handlers; it needs both views already
     * built and the model that the handlers read and update.
     */
    private fun initCustomerWhenEnd(model: PaySetPasswordModel?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(model), this, changeQuickRedirect, false, 22017, arrayOf(
                    PaySetPasswordModel::class.java
                )
            ).isSupported
        ) {
            return
        }
        phoneView?.payEditText?.apply {
            this.setEditorWatchListener(object : CustomTextWatcher() {
                private var text: String? = null
                override fun afterTextChanged(s: Editable?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(s), this, changeQuickRedirect, false, 22037,
                            arrayOf(Editable::class.java)
                        ).isSupported
                    ) {
                        return
                    }
                    // When the field holds a masked number and a character was captured in
                    // onTextChanged, the whole content is replaced by that character. For example,
                    // with safePhone "138****5678", typing "9" leaves just "9". An edit that
                    // captured nothing, such as a deletion, still resets the content to
                    // ViewUtil.checkString(null).
                    s?.toString()?.let {
                        if (it.contains("*")) {
                            s.clear()
                            s.append(ViewUtil.checkString(text))
                            text = null                                 // 输入框含 * 遮罩时，清空并只保留新输入的字符
                        }
                    }
                    // The base watcher runs after the rewrite, so the submit button reflects the
                    // final field content.
                    super.afterTextChanged(s)
                    // Storing every change keeps safePhone as the baseline for the length
                    // comparison in onTextChanged.
                    model?.safePhone = s.toString()
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)),
                            this,
                            changeQuickRedirect,
                            false,
                            22038,
                            arrayOf(
                                CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    super.onTextChanged(s, start, before, count)
                    s?.toString()?.let {
                        if (it.contains("*")) {
                            // Only a grow in length while the mask is present captures a
                            // character, taken at the insertion index start; for a multi-character
                            // paste only the first character is kept.
                            if (s.length > ViewUtil.checkString(model?.safePhone).length) {
                                text = s.toString().toCharArray()[start].toString()
                            }
                        }
                    }
                }
            })
            onFocusListen = focusListener
        }
        codeView?.payEditText?.apply {
            this.setEditorWatchListener(object : CustomTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(s), this, changeQuickRedirect, false, 22039, arrayOf(
                                Editable::class.java
                            )
                        ).isSupported
                    ) {
                        return
                    }
                    super.afterTextChanged(s)
                    // Six digits is the SMS field's maximum length, so reaching it hides the
                    // keyboards of both fields.
                    if (s?.length == 6) {
                        this@PayVerifyViewGroup.hideKeyboard()
                    }
                }
            })
            onFocusListen = focusListener
        }
        // Tapping either container moves the keyboard: the other field's keyboard is hidden before
        // this field's is shown.
        phoneView?.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 22026, arrayOf(
                        PayVerifyViewGroup::class.java, View::class.java
                    )
                ).isSupported
            ) {
                return@setOnClickListener
            }
            hideEditKeyboard(codeView?.payEditText)
            showEditKeyboard(phoneView?.payEditText)
        }
        codeView?.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 22027, arrayOf(
                        PayVerifyViewGroup::class.java, View::class.java
                    )
                ).isSupported
            ) {
                return@setOnClickListener
            }
            hideEditKeyboard(phoneView?.payEditText)
            showEditKeyboard(codeView?.payEditText)
        }
        submitView?.setOnClickListener {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(model, this, it), null, changeQuickRedirect, true, 22028, arrayOf(
                        PaySetPasswordModel::class.java, PayVerifyViewGroup::class.java, View::class.java
                    )
                ).isSupported
            ) {
                return@setOnClickListener
            }
            PayLogUtil.logTrace(
                "c_pay_sphoneset_next", PayPasswordUtil.passwordExtentionLogInfo(
                    model
                )
            )
            // The submit checks run in order: input validity, then the phone snapshot, then the
            // country-code snapshot. For example, if a code was requested for 13800000000 and the
            // field now reads 13900000000, the phone-changed toast is shown. If no code was ever
            // requested, the snapshot is null, so the phone-changed branch always blocks submit.
            if (!checkPhoneAndCode()) {
                PayLogUtil.payLogDevTrace("o_pay_setpassword_sms_illegeal")
                return@setOnClickListener
            }
            val inputInfo = phoneView?.getInputInfo() ?: ""
            if (model?.phoneAndCodeMap?.first != inputInfo) {
                PayLogUtil.payLogDevTrace("o_pay_setpassword_phone_changed")
                CommonUtil.showToast(
                    PayResourcesUtil.getString(R.string.pay_set_password_phone_changed)
                )
                return@setOnClickListener
            }
            val countryCode = phoneView?.selectCountryCode
            if (model?.phoneAndCodeMap?.second != countryCode) {
                PayLogUtil.payLogDevTrace("o_pay_setpassword_countrycode_changed")
                CommonUtil.showToast(
                    PayResourcesUtil.getString(R.string.pay_set_password_countrtcode_changed)
                )
                return@setOnClickListener
            }
            onSubmit?.invoke(phoneView?.getInputInfo(), codeView?.getInputInfo())
        }
    }

    /**
     * Called from the shared text watcher after each change, and public so callers can also set
     * the state directly; each call is traced.
     */
    fun setSubmitEnable(enable: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (enable) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                22024,
                arrayOf(java.lang.Boolean.TYPE)
            ).isSupported
        ) {
            return
        }
        submitView?.isEnabled = enable
        PayLogUtil.payLogDevTrace(
            "o_pay_verify_view_btn_isEnable",
            "enable = $enable"
        )
    }

    /**
     * Returns null when the code view has not been built or is not a PaySMSInputView.
     */
    fun getCodeView() = codeView as? PaySMSInputView

    fun showKeyboard() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22018, arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        // Only the phone field is focused here; the code field gets its keyboard from a tap on its
        // container.
        showEditKeyboard(phoneView?.payEditText)
    }

    /**
     * The three flags are set only when the inner edit text is a PayNumberKeyboardEditText. The
     * keyboard choice is passed on for any PayEditText, using the usedCustomKeyboard value already
     * stored by setCtripKeyboard.
     */
    private fun initEditKeyboardParam(edit: PayEditText?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(edit), this, changeQuickRedirect, false, 22023, arrayOf(
                    PayEditText::class.java
                )
            ).isSupported
        ) {
            return
        }
        (edit?.getmEditText() as? PayNumberKeyboardEditText)?.needShieldFocus = true
        (edit?.getmEditText() as? PayNumberKeyboardEditText)?.needPreventBack = true
        (edit?.getmEditText() as? PayNumberKeyboardEditText)?.dissmissUnFoucus = true
        edit?.setCtripKeyboard(usedCustomKeyboard, 1, null)
    }

    fun hideKeyboard() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22019, arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        this.isFocusableInTouchMode = true
        // Both fields are hidden, so the call works whichever field currently shows a keyboard.
        hideEditKeyboard(phoneView?.payEditText)
        hideEditKeyboard(codeView?.payEditText)
    }

    private fun hideEditKeyboard(edit: PayEditText?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(edit), this, changeQuickRedirect, false, 22021, arrayOf(
                    PayEditText::class.java
                )
            ).isSupported
        ) {
            return
        }
        // The same flag chooses between the system input method and the custom keyboard, matching
        // the path showEditKeyboard takes.
        if (!usedCustomKeyboard) {
            CtripInputMethodManager.hideSoftInput(edit?.getmEditText())
            return
        }
        (edit?.getmEditText() as? PayNumberKeyboardEditText)?.hideCustomerKeyboard()
    }

    private fun showEditKeyboard(edit: PayEditText?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(edit), this, changeQuickRedirect, false, 22020, arrayOf(
                    PayEditText::class.java
                )
            ).isSupported
        ) {
            return
        }
        if (!usedCustomKeyboard) {//不使用自定义键盘时用系统输入法
            PayInputMethodWrapper.showSoftInput(edit?.getmEditText())
            return
        }
        // Focus is requested first and the custom keyboard shown afterwards; the system input
        // method path skips the explicit request.
        edit?.getmEditText()?.requestFocus()
        (edit?.getmEditText() as? PayNumberKeyboardEditText)?.showCtripKeyboard()
    }


    private fun setCtripKeyboard(usedCustomKeyboard: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (usedCustomKeyboard) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                22022,
                arrayOf(java.lang.Boolean.TYPE)
            ).isSupported
        ) {
            return
        }
        // The flag is stored before the edit texts are configured, because initEditKeyboardParam
        // reads it and the show and hide helpers branch on it later.
        this.usedCustomKeyboard = usedCustomKeyboard
        initEditKeyboardParam(phoneView?.payEditText)
        initEditKeyboardParam(codeView?.payEditText)
    }


    /**
     * The inner class reads both fields whichever one changed, so either field's edits update the
     * submit state. Subclasses must call super.afterTextChanged to keep this working.
     */
    open inner class CustomTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(s), this, changeQuickRedirect, false, 22030, arrayOf(
                        Editable::class.java
                    )
                ).isSupported
            ) {
                return
            }
            val phoneNum = phoneView?.payEditText?.editorText
            val code = codeView?.payEditText?.editorText
            // Whitespace-only input counts as empty, e.g. a phone number with a code of "   "
            // leaves submit disabled, as does a missing view.
            val enable = phoneNum?.isNotBlank() == true && code?.isNotBlank() == true
            setSubmitEnable(enable)
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Shared by every PatchProxy guard in this class; the guards and the shown code never assign
     * it, so it stays null unless a patch sets it.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
