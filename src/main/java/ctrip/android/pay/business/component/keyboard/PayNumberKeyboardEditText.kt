/*
 * Extends the base keyboard edit text so the two pay view types, SOFT_KEYBOARD_NUMBER and
 * SOFT_KEYBOARD_SECURE_NUMBER, show a keyboard dialog built by the shared PayNumberKeyboardUtil
 * instance with pay layouts, while other types fall back to the base class. The highlight and
 * haptic settings and the secure-type title are read only when initDialog builds the dialog, so
 * they must be set before it is shown. showCustomerKeyboard takes focus, hides the system soft
 * input and shows the custom dialog through showCtripKeyboard, which first checks that the context
 * is a live Activity. The public flags change how focus loss and the back key are handled.
 */
package ctrip.android.pay.business.component.keyboard

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.imm.CtripInputMethodManager
import java.lang.reflect.Method

class PayNumberKeyboardEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : CtripKeyboardEditText(context, attrs, defStyleAttr) {

    private var mHapticFeedback: Boolean = false
    /**
     * Tip shown in the secure-number dialog; setkeyBoardTitle replaces it.
     */
    private var keyboardTip: CharSequence = PayResourcesUtil.getString(R.string.pay_keyboard_top_hint);
    private var mHighlightPressure: Boolean = true;
    /**
     * When set, losing focus skips the base handler unless dissmissUnFoucus is also set, and
     * gaining focus calls initDialog first.
     */
    var needShieldFocus: Boolean = false;
    /**
     * When set, dispatchKeyEventPreIme consumes back key events.
     */
    var needPreventBack: Boolean = false;
    /**
     * Checked before needShieldFocus, so losing focus still reaches the base handler even when
     * focus is shielded.
     */
    var dissmissUnFoucus: Boolean = false;

    // 沿父类查找 setShowSoftInputOnFocus 方法
    private fun getShowSoftMethod(targetClass: Class<Any?>?): Method? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(targetClass), this, changeQuickRedirect, false, 14267, arrayOf(Class::class.java))
        if (result.isSupported) {
            return result.result as Method?
        }
        var tClass: Class<*>? = targetClass ?: return null
        var method: Method? = null
        // Walks up the class chain trying getDeclaredMethod on each class; a class that does not
        // declare the method prints a stack trace and the loop moves to its superclass, returning
        // null once the chain ends.
        while (method == null) {
            try {
                method = tClass?.getDeclaredMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }

            if (method == null) {
                tClass = tClass?.superclass ?: break
            }

        }

        return method
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 14259, arrayOf(KeyEvent::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (needPreventBack && event != null) {
            val keyCode: Int = event.keyCode;
            // Both down and up back key events are consumed here, so neither the input method nor
            // normal dispatch sees them.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun enableSystemKeyboard(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf(enable), this, changeQuickRedirect, false, 14266, arrayOf(java.lang.Boolean.TYPE)).isSupported) {
            return
        }
        try {
            // Calls setShowSoftInputOnFocus(enable) by reflection; setAccessible allows the call
            // whatever the method's visibility, and any exception is caught, leaving the setting
            // unchanged.
            val method: Method? = getShowSoftMethod(PayNumberKeyboardEditText::class.java as Class<Any?>?)
            method?.setAccessible(true);
            method?.invoke(this, enable);
        } catch (e: Exception) {
        }
    }

    fun getNumKeyboardHeight(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14263, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }
        // The pay types report the height stored in PayNumberKeyboardUtil.instance instead of the
        // base class height.
        return when (getViewType()) {
            SOFT_KEYBOARD_NUMBER, SOFT_KEYBOARD_SECURE_NUMBER -> {
                PayNumberKeyboardUtil.instance.mKeyboardHeight;
            }
            else -> {
                super.getKeyboardHeight()
            }
        };
    }

    fun hideCustomerKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14265, arrayOf<Class<*>>()).isSupported) {
            return
        }
        clearFocus();
        hideCtripKeyboard();
    }

    fun highlightPressure(highlight: Boolean) {
        mHighlightPressure = highlight
    }

    fun setHapticFeedback(hapticFeedback: Boolean) {
        mHapticFeedback = hapticFeedback
    }

    override fun initDialog(): Dialog {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14257, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Dialog
        }

        return when (getViewType()) {
            // The number type uses the password keyboard layout; both pay types share the key XML,
            // style and entry animation, and pass the current highlight and haptic flags.
            SOFT_KEYBOARD_NUMBER -> {
                var dialog = PayNumberKeyboardUtil.instance.getKeyBoardDialog(getContext(), this
                        , R.style.pay_num_keyboard_dialog
                        , R.layout.pay_password_keyboard_layout, R.xml.pay_keybord_number
                        , R.anim.pay_anim_fragment_bottom_in, false, mHighlightPressure, mHapticFeedback);
                // FLAG_SECURE keeps the dialog window out of screenshots and non-secure displays.
                dialog?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                dialog
            }
            SOFT_KEYBOARD_SECURE_NUMBER -> {
                var dialog = PayNumberKeyboardUtil.instance.getKeyBoardDialog(getContext(), this
                        , R.style.pay_num_keyboard_dialog
                        , R.layout.pay_keyboard_security_number_layout, R.xml.pay_keybord_number
                        , R.anim.pay_anim_fragment_bottom_in, false, mHighlightPressure, mHapticFeedback)
                // The tip is applied each time the dialog is built, so a title stored later shows
                // only after the next initDialog.
                dialog?.findViewById<TextView>(R.id.pay_secure_num_keyboard_tip)?.setText(keyboardTip)
                dialog?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                dialog
            }
            else -> {
                super.initDialog()
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf(v, hasFocus), this, changeQuickRedirect, false, 14260, arrayOf(View::class.java, java.lang.Boolean.TYPE)).isSupported) {
            return
        }
        // Losing focus with dissmissUnFoucus goes to the base handler; losing it with only
        // needShieldFocus returns before the base handler; gaining it with needShieldFocus runs
        // initDialog before the base handler.
        if (!hasFocus && dissmissUnFoucus) {
            super.onFocusChange(v, hasFocus);
        } else if (!hasFocus && needShieldFocus) {
            return;
        } else if (hasFocus && needShieldFocus) {
            initDialog()
        }
        super.onFocusChange(v, hasFocus)
    }

    fun setKeyBoardEnable(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf(enable), this, changeQuickRedirect, false, 14261, arrayOf(Boolean::class.java)).isSupported) {
            return
        }
        // The mask is looked up in the dialog view held by PayNumberKeyboardUtil; with no dialog
        // view yet, mask is null and nothing changes.
        val mask = PayNumberKeyboardUtil.instance.mDialogView?.let {
            it.findViewById<View>(R.id.pay_num_mask)
        }
        when (enable) {
            true -> {
                mask?.visibility = View.GONE
                mask?.isClickable = false;
            }
            false -> {
                // A visible, clickable mask consumes taps that reach it.
                mask?.visibility = View.VISIBLE
                mask?.isClickable = true;
            }
        }

    }

    fun setkeyBoardTitle(title: CharSequence) {
        if (PatchProxy.proxy(arrayOf(title), this, changeQuickRedirect, false, 14262, arrayOf(java.lang.CharSequence::class.java)).isSupported) {
            return
        }
        // Only the secure type stores the title; other types ignore it.
        when (getViewType()) {
            SOFT_KEYBOARD_SECURE_NUMBER -> {
                keyboardTip = title
            }
        }
    }

    override fun showCtripKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14258, arrayOf<Class<*>>()).isSupported) {
            return
        }
        var dialogHostActivity = context as? Activity
        // A dialog needs a running Activity window, so for a non-Activity, finishing or destroyed
        // context the state is traced and the call returns without showing anything.
        if (dialogHostActivity == null || dialogHostActivity.isFinishing || dialogHostActivity.isDestroyed) {
            PayLogUtil.payLogDevTrace("o_pay_show_keyboard_error_info", "dialogHostActivity status is error:\n"
                    + "dialogHostActivity--" + dialogHostActivity + "--" + dialogHostActivity?.javaClass?.simpleName + "\n"
                    + "finishing--" + dialogHostActivity?.isFinishing + "\n"
                    + "destory---" + dialogHostActivity?.isDestroyed + "\n"
                    + "viewHostActivity--" + getContext() + "--" + getContext().javaClass.simpleName + "\n"
                    + "finishing--" + (getContext() as? Activity)?.isFinishing + "\n"
                    + "destory---" + (getContext() as? Activity)?.isDestroyed);
            return;
        }
        try {
            // Exceptions from the base show are logged with their message and not rethrown.
            super.showCtripKeyboard()
        } catch (e: Exception) {
            PayLogUtil.payLogDevTrace("o_pay_show_keyboard_error", e.message);
        }
    }

    fun showCustomerKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14264, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Focus comes first, then the system soft input is hidden so only the custom dialog
        // appears.
        requestFocus();
        CtripInputMethodManager.hideSoftInput(this)
        showCtripKeyboard()
    }

    companion object {
        /**
         * View types matched against getViewType() in initDialog, getNumKeyboardHeight and
         * setkeyBoardTitle.
         */
        const val SOFT_KEYBOARD_NUMBER = 1
        const val SOFT_KEYBOARD_SECURE_NUMBER = 2

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
