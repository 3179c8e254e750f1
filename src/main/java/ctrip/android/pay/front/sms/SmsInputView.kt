/*
 * Shows a row of square code cells that mirror the digits typed into a hidden edit text, and
 * reports the code once its length reaches mNumberOfMax. At construction, a PayABTest flag picks
 * one of two inputs: a plain EditText with the system soft keyboard, or a PayEditText with the
 * custom number keyboard. Every later clear, show and hide call branches on the same flag. Typed
 * text flows through the hidden field's TextWatcher, which records input timing and then copies
 * one character per cell through setInputText before calling the completion callback. The cells
 * are created only after the first layout pass, and with the custom keyboard a long press can
 * offer a copied code for pasting.
 */
package ctrip.android.pay.front.sms

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.R
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayInputMethodWrapper
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.utils.PaySmsInputTimeUtils
import ctrip.android.pay.business.utils.SmsCodeUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle
import ctrip.foundation.imm.CtripInputMethodManager
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Implements ISmsInputView, so owners can show or hide the keyboard and clear the code without
 * knowing which input variant is active.
 */
class SmsInputView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : FrameLayout(
  context, attrs, defStyle), ISmsInputView {
    /**
     * Trace data attached to the click log sent when the cell row is tapped; it may stay null.
     */
    var mLogInfo : Map<String, Any>? = null
    private var mSmsInputContainer: LinearLayout? = null
    /**
     * Set only when the flag is off, while mHideEditTextB is set only when it is on, so exactly
     * one of the two is non-null after init.
     */
    private var mHideEditText: PayEditText? = null
    /**
     * Gives both the number of cells and the length at which input counts as complete; only the
     * custom keyboard field is capped to it, in initSmsEditText.
     */
    private var mNumberOfMax = 6
    private val smsMargin = PayViewUtil.dip2Pixel(8)
    /**
     * Side length in pixels of each cell; cells are square.
     */
    private var widthHeight = PayViewUtil.dip2Pixel(37)
    /**
     * Created on the first long press that finds a valid code, then reused.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Called with the whole text only when its length equals mNumberOfMax; shorter input sends
     * nothing.
     */
    private var mSmsCompleteCallback: IPayContentCallback? = null
    private var mHideEditTextB: EditText? = null

    init {
        // A hidden edit text receives the typed code; the visible cells only mirror it
        if (PayABTest.isKeyBoardB) {
            PayLogUtil.payLogDevTrace("o_pay_keyboard_b")
            val editText = EditText(context)
            editText.imeOptions = 6
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            // A 1x1 pixel size keeps the field in the layout so it can take focus and text while
            // staying practically invisible.
            editText.layoutParams = LayoutParams(1, 1)
            mHideEditTextB = editText
            addView(editText)
        } else {
            PayLogUtil.payLogDevTrace("o_pay_keyboard_a")
            mHideEditText = PayEditText(context)
            mHideEditText!!.setInputType(InputType.TYPE_CLASS_NUMBER)
            // Zero height hides the field while it still holds focus and text.
            mHideEditText!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0)
            addView(mHideEditText)
        }
        mSmsInputContainer = LinearLayout(context)
        mSmsInputContainer!!.orientation = LinearLayout.HORIZONTAL
        mSmsInputContainer!!.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mSmsInputContainer!!.gravity = Gravity.CENTER_HORIZONTAL
        // Long-press paste is offered only in the custom keyboard variant.
        if (!PayABTest.isKeyBoardB) {
            mSmsInputContainer!!.setOnLongClickListener {
                showClipPopupWindow()
                true
            }
        }
        addView(mSmsInputContainer)

        // Must run after the hidden field and the container have been added, since it attaches
        // listeners to both.
        initListener()
        initSmsEditText()
        // Build the code cells once the container has been laid out
        mSmsInputContainer?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first means the cells are built only on the first
                    // layout, not on every later pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val containerWidth = width
                    val containerHeight = height
                    initSmsViews()
                }
            })

        }
    }

    /**
     * Each cell carries the id payV2_tv_sms, which setInputText looks up to write its character.
     */
    private fun createSmsChildView(): TextView {
        val smsView = TextView(context)
        smsView.setBackgroundResource(R.drawable.payv2_sms_verify_bg)
        smsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        smsView.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_212121))
        smsView.id = R.id.payV2_tv_sms
        smsView.gravity = Gravity.CENTER
        return smsView
    }

    /**
     * Looks up the home fragment by tag through the hosting activity; it is null when the context
     * is not a FragmentActivity or no fragment has that tag.
     */
    private val fragment: Fragment?
        get() = (context as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(PayHandle.getTagName(
            PayFrontHomeFragment::class.java))

    private fun initListener() {
        mSmsInputContainer?.setOnClickListener {
            PayLogUtil.logTrace("c_pay_prepose_code_click",mLogInfo)
            showKeyboard()
        }
        if (PayABTest.isKeyBoardB) {
            mHideEditTextB?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Input timing under the key front_v2: an empty field clears it, length 1 records
                // the start, and length mNumberOfMax records the end and the total. For example,
                // typing six digits records the start at the first and the end at the sixth, and
                // deleting everything clears both.
                override fun afterTextChanged(s: Editable) {
                    if (s.isEmpty()) {
                        PaySmsInputTimeUtils.clearInputTime("front_v2")
                    }
                    if (s.length == 1) {
                        PaySmsInputTimeUtils.recordFirstInputTime("front_v2",System.currentTimeMillis())
                    }
                    if (s.length == mNumberOfMax) {
                        PaySmsInputTimeUtils.recordLastInputTime("front_v2",System.currentTimeMillis())
                        PaySmsInputTimeUtils.recordInputTime("front_v2")
                    }
                    // Cells refresh on every change, deletions included, so they always match the
                    // field.
                    setInputText(s.toString())
                    // A paste of exactly mNumberOfMax characters completes at once, and coming
                    // back to full length after a deletion calls the callback again.
                    if (s.length == mNumberOfMax) {
                        if (mSmsCompleteCallback != null) {
                            mSmsCompleteCallback!!.onCallback(s.toString())
                        }
                    }
                }
            })
        } else {
            if (mHideEditText != null) {
                // Same flow as the system keyboard branch, attached to the inner edit text of the
                // PayEditText.
                mHideEditText!!.getmEditText()?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }

                    // The same timing and completion rules as the other watcher, so both variants
                    // report the same way.
                    override fun afterTextChanged(s: Editable) {
                        if (s.isEmpty()) {
                            PaySmsInputTimeUtils.clearInputTime("front_v2")
                        }
                        if (s.length == 1) {
                            PaySmsInputTimeUtils.recordFirstInputTime("front_v2",System.currentTimeMillis())
                        }
                        if (s.length == mNumberOfMax) {
                            PaySmsInputTimeUtils.recordLastInputTime("front_v2",System.currentTimeMillis())
                            PaySmsInputTimeUtils.recordInputTime("front_v2")
                        }
                        setInputText(s.toString())
                        if (s.length == mNumberOfMax) {
                            if (mSmsCompleteCallback != null) {
                                mSmsCompleteCallback!!.onCallback(s.toString())
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Applies only to the custom keyboard field: caps its length at mNumberOfMax and sets two
     * flags on the inner field when it is a PayNumberKeyboardEditText.
     */
    private fun initSmsEditText() {
        if (!PayABTest.isKeyBoardB) {
            mHideEditText?.setInputMaxLength(mNumberOfMax)
            (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.needShieldFocus = true
            (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.needPreventBack = true
            mHideEditText?.setCtripKeyboard(true, 1, null)
        }
    }

    private fun initSmsViews() {
        // Clearing first keeps a repeated call from adding a second row of cells.
        if (mSmsInputContainer != null && mSmsInputContainer!!.childCount > 0) {
            mSmsInputContainer?.removeAllViews()
        }
        val params = LayoutParams(widthHeight, widthHeight)
        // One cell per allowed character; with mNumberOfMax at 6 this adds six cells of
        // widthHeight by widthHeight.
        for (i in 0 until mNumberOfMax) {
            if (i == 0) {
                params.leftMargin = 0
                params.rightMargin = smsMargin / 2
            } else if (i == mNumberOfMax - 1) {
                params.leftMargin = smsMargin / 2
                params.rightMargin = 0
            } else {
                params.leftMargin = smsMargin / 2
                params.rightMargin = smsMargin / 2
            }
            mSmsInputContainer?.addView(createSmsChildView(), params)
        }
    }

    /**
     * Cell i shows content[i], or empty text when content is shorter, so "123" fills three cells
     * and blanks the other three.
     */
    private fun setInputText(content: String) {
        val childCount = mSmsInputContainer?.childCount ?: 0
        for (i in 0 until childCount) {
            val childView = mSmsInputContainer?.getChildAt(i)
            val smsView = childView?.findViewById<TextView>(R.id.payV2_tv_sms)
            smsView?.text = if (content.length > i) content[i].toString() else ""
        }
    }

    /**
     * Has effect only in the custom keyboard variant; with the flag on there is no custom field,
     * so nothing changes.
     */
    fun setKeyBoardEnabled(enable: Boolean) {
        (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.setKeyBoardEnable(enable)
    }

    /**
     * Ignores null and anything SmsCodeUtil.isSmsCode rejects. Clearing before inserting replaces
     * the old text instead of appending to it. The insert fires the watcher, which updates the
     * cells and may call the completion callback.
     */
    private fun setSmsCode(smsCode: String?) {
        if (smsCode == null) return
        val isSmsCode = SmsCodeUtil.isSmsCode(smsCode)
        if (isSmsCode) {
            if(PayABTest.isKeyBoardB){
                mHideEditTextB?.text?.clear()
                mHideEditTextB?.text?.insert(0, smsCode)
            }else {
                (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.text?.clear()
                (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.text?.insert(0, smsCode)
            }
        }
    }

    /**
     * Returns without showing anything when the clipboard is empty or does not hold a valid code.
     */
    private fun showClipPopupWindow() {
        val code = SmsCodeUtil.getCopy(context) ?: return
        val smsCode = if (SmsCodeUtil.isSmsCode(code)) code else null
        if (smsCode == null) return
        if (popupWindow == null) {
            val view: View? = LayoutInflater.from(context).inflate(R.layout.pay_secondary_verify_sms_paste_layout,null)
            // Pastes the text currently shown in the popup, which each show refreshes, then closes
            // the popup.
            view?.setOnClickListener {
                setSmsCode(it.findViewById<TextView>(R.id.tv_sms_code)?.text?.toString())
                popupWindow?.dismiss()
            }
            popupWindow = PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true)
        }

        // Rewritten on every show because the window is reused while the clipboard may have
        // changed.
        popupWindow?.contentView?.findViewById<TextView>(R.id.tv_sms_code)?.text = smsCode
        popupWindow?.showAsDropDown(mSmsInputContainer)
    }

    /**
     * The system variant focuses its field and asks for the soft input; the custom variant focuses
     * the inner field, turns on haptic feedback and opens its own keyboard.
     */
    override fun showKeyboard() {
        if (PayABTest.isKeyBoardB) {
            mHideEditTextB?.requestFocus()
            PayInputMethodWrapper.showSoftInput(mHideEditTextB)
        } else {
            mHideEditText?.getmEditText()?.requestFocus()
            (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.setHapticFeedback(true)
            (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.showCustomerKeyboard()
        }
    }

    /**
     * Clearing fires the watcher with empty text, which blanks every cell and clears the recorded
     * input time.
     */
    override fun clearSms() {
        if (PayABTest.isKeyBoardB) {
            mHideEditTextB?.text?.clear()
        } else {
            mHideEditText?.getmEditText()?.text?.clear()
        }
    }

    /**
     * Also closes the paste popup, so it does not stay open without a keyboard.
     */
    override fun hideKeyboard() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
        if (PayABTest.isKeyBoardB) {
            CtripInputMethodManager.hideSoftInput(mHideEditTextB)
        } else {
            (mHideEditText?.getmEditText() as? PayNumberKeyboardEditText)?.hideCustomerKeyboard()
        }
        popupWindow?.dismiss()
    }

    /**
     * Hides the keyboard, then shows it again after 500 ms, so it reopens in the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        hideKeyboard()
        ThreadUtils.runOnUiThread(Runnable { showKeyboard() }, 500L)
    }

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    fun setSmsCompleteCallback(callback: IPayContentCallback) {
        mSmsCompleteCallback = callback
    }

}
