/*
 * Collects a six-digit SMS code. A hidden 1x1 EditText takes all keyboard input, and a TextWatcher
 * copies each character into one of six SmsCodeView boxes in a horizontal container. Construction
 * inflates the layout, then setInputStyle builds the boxes and calls assignInputAgency, which
 * creates the hidden field and installs the watcher and click handlers. After that, visibility and
 * margins are set from isOldVerify and isFullView. The keyboard flag picks the system soft
 * keyboard on a plain EditText or the custom number keyboard on PayNumberKeyboardEditText, and
 * showKeyboard and hideKeyboard branch the same way.
 */
package ctrip.android.pay.verifycomponent.verify

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.pay.business.component.keyboard.PayInputMethodWrapper
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.risk.verify.sms.SecondarySmsView
import ctrip.android.pay.business.utils.PaySmsInputTimeUtils
import ctrip.android.pay.business.utils.SmsCodeUtil
import ctrip.android.pay.business.view.SmsCodeView
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.verifycomponent.R
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * @Description 输入6位短信验证码 封装
 */
class PaySMSVerifyInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, val isOldVerify: Boolean = true, val isFullView: Boolean = false, val keyboard: Boolean = false): LinearLayout(context, attrs, defStyle) {

    /**
     * 隐藏的输入控件, 用于接受键盘输入, 内容同步到各个验证码输出框
     */
    var inputAgency: EditText? = null

    /**
     * 输出框-顶部label
     */
    val tvStatement: TextView by PayButterKnife.bindView(this, R.id.pay_tv_scdy_verify_statement)

    /**
     * 输出框-容器
     */
    private val llInputContainer: LinearLayout by PayButterKnife.bindView(this, R.id.pay_ll_scdy_verify_input_container)

    /**
     * SMS控件
     */
    val flSmsView: SecondarySmsView by PayButterKnife.bindView(this, R.id.pay_fl_scdy_verify_sms)

    /**
     * tag label TextView
     */
    val tvRemind: TextView by PayButterKnife.bindView(this, R.id.pay_tv_scdy_verify_remind)

    /**
     * 按钮label
     */
    val tvOk: TextView by PayButterKnife.bindView(this, R.id.pay_tv_scdy_verify_ok)

    /**
     * MessageTitle Text
     */
    val payMessagerTitle: TextView by PayButterKnife.bindView(this, R.id.pay_messager_title)

    /**
     * 遗失验证码 文案
     */
    val payLossSmsView: TextView by PayButterKnife.bindView(this, R.id.pay_tv_loss_sms)

    /**
     * Stays null until setOnInputChangedListener is called; the watcher skips the callback while
     * it is null.
     */
    private var mOnInputChangedListener: OnInputChangedListener? = null

    companion object {
        /**
         * Sets the number of boxes created, the length filter on the hidden field, and the length
         * at which the listener gets finished = true.
         */
        private const val INPUT_SMS_CODE_MAX_LENGTH = 6
    }

    init {
        // Inflation must come first: the bound views resolve from this layout, and setInputStyle
        // inserts the hidden field into llInputContainer's parent.
        LayoutInflater.from(context).inflate(
            R.layout.pay_verify_sms_layout, this
        )
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL

        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_ffffff))
        setInputStyle()
        initNewAndOldVerifyView()
        payLossSmsView.setTextColor(CodeBasedThemeHelper.verifyPasswordPrimary)
    }

    /**
     * 输入框的内容
     */
    val inputValue: String?
        get() {
            // Spaces are stripped, so "12 34" reads as "1234". The result is null only while
            // inputAgency is null, and init always assigns it.
            return inputAgency?.editableText?.toString()?.replace(" ", "")
        }

    /**
     * 分配专用键盘
     */
    private fun assignInputAgency(): EditText {
        // With keyboard true, a plain EditText uses the system IME with a Done action; otherwise a
        // PayNumberKeyboardEditText shows the custom number keyboard.
        if (keyboard) {
            inputAgency = EditText(context)
            inputAgency!!.imeOptions = EditorInfo.IME_ACTION_DONE
        } else {
            inputAgency = PayNumberKeyboardEditText(context)
            (inputAgency as? PayNumberKeyboardEditText)!!.needShieldFocus = true
            (inputAgency as? PayNumberKeyboardEditText)!!.needPreventBack = true
            (inputAgency as? PayNumberKeyboardEditText)!!.setCtripKeyboard(true, 1, null)
            inputAgency!!.setTextIsSelectable(false)
        }

        // Both branches get numeric input, no selection or long-press menu, and a transparent
        // background, so only the boxes are visible.
        inputAgency!!.inputType = InputType.TYPE_CLASS_NUMBER
        inputAgency!!.gravity = Gravity.CENTER
        inputAgency!!.isLongClickable = false
        inputAgency!!.setTextIsSelectable(false)
        inputAgency!!.setBackgroundColor(Color.TRANSPARENT)
        // The filter keeps the text at six characters or fewer, so the watcher never indexes past
        // the six boxes; setText("12345678") is cut to "123456".
        inputAgency!!.filters = arrayOf(InputFilter.LengthFilter(INPUT_SMS_CODE_MAX_LENGTH))
        setTextChangedRule()
        // The paste popup is installed only in custom-keyboard mode; in system-keyboard mode a tap
        // on the boxes just opens the keyboard.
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
     * 初始化输出框的点击事件
     */
    private fun initListener() {
        // The popup view is inflated without a parent. Setting a background drawable together with
        // isOutsideTouchable lets a touch outside the popup dismiss it.
        val view = LayoutInflater.from(context).inflate(R.layout.pay_secondary_verify_sms_paste_layout, null)
        val smsView = view.findViewById<TextView>(R.id.tv_sms_code)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true

        /**
         * 长按时若剪贴板中是验证码, 弹出粘贴提示
         */
        llInputContainer.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The local named isEmpty is true when the clipboard text passes
                // SmsCodeUtil.isSmsCode. Otherwise the long press is consumed and no popup
                // appears.
                val data = SmsCodeUtil.getCopy(context) ?: ""
                val isEmpty = SmsCodeUtil.isSmsCode(data)
                if (!isEmpty) {
                    return true
                }
                smsView.text = data
                popupWindow.showAsDropDown(llInputContainer)
                return true
            }
        })

        // 给inputAgency一个焦点
        llInputContainer.setOnClickListener {
            showKeyboard()
        }

        // A tap on the popup reads and checks the clipboard again rather than reusing the shown
        // text. setText then runs the watcher, which fills the boxes and notifies the listener.
        view.setOnClickListener {
            popupWindow.dismiss()
            val data = SmsCodeUtil.getCopy(context) ?: ""
            val result = SmsCodeUtil.isSmsCode(data)
            if (result) {
                inputAgency?.setText(data)
            }
            inputAgency?.requestFocus()
        }
    }

    /**
     * 新、旧验证码输出表单 转换
     */
    private fun initNewAndOldVerifyView() {
        // With isOldVerify, tvOk stays visible as a confirm button; without it, callers rely on
        // the finished flag from the listener.
        if (isOldVerify) {
            // 老版本短信验证码，展示按钮
            tvOk.visibility = VISIBLE
        } else {
            // 新版本短信验证码，隐藏按钮
            tvOk.visibility = GONE
        }
        with(PayViewUtil) { llInputContainer.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_30) }
        val flp = llInputContainer.layoutParams
        // Fixes the box row at 50dp high, whatever the layout file declares.
        flp.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50)
        llInputContainer.setLayoutParams(flp)
        // The full view shows the title and a 36dp gap above the boxes; otherwise the title is
        // hidden and the gap is 20dp.
        if (isFullView) {
            payMessagerTitle.visibility = VISIBLE
            with(PayViewUtil) { llInputContainer.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_36) }
        } else {
            payMessagerTitle.visibility = GONE
            with(PayViewUtil) { llInputContainer.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20) }
        }
    }

    /**
     * 表单样式
     */
    private fun setInputStyle() {
        // Creates six weighted boxes with 20dp gaps, none after the last. Only box 0 starts
        // selected and marked as next. After the loop, the hidden field is added to the
        // container's parent at the container's index with 1x1 params, so it sits just before the
        // boxes.
        for (i in 0 until INPUT_SMS_CODE_MAX_LENGTH) {
            val itemView = SmsCodeView(context)
            itemView.setSelect(i == 0)
            itemView.nextInputView(i == 0)
            val itemLp = LayoutParams(0, LayoutParams.MATCH_PARENT)
            itemLp.weight = 1.0f
            if (i != INPUT_SMS_CODE_MAX_LENGTH - 1) {
                itemLp.rightMargin = ViewUtil.dp2px(20F)
            }
            llInputContainer.addView(itemView, itemLp)
        }
        // 把隐藏的 inputAgency 插入到输出框容器之前
        (llInputContainer.parent as ViewGroup).addView(
            assignInputAgency(),
            (llInputContainer.parent as ViewGroup).indexOfChild(llInputContainer),
            RelativeLayout.LayoutParams(1, 1)
        )
    }

    /**
     * 输入框的状态切换
     */
    private fun setTextChangedRule() {
        inputAgency?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // This runs on every edit and redraws all boxes. For example, with s = "12", boxes
                // 0 and 1 show 1 and 2 and are selected, box 2 is marked next, and boxes 3 to 5
                // are blank. At length 6, no box is marked next.
                val childrenCount = llInputContainer.childCount
                for (i in 0 until childrenCount) {
                    val view = llInputContainer.getChildAt(i)
                    if (i < s.length) {
                        (view as SmsCodeView).setText(s[i].toString())
                    } else {
                        (view as SmsCodeView).setText("")
                    }
                    view.setSelect(i < s.length)
                    view.nextInputView(i == s.length)
                }
                // Typing timings are stored under "password_component": cleared when the text is
                // empty, first time set at length 1, last time and total at length 6. Deleting
                // back to one digit records the first time again.
                if (s.isEmpty()) {
                    PaySmsInputTimeUtils.clearInputTime("password_component")
                }
                if (s.length == 1) {
                    PaySmsInputTimeUtils.recordFirstInputTime("password_component", System.currentTimeMillis())
                }
                if (s.length == 6) {
                    PaySmsInputTimeUtils.recordLastInputTime("password_component", System.currentTimeMillis())
                    PaySmsInputTimeUtils.recordInputTime("password_component")
                }
                if (mOnInputChangedListener != null) {
                    // Fires after every change, including clearText and paste; finished is true
                    // only when all six digits are present.
                    mOnInputChangedListener!!.onChanged(s.length == INPUT_SMS_CODE_MAX_LENGTH, s.toString())
                }
            }
        })
    }

    fun setOnInputChangedListener(listener: OnInputChangedListener?) {
        mOnInputChangedListener = listener
    }

    interface OnInputChangedListener {
        fun onChanged(finished: Boolean, input: String?)
    }

    /**
     * 清除输入框
     */
    fun clearText() {
        // Clearing goes through the watcher, so the boxes reset, the timings clear, and the
        // listener receives (false, "").
        inputAgency?.setText("")
    }

    fun setStatement(statement: CharSequence?) {
        tvStatement.text = statement
        tvStatement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        // Posting waits for layout so the parent has a width. The usable width is the parent width
        // minus its left and right padding, and it is passed with the text and
        // PayViewUtil.dip2Pixel(1) to Views.decreaseFontSize.
        tvStatement.post {
            val parent = tvStatement.parent as ViewGroup
            val maxWidth = parent.width - parent.paddingLeft - parent.paddingRight
            Views.decreaseFontSize(tvStatement, statement, PayViewUtil.dip2Pixel(1), maxWidth)
        }
    }

    /**
     * Unlike setStatement, this uses a fixed 14dp grey text with no width fitting.
     */
    fun setNewStatement(statement: CharSequence?) {
        tvStatement.text = statement
        tvStatement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        tvStatement.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_9E9E9E))
    }

    fun showKeyboard() {
        // Focus goes to the hidden field first so the keyboard's input lands there and reaches the
        // boxes.
        inputAgency?.requestLayout()
        inputAgency?.requestFocus()
        if (keyboard) {
            if (inputAgency != null) {
                PayInputMethodWrapper.showSoftInput(inputAgency!!)
            }
        } else {
            (inputAgency as? PayNumberKeyboardEditText)?.showCtripKeyboard()
        }
    }

    fun hideKeyboard() {
        // Makes this layout focusable in touch mode before the keyboard is hidden. The hide call
        // uses the same keyboard branch as showKeyboard.
        setFocusableInTouchMode(true)
        if (keyboard) {
            CtripInputMethodManager.hideSoftInput(inputAgency)
        } else {
            (inputAgency as? PayNumberKeyboardEditText)?.hideCustomerKeyboard()
        }
    }

    /**
     * The title is visible only when isFullView is true; otherwise the text is set but stays
     * hidden.
     */
    fun setMessagerTitle(text: String) {
        payMessagerTitle.text = text
    }
}
