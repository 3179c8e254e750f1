/*
 * Shows a payment risk-verification input that takes either a phone number or a six-digit SMS
 * code, and reports each change through OnInputChangedListener. A caller first calls
 * setInputStyle, which builds the matching views, creates the real EditText and attaches the text
 * rule and touch listeners for that style. In SMS mode a hidden 1x1 field holds the text and six
 * SmsCodeView boxes mirror it digit by digit. In phone mode the visible field is formatted and
 * paired with a clear icon. The keyboard flag picks the system soft keyboard or the custom number
 * keyboard throughout.
 */
package ctrip.android.pay.business.risk.verify.sms

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.keyboard.PayInputMethodWrapper
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.utils.PaySmsInputTimeUtils
import ctrip.android.pay.business.utils.SmsCodeUtil
import ctrip.android.pay.business.view.SmsCodeView
import ctrip.android.pay.foundation.text.PhoneFormatWatcher
import ctrip.android.pay.foundation.text.PhoneNoFilter
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * The keyboard flag is fixed at construction: true uses a plain EditText with the system input
 * method, false uses PayNumberKeyboardEditText and adds the clipboard paste popup.
 */
class SecondaryVerifyInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    val keyboard: Boolean = false
) : LinearLayout(context, attrs, defStyle) {

    /**
     * These views are looked up in the layout inflated by init, so they can only be read after
     * construction.
     */
    val tvStatement: TextView by PayButterKnife.bindView(this, R.id.tv_scdy_verify_statement)
    private val llInputContainer: LinearLayout by PayButterKnife.bindView(this, R.id.ll_scdy_verify_input_container)
    val flSmsView: SecondarySmsView by PayButterKnife.bindView(this, R.id.fl_scdy_verify_sms)
    val tvRemind: TextView by PayButterKnife.bindView(this, R.id.tv_scdy_verify_remind)
    val tvOk: TextView by PayButterKnife.bindView(this, R.id.tv_scdy_verify_ok)
    val payTvLossSms: TextView by PayButterKnife.bindView(this, R.id.pay_tv_loss_sms)

    private var mInputStyle = 0
    private var svgClear: SVGImageView? = null
    private var mOnInputChangedListener: OnInputChangedListener? = null
    /**
     * Stays null until setInputStyle runs, so every method here reaches it through a safe call and
     * does nothing before then.
     */
    var inputAgency: EditText? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_secondary_verify_phone_or_sms_layout, this)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_ffffff))
    }

    /**
     * The icon starts hidden, and only the phone-mode watcher shows it once text exists; tapping
     * it empties the field, which in turn fires that watcher again.
     */
    private fun assignClearIcon(): SVGImageView {
        svgClear = SVGImageView(context).apply {
            visibility = View.GONE
            setSvgPaintColor(PayResourcesUtil.getColor(R.color.color_dddddd))
            setSvgSrc(R.raw.pay_draw_delete_icon, context)
            val padding = PayViewUtil.dip2Pixel(15)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { inputAgency?.setText("") }
        }
        return svgClear!!
    }

    /**
     * Must run after mInputStyle is set, because both the filters chosen here and
     * setTextChangedRule branch on it.
     */
    private fun assignInputAgency(): EditText {
        if (keyboard) {
            inputAgency = EditText(context).apply {
                /*ime_action_done*/
                imeOptions = 6
            }
        } else {
            inputAgency = PayNumberKeyboardEditText(context).apply {
                needShieldFocus = true
                needPreventBack = true
                setCtripKeyboard(true, 1, null)
                setTextIsSelectable(false)
            }
        }
        inputAgency?.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            isLongClickable = false
            setBackgroundColor(0)
            // The SMS field only caps the length at 6, while the phone field also gets the hint, a
            // larger font and PhoneNoFilter on top of the 13-character cap.
            if (mInputStyle == INPUT_STYLE_SMS_CODE) {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(INPUT_SMS_CODE_MAX_LENGTH))
            } else {
                setInputHint(PayResourcesUtil.getString(R.string.pay_phone_no_input_hint))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(INPUT_PHONE_MAX_LENGTH), PhoneNoFilter()))
            }
        }
        setTextChangedRule()
        // In custom-keyboard mode the container gets both the paste popup and the click handler;
        // with the system keyboard it only gets the click that opens the keyboard.
        if (!keyboard) {
            initListener()
        } else {
            llInputContainer.setOnClickListener {
                showKeyboard()
            }
        }
        return inputAgency!!
    }

    /**
     * The popup is built once and reused, and the clipboard is read again on each long press and
     * each paste tap, so what gets pasted is the clipboard at tap time.
     */
    private fun initListener() {
        val pasteView = LayoutInflater.from(context).inflate(R.layout.pay_secondary_verify_sms_paste_layout, null)
        val smsView: TextView = pasteView.findViewById(R.id.tv_sms_code)
        val popupWindow = PopupWindow(pasteView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable is set together with isOutsideTouchable so that touches outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        llInputContainer?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                // A null clipboard becomes an empty string, and isSmsCode decides whether the
                // popup appears; the long press is consumed either way.
                val smsCode = SmsCodeUtil.getCopy(context) ?: ""
                if (!SmsCodeUtil.isSmsCode(smsCode)) {
                    return true
                }
                smsView.text = smsCode
                popupWindow.showAsDropDown(llInputContainer)
                return true
            }
        })
        llInputContainer?.setOnClickListener {
            showKeyboard()
        }
        pasteView.setOnClickListener {
            popupWindow.dismiss()
            val smsCode = SmsCodeUtil.getCopy(context) ?: ""
            if (SmsCodeUtil.isSmsCode(smsCode)) {
                inputAgency?.setText(smsCode)
            }
            // Focus returns to the field even when the clipboard held no valid code.
            inputAgency?.requestFocus()
        }
    }

    /**
     * The field fills the layout, and the 42dp clear icon sits on top of it at the right edge,
     * vertically centred.
     */
    private fun newPhoneInputView(): RelativeLayout {
        return RelativeLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundResource(R.drawable.pay_secondary_verify_input_layer)
            addView(assignInputAgency(), RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
            addView(assignClearIcon(), RelativeLayout.LayoutParams(PayViewUtil.dip2Pixel(42), PayViewUtil.dip2Pixel(42)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            })
        }
    }

    /**
     * A null hint leaves the existing hint in place; otherwise the whole hint text is styled with
     * pay_text_21_cccccc.
     */
    private fun setInputHint(hint: String?) {
        hint?.let {
            val spannable = SpannableString(hint)
            spannable.setSpan(
                TextAppearanceSpan(context, R.style.pay_text_21_cccccc),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            inputAgency?.hint = spannable
        }
    }

    /**
     * Only one watcher is attached, chosen by the current mInputStyle.
     */
    private fun setTextChangedRule() {
        if (mInputStyle == INPUT_STYLE_SMS_CODE) {
            inputAgency?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // For example, with s = "123", boxes 0 to 2 show 1, 2 and 3 and are selected,
                    // box 3 alone gets nextInputView(true), and boxes 4 and 5 are cleared.
                    val count = llInputContainer.childCount
                    for (i in 0 until count) {
                        val child = llInputContainer.getChildAt(i)
                        if (i < s.length) {
                            (child as SmsCodeView).setText(s[i].toString())
                        } else {
                            (child as SmsCodeView).setText("")
                        }
                        child.setSelect(i < s.length)
                        child.nextInputView(i == s.length)
                    }
                    // Typing timing is tracked under the "pay" key: emptying the field resets it,
                    // the first digit stamps a start time, and reaching six digits stamps the end
                    // time and records the duration.
                    if (s.isEmpty()) {
                        PaySmsInputTimeUtils.clearInputTime("pay")
                    }

                    if (s.isNotEmpty() && s.length == 1) {
                        PaySmsInputTimeUtils.recordFirstInputTime("pay", System.currentTimeMillis())
                    }
                    if (s.length == 6) {
                        PaySmsInputTimeUtils.recordLastInputTime("pay", System.currentTimeMillis())
                        PaySmsInputTimeUtils.recordInputTime("pay")
                    }
                    // finished is true only when all six digits are present.
                    mOnInputChangedListener?.onChanged(s.length == INPUT_SMS_CODE_MAX_LENGTH, s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

            })
        } else {
            PhoneFormatWatcher.attach(inputAgency, object : PhoneFormatWatcher.SimpleTextWatcher {
                override fun onTextChanged(s: CharSequence?) {
                    // The length of s, spaces included, is compared with 13, while the value
                    // passed on comes from getInputValue with spaces removed.
                    mOnInputChangedListener?.onChanged(s?.length == INPUT_PHONE_MAX_LENGTH, getInputValue())
                    svgClear?.visibility = if (s == null || s.isEmpty()) GONE else VISIBLE
                }
            })
        }

    }

    fun clearText() {
        inputAgency?.setText("")
    }

    fun getInputValue(): String? {
        // Spaces are removed, so "123 4567 8901" is returned as "12345678901".
        return inputAgency?.editableText?.toString()?.replace(" ", "")
    }

    fun hideKeyboard() {
        isFocusableInTouchMode = true
        if (keyboard) {
            CtripInputMethodManager.hideSoftInput(inputAgency)
        } else {
            (inputAgency as? PayNumberKeyboardEditText)?.hideCustomerKeyboard()
        }
    }

    /**
     * Each call adds new child views, so it is meant to run once per view.
     */
    fun setInputStyle(inputStyle: Int) {
        mInputStyle = inputStyle
        when (inputStyle) {
            INPUT_STYLE_PHONE -> {
                val pView = newPhoneInputView()
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                    leftMargin = PayViewUtil.dip2Pixel(42)
                    rightMargin = leftMargin
                }
                llInputContainer.addView(pView, params)
            }

            INPUT_STYLE_SMS_CODE -> {
                // Uses the topMargin extension from PayViewUtil to set the container's top margin
                // to 0.
                with(PayViewUtil) { llInputContainer.topMargin = 0 }
                // The six boxes share the width equally through weight 1, with a 20dp gap after
                // every box except the last, and box 0 starts out selected as the next input.
                for (i in 0 until INPUT_SMS_CODE_MAX_LENGTH) {
                    llInputContainer.addView(
                        SmsCodeView(context).apply {
                            setSelect(i == 0)
                            nextInputView(i == 0)
                        },
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                            weight = 1f
                            if (i != INPUT_SMS_CODE_MAX_LENGTH - 1) {
                                rightMargin = ViewUtil.dp2px(20f)
                            }
                        }
                    )
                }
                // The hidden 1x1 field is inserted into the container's parent at the container's
                // current index, so it comes just before the boxes and can receive focus and
                // keystrokes while the boxes only display its text.
                val parent = llInputContainer.parent as ViewGroup
                parent.addView(
                    assignInputAgency(),
                    parent.indexOfChild(llInputContainer),
                    RelativeLayout.LayoutParams(1, 1)
                )
            }
        }
    }

    fun setOnInputChangedListener(listener: OnInputChangedListener?) {
        mOnInputChangedListener = listener
    }

    fun setStatement(statement: CharSequence?) {
        tvStatement.apply {
            text = statement
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            // Posting defers the measurement until after layout, when widths are known; for
            // example, a parent 360 px wide with 16 px padding on each side gives 328, and a
            // visible 80 px remind view with 8 px margins on each side leaves 232 px for the
            // statement.
            post {
                val statementParent = parent as ViewGroup
                var statementMaxWidth = statementParent.width - statementParent.paddingLeft - statementParent.paddingRight
                if (tvRemind.isShown) {
                    statementMaxWidth -= (tvRemind.width + PayViewUtil.getLeftMargin(tvRemind) + PayViewUtil.getRightMargin(tvRemind))
                }
                Views.decreaseFontSize(tvStatement, statement, PayViewUtil.dip2Pixel(1), statementMaxWidth)
            }
        }
    }

    fun showKeyboard() {
        // Focus is requested before the keyboard is shown, so the keyboard opens for this field.
        inputAgency?.requestLayout()
        inputAgency?.requestFocus()
        if (keyboard) {
            PayInputMethodWrapper.showSoftInput(inputAgency)
        } else {
            (inputAgency as? PayNumberKeyboardEditText)?.showCtripKeyboard()
        }
    }

    /**
     * finished is true when the text reaches the style's maximum length, 6 for an SMS code or 13
     * for a phone number, and s carries the current text.
     */
    interface OnInputChangedListener {
        fun onChanged(finished: Boolean, s: String?)
    }

    companion object {
        /**
         * These values are passed to setInputStyle, and any other value adds no views and leaves
         * inputAgency null.
         */
        const val INPUT_STYLE_PHONE = 1
        const val INPUT_STYLE_SMS_CODE = 2

        private const val INPUT_PHONE_MAX_LENGTH = 13
        private const val INPUT_SMS_CODE_MAX_LENGTH = 6
    }
}
