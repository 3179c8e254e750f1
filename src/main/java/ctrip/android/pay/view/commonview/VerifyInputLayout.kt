/*
 * Builds a vertical input row for a verification code from an inflated layout. The row holds a
 * statement line, an edit field with its own number keyboard, a clear icon, an SMS fetch view, a
 * divider and a bottom error text. The init block inflates the layout into this view before init()
 * wires the listeners, so each private accessor reads views from that layout. Typing, or the field
 * gaining focus, calls setError(null), which resets the divider and error text and keeps the clear
 * icon in step with the field's text. Each method first calls PatchProxy.proxy and, when it
 * reports isSupported, returns that result or stops without running its own body.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.foundation.util.StringUtil

/**
 * The default constructor arguments let callers create the view from code with only a Context, as
 * well as from XML.
 */
class VerifyInputLayout(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val tvStatementBinding: TextView by PayButterKnife.bindView(this,R.id.payv2_tv_verify_top_text)
    private val viewDividerBinding: View by PayButterKnife.bindView(this,R.id.payv2_view_state_divider)
    private val etVerifyEditBinding: PayNumberKeyboardEditText by PayButterKnife.bindView(this,R.id.payv2_et_verify_edit)
    private val ivClearBinding: ImageView by PayButterKnife.bindView(this,R.id.payv2_iv_verify_clear)
    private val sbFetchSmsCodeBinding: SmsFetchView by PayButterKnife.bindView(this,R.id.payv2_sb_verify_fetch_sms)
    private val tvBottomErrorBinding: TextView by PayButterKnife.bindView(this,R.id.payv2_tv_verify_btm_error)

    /**
     * True after setError gets text that StringUtil.emptyOrNull rejects, and false after it gets
     * null or empty text.
     */
    private var error = false
    /**
     * Optional outside listener, replaced by each call to setInputOnFocusChangeListener; while
     * null, the field's focus handler forwards nothing.
     */
    private var focusListener: OnFocusChangeListener? = null

    /**
     * Every private getter follows this pattern: a supported PatchProxy result is cast and
     * returned; otherwise the bound view from the inflated layout is returned.
     */
    private fun getEtVerifyEdit(): PayNumberKeyboardEditText {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22539, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as PayNumberKeyboardEditText
        return etVerifyEditBinding
    }

    private fun getIvClear(): ImageView {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22540, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as ImageView
        return ivClearBinding
    }

    private fun getSbFetchSmsCode(): SmsFetchView {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22541, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as SmsFetchView
        return sbFetchSmsCodeBinding
    }

    private fun getTvBottomError(): TextView {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22542, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as TextView
        return tvBottomErrorBinding
    }

    private fun getTvStatement(): TextView {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22537, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as TextView
        return tvStatementBinding
    }

    private fun getViewDivider(): View {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22538, arrayOf<Class<*>>())
        if (result.isSupported)
            return result.result as View
        return viewDividerBinding
    }

    private fun setClearIconVisibility(visible: Boolean) {
        if (PatchProxy.proxy(arrayOf((if (visible) 1 else 0).toByte()), this, changeQuickRedirect, false, 22551, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
        getIvClear().visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun init() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22543, arrayOf<Class<*>>()).isSupported)
            return
        // Clearing sets the text to "", which runs onTextChanged below, so the error is cleared
        // and the icon is hidden there as well.
        getIvClear().setOnClickListener(OnClickListener { v ->
            if (PatchProxy.proxy(
                    arrayOf(this@VerifyInputLayout, v),
                    null,
                    changeQuickRedirect,
                    true,
                    22556,
                    arrayOf<Class<*>>(VerifyInputLayout::class.java, View::class.java)
                ).isSupported
            ) {
                return@OnClickListener
            }
            getEtVerifyEdit().setText("")
        })
        // This is the field's only focus listener, so outside code should use
        // setInputOnFocusChangeListener; calling setOnFocusChangeListener on inputEdit would
        // replace this handler.
        getEtVerifyEdit().setOnFocusChangeListener(OnFocusChangeListener { v, hasFocus ->
            if (PatchProxy.proxy(
                    arrayOf(this@VerifyInputLayout, v, (if (hasFocus) 1 else 0).toByte()),
                    null,
                    changeQuickRedirect,
                    true,
                    22557,
                    arrayOf<Class<*>>(VerifyInputLayout::class.java, View::class.java, Boolean::class.java)
                ).isSupported
            ) {
                return@OnFocusChangeListener
            }
            // The outside listener runs before this view changes the icon or the error, so it
            // still sees the error state from before the focus change.
            if (focusListener != null) {
                focusListener!!.onFocusChange(v, hasFocus)
            }
            // Example: text "12" and focus gained shows the icon; text "12" and focus lost hides
            // it; empty text hides it in either case.
            setClearIconVisibility(!TextUtils.isEmpty(getEtVerifyEdit().text) && hasFocus)
            if (hasFocus) {
                // The error is cleared only when focus is gained, so an error set while the field
                // is unfocused stays visible until the user comes back to it.
                setError(null)
            }
        })
        getEtVerifyEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, before, count), this, changeQuickRedirect, false, 22559, arrayOf<Class<*>>(CharSequence::class.java, Int::class.java, Int::class.java, Int::class.java)).isSupported) {
                    return
                }
                // Any edit, deletion included, clears the error text and returns the divider to
                // its normal color.
                setError(null)
                setClearIconVisibility(s != null && s.isNotEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        getEtVerifyEdit().needShieldFocus = true
        getEtVerifyEdit().needPreventBack = true
        getEtVerifyEdit().setCtripKeyboard(true, 1, null)
    }

    /**
     * Exposes the inner field as a plain EditText so callers can read or set its text.
     */
    val inputEdit: EditText
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22549, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as EditText
            }
            return getEtVerifyEdit()
        }

    /**
     * Gives callers the SMS fetch view so they can configure it; hideSmsLayout removes it from
     * view.
     */
    val smsFetchView: SmsFetchView
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22550, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as SmsFetchView
            }
            return getSbFetchSmsCode()
        }

    fun setStatement(statement: CharSequence) {
        if (PatchProxy.proxy(arrayOf(statement), this, changeQuickRedirect, false, 22545, arrayOf<Class<*>>(CharSequence::class.java)).isSupported) {
            return
        }
        getTvStatement().setText(statement)
    }

    val keyboardHeight: Int
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22555, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as Int
            }
            // Passed through unchanged from the edit field's number keyboard, so callers can make
            // room for it.
            return getEtVerifyEdit().getNumKeyboardHeight()
        }

    fun hideSmsLayout() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22544, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // GONE drops the SMS view from the layout, and no method here makes it visible again.
        getSbFetchSmsCode().visibility = View.GONE
    }

    /**
     * 添加错误文案
     */
    fun setError(text: String?) {
        if (PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 22547, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // An empty or null message gives the divider an opaque gray color, and any other message
        // gives it an opaque red one.
        if (StringUtil.emptyOrNull(text)) {
            getViewDivider().setBackgroundColor(Color.parseColor("#FFBBBBBB"))
            this.error = false
        } else {
            getViewDivider().setBackgroundColor(Color.parseColor("#FFFF231B"))
            this.error = true
        }
        // Set in both branches, so null or empty text also clears any message shown before.
        getTvBottomError().text = text
    }

    fun setInputHint(hint: String?) {
        if (PatchProxy.proxy(arrayOf(hint), this, changeQuickRedirect, false, 22548, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // The span covers the whole hint, from 0 to its length, so all of the hint text takes the
        // pay_text_16_bbbbbb style.
        val ss = SpannableString(hint)
        ss.setSpan(TextAppearanceSpan(context, R.style.pay_text_16_bbbbbb), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        getEtVerifyEdit().hint = ss
    }

    fun setInputOnFocusChangeListener(listener: OnFocusChangeListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 22546, arrayOf<Class<*>>(OnFocusChangeListener::class.java)).isSupported) {
            return
        }
        // Only stored here; it takes effect the next time the field's focus changes.
        focusListener = listener
    }

    /**
     * 关闭自带的键盘
     */
    fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22553, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Makes this layout focusable in touch mode before the edit field's custom keyboard is
        // hidden.
        isFocusableInTouchMode = true
        getEtVerifyEdit().hideCustomerKeyboard()
    }

    /**
     * 显示自带的键盘
     */
    fun showKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22552, arrayOf<Class<*>>()).isSupported) {
            return
        }
        getEtVerifyEdit().showCustomerKeyboard()
    }

    fun setKeyBoardEnabled(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf((if (enable) 1 else 0).toByte()), this, changeQuickRedirect, false, 22554, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // Passed straight to the edit field's setKeyBoardEnable; this view keeps no copy of the
        // flag.
        getEtVerifyEdit().setKeyBoardEnable(enable)
    }

    init {
        // Inflation must come first: init() reaches the bound views, and they exist only once this
        // layout has been added as children.
        LayoutInflater.from(context).inflate(R.layout.payv2_verify_single_edit_text_layout_v2, this, true)
        orientation = VERTICAL
        // Runs once per construction; a second call to init() would add a second text watcher to
        // the field.
        init()
    }

    companion object {
        /**
         * Static field that every PatchProxy.proxy call in this class reads; it stays null unless
         * something assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
