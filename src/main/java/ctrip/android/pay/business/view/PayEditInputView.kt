/*
 * A vertical LinearLayout wraps a PayEditText inflated from pay_edit_input_layout and configures
 * it from either XML attributes or a PayEditInputBuilder. Construction always inflates the layout
 * first and then applies the attribute hint and max length. The builder constructor applies its
 * own settings after that. The optional country-code, end and extend sections sit in ViewStubs;
 * each is inflated only when a subclass returns a layout from the matching get*Res hook and the
 * matching init*View method is called. checkInputInfo runs the stored check rule against the
 * current editor text, and most methods first call PatchProxy.proxy and return its outcome without
 * running their own body when it reports the call as supported.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.os.Build
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.foundation.util.PayResourcesUtil

open class PayEditInputView : LinearLayout {
    /**
     * Rule used by checkInputInfo; while it is null, every input passes.
     */
    private var onCheck: ((String?) -> Boolean)? = null
    /**
     * Assigned in initView; every setter reaches the editor through a safe call, so a missing
     * editor turns them into no-ops.
     */
    var payEditText: PayEditText? = null
    /**
     * These three views stay null until the matching init*View method inflates them, and their
     * non-null value is what stops a second inflation.
     */
    var payCountryCodeView: View? = null
    var endView: View? = null
    var extendView: View? = null
    /**
     * Only initCountryCodeView assigns this stub, while endStub and extendStub are also looked up
     * once in initView.
     */
    var payCountryCodeStub: ViewStub? = null
    var endStub: ViewStub? = null
    var extendStub: ViewStub? = null

    constructor(context: Context?) : this(context, null as AttributeSet?)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // the edit text must exist before the attributes are applied to it
        initView()
        initAttr(attrs)
    }

    /**
     * this(context) passes a null AttributeSet, so initAttr reads a null hint and a max length of
     * -1, which setEditMaxLength ignores; the builder values are then applied on top.
     */
    constructor(context: Context?, builder: PayEditInputBuilder) : this(context) {
        initBuilderParam(builder)
    }

    private fun initAttr(attr: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attr), this, changeQuickRedirect, false, 15740,
                        arrayOf<Class<*>?>(AttributeSet::class.java)).isSupported) return
        // A null AttributeSet is accepted here and simply yields the defaults; the TypedArray must
        // be recycled after reading, as below.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.PayEditInputView)
        setEditHint(typedArray.getString(R.styleable.PayEditInputView_pay_edit_input_hint))
        // -1 is the no-limit default: setEditMaxLength drops any negative value and leaves the
        // editor as it is.
        setEditMaxLength(typedArray.getInt(R.styleable.PayEditInputView_pay_edit_input_max_length, -1))
        typedArray.recycle()
    }

    private fun initBuilderParam(builder: PayEditInputBuilder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(builder), this, changeQuickRedirect, false, 15742,
                        arrayOf<Class<*>?>(PayEditInputBuilder::class.java)).isSupported) return
        builder?.let { it ->
            setEditHint(builder.editHint)
            setEditMaxLength(builder.maxLength)
            // A builder that never set maxLines passes null, which setEditMaxLines turns into 1,
            // so builder-made views are single-line by default.
            setEditMaxLines(builder.maxLines)
            // This replaces the view's rule with the builder's, and a null rule means
            // checkInputInfo returns true.
            setCheckRule(builder.getOnCheck())
            setTextWatcher(builder.getTextWatcher())
            // The default text is written after the length, lines and watcher settings have been
            // applied to the editor; the input type comes last.
            setEditTextStr(builder.editDefaultText)
            setInputType(builder.getInputType())
        }
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15741,
                        arrayOf<Class<*>?>()).isSupported) return
        // Passing this as the root attaches the layout's children directly under this
        // LinearLayout.
        inflate(context, R.layout.pay_edit_input_layout, this)
        // Kept as a local so the focus listener below can toggle its selected state.
        val root = findViewById<View>(R.id.pay_input_root)
        payEditText = findViewById<PayEditText>(R.id.pay_input_edit)
        endStub = findViewById<ViewStub>(R.id.pay_input_end_stub)
        extendStub = findViewById<ViewStub>(R.id.pay_input_extend_stub)
        // The cursor styling and the focus listener are both installed only when getmEditText
        // returns a non-null editor.
        payEditText?.getmEditText()?.apply editText@{
            // From API 29 the cursor drawable can be set publicly; older versions only reach it
            // through the private TextView field via reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.setTextCursorDrawable(R.drawable.pay_custom_edit_text_cursor)
            } else {
                try {
                    TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
                        this.setAccessible(true)
                        this.set(this@editText, PayResourcesUtil.getDrawable(R.drawable.pay_custom_edit_text_cursor))
                    }
                } catch (e: Exception) {
                    // keep the default cursor when the field cannot be set
                }
            }
            // The root's selected state follows the editor's focus: true on gaining focus, false
            // on losing it.
            payEditText?.onFocusListen = View.OnFocusChangeListener { selfView, isFocus ->
                if (!PatchProxy.proxy(arrayOf<Any?>(root, selfView, (if (isFocus) 1 else 0).toByte()), null, changeQuickRedirect, true, 15754,
                                arrayOf<Class<*>?>(View::class.java, View::class.java, Boolean::class.javaPrimitiveType)).isSupported) {
                    root?.isSelected = isFocus
                }
            }
        }
    }

    /**
     * Subclasses override these hooks to supply a layout resource; the default null makes the
     * matching init*View method do nothing.
     */
    open fun getCountryCodeRes(): Int? {
        return null
    }

    open fun getEndStubRes(): Int? {
        return null
    }

    open fun getExtendStubRes(): Int? {
        return null
    }

    fun setCheckRule(onCheck: ((String?) -> Boolean)?) {
        this.onCheck = onCheck
    }

    /**
     * With no rule the result is true. With a rule such as { !it.isNullOrEmpty() } and an empty
     * editor, getInputInfo's text fails it and the result is false.
     */
    fun checkInputInfo(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15752,
                        arrayOf<Class<*>?>())
        return if (result.isSupported) result.result as Boolean
        else onCheck?.invoke(getInputInfo()) ?: true
    }

    /**
     * Returns the editor's current text, or null when there is no PayEditText.
     */
    fun getInputInfo(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15753,
                        arrayOf<Class<*>?>())
        return if (result.isSupported) result.result as String?
        else payEditText?.getEditorText()
    }

    /**
     * The stub found by id is stored, given the hook's layout and inflated once. ViewStub.inflate
     * replaces the stub in its parent, so a later call may store null as the stub, but the
     * non-null payCountryCodeView guard prevents a second inflation either way.
     */
    fun initCountryCodeView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15743,
                        arrayOf<Class<*>?>()).isSupported) return
        getCountryCodeRes()?.apply res@{
            this@PayEditInputView.findViewById<ViewStub>(R.id.pay_country_code).apply {
                this@PayEditInputView.payCountryCodeStub = this
                if (this != null && this@PayEditInputView.payCountryCodeView == null) {
                    this.layoutResource = this@res
                    this@PayEditInputView.payCountryCodeView = this@PayEditInputView.payCountryCodeStub?.inflate()
                }
            }
        }
    }

    /**
     * Works like initCountryCodeView for the end section and replaces the endStub found in
     * initView with a fresh lookup.
     */
    fun initEndView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15744,
                        arrayOf<Class<*>?>()).isSupported) return
        getEndStubRes()?.apply res@{
            this@PayEditInputView.findViewById<ViewStub>(R.id.pay_input_end_stub).apply {
                this@PayEditInputView.endStub = this
                if (this != null && this@PayEditInputView.endView == null) {
                    this.layoutResource = this@res
                    this@PayEditInputView.endView = this@PayEditInputView.endStub?.inflate()
                }
            }
        }
    }

    /**
     * Works like initCountryCodeView for the extend section, with extendView as the guard against
     * inflating twice.
     */
    fun initExtendView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15745,
                        arrayOf<Class<*>?>()).isSupported) return
        getExtendStubRes()?.apply res@{
            this@PayEditInputView.findViewById<ViewStub>(R.id.pay_input_extend_stub).apply {
                this@PayEditInputView.extendStub = this
                if (this != null && this@PayEditInputView.extendView == null) {
                    this.layoutResource = this@res
                    this@PayEditInputView.extendView = this@PayEditInputView.extendStub?.inflate()
                }
            }
        }
    }

    fun setEditHint(hint: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(hint), this, changeQuickRedirect, false, 15746,
                        arrayOf<Class<*>?>(String::class.java)).isSupported) return
        payEditText?.setEditorHint(hint)
    }

    /**
     * Null or negative values leave the current limit unchanged, while 0 and above are applied.
     * For example, 20 gives a 20-character limit and -1 does nothing.
     */
    fun setEditMaxLength(maxLength: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(maxLength), this, changeQuickRedirect, false, 15747,
                        arrayOf<Class<*>?>(Int::class.javaObjectType)).isSupported) return
        maxLength?.takeIf { it >= 0 }?.apply { payEditText?.setInputMaxLength(this) }
    }

    /**
     * Null falls back to 1 line.
     */
    fun setEditMaxLines(maxLine: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(maxLine), this, changeQuickRedirect, false, 15748,
                        arrayOf<Class<*>?>(Int::class.javaObjectType)).isSupported) return
        payEditText?.setInputMaxLines(maxLine ?: 1)
    }

    /**
     * Null leaves the editor's current input type untouched.
     */
    fun setInputType(inputType: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(inputType), this, changeQuickRedirect, false, 15749,
                        arrayOf<Class<*>?>(Int::class.javaObjectType)).isSupported) return
        inputType?.apply { payEditText?.setInputType(this) }
    }

    fun setEditTextStr(editDefaultText: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(editDefaultText), this, changeQuickRedirect, false, 15750,
                        arrayOf<Class<*>?>(String::class.java)).isSupported) return
        payEditText?.setEditorText(editDefaultText)
    }

    fun setTextWatcher(watcher: TextWatcher?) {
        if (PatchProxy.proxy(arrayOf<Any?>(watcher), this, changeQuickRedirect, false, 15751,
                        arrayOf<Class<*>?>(TextWatcher::class.java)).isSupported) return
        payEditText?.setEditorWatchListener(watcher)
    }

    /**
     * Collects settings that build passes to the builder constructor, where initBuilderParam
     * copies them onto the new view once. Changing the builder after build does not affect that
     * view.
     */
    open class PayEditInputBuilder {
        var editHint: String? = null
        var maxLength: Int? = null
        var maxLines: Int? = null
        /**
         * These private fields are read through the getters below and written through both
         * chainable and plain setters.
         */
        private var onCheck: ((String?) -> Boolean)? = null
        private var inputType: Int? = null
        var editDefaultText: String? = null
        private var textWatcher: TextWatcher? = null

        fun getOnCheck(): ((String?) -> Boolean)? {
            return onCheck
        }

        fun getTextWatcher(): TextWatcher? {
            return textWatcher
        }

        fun setEditHint(input: String?): PayEditInputBuilder {
            this.editHint = input
            return this
        }

        /**
         * This is the chainable form; setOnCheck sets the same field, also accepts null and
         * returns nothing.
         */
        fun setCheckRule(input: (String?) -> Boolean): PayEditInputBuilder {
            val result = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 15758,
                            arrayOf<Class<*>?>(Function1::class.java))
            if (result.isSupported) return result.result as PayEditInputBuilder
            this.onCheck = input
            return this
        }

        fun setMaxLength(input: Int?): PayEditInputBuilder {
            val result = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 15755,
                            arrayOf<Class<*>?>(Int::class.javaObjectType))
            if (result.isSupported) return result.result as PayEditInputBuilder
            // Null and 0 both become -1, which the view ignores, so they mean no limit. For
            // example, setMaxLength(0) stores -1 and leaves the editor unlimited, while
            // setMaxLength(6) stores 6.
            this.maxLength = if (input == null || input == 0) -1 else input
            return this
        }

        fun setMaxLines(input: Int?): PayEditInputBuilder {
            val result = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 15756,
                            arrayOf<Class<*>?>(Int::class.javaObjectType))
            if (result.isSupported) return result.result as PayEditInputBuilder
            // Passing null still yields one line instead of clearing the setting.
            this.maxLines = input ?: 1
            return this
        }

        fun setSingleLine(): PayEditInputBuilder {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15757,
                            arrayOf<Class<*>?>())
            if (result.isSupported) return result.result as PayEditInputBuilder
            this.maxLines = 1
            return this
        }

        /**
         * This primitive overload is chainable; the nullable setInputType overload below writes
         * the same field and returns nothing.
         */
        fun setInputType(input: Int): PayEditInputBuilder {
            val result = PatchProxy.proxy(arrayOf<Any?>(input), this, changeQuickRedirect, false, 15759,
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
            if (result.isSupported) return result.result as PayEditInputBuilder
            this.inputType = input
            return this
        }

        fun setEditDefaultText(input: String?): PayEditInputBuilder {
            this.editDefaultText = input
            return this
        }

        fun setInputTextWatcher(watcher: TextWatcher?): PayEditInputBuilder {
            this.textWatcher = watcher
            return this
        }

        /**
         * Open so a subclass builder can return its own view type; otherwise the builder
         * constructor copies this builder's settings.
         */
        open fun build(context: Context?): PayEditInputView {
            val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 15760,
                            arrayOf<Class<*>?>(Context::class.java))
            return if (result.isSupported) result.result as PayEditInputView
            else PayEditInputView(context, this)
        }

        fun getInputType(): Int? {
            return inputType
        }

        /**
         * These plain setters skip PatchProxy and write the same fields as their chainable
         * counterparts.
         */
        fun setOnCheck(onCheck: ((String?) -> Boolean)?) {
            this.onCheck = onCheck
        }

        fun setInputType(inputType: Int?) {
            this.inputType = inputType
        }

        fun setTextWatcher(textWatcher: TextWatcher?) {
            this.textWatcher = textWatcher
        }
        companion object {
            /**
             * Passed to every PatchProxy.proxy call made by the builder's methods.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

        }
    }
    companion object {
        /**
         * Passed to each PatchProxy.proxy call in the outer class, including the one in the focus
         * listener, which uses a null target.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
