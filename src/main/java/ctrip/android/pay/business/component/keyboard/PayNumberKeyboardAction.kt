/*
 * Connects a KeyboardView to an EditText: onKey edits the field's text at its selection start and
 * onRelease gives optional haptic feedback. The delete key removes the character before the
 * cursor, the custom space code from PayNumberKeyBoardView is ignored, and any other code is
 * inserted as a character. Press, text and swipe callbacks do nothing.
 */
package ctrip.android.pay.business.component.keyboard

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.view.HapticFeedbackConstants
import android.widget.EditText
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PayNumberKeyboardAction(edit: EditText, keyboardView: KeyboardView) : KeyboardView.OnKeyboardActionListener {

    var mEditText : EditText? = null
    /**
     * Off by default; setHapticFeedback turns it on and onRelease checks it.
     */
    private var mHapticFeedback = false
    private var mKeyboardView: KeyboardView? = null;

    init {
        mEditText = edit
        mKeyboardView = keyboardView
    }

    fun setHapticFeedback(feedback: Boolean) {
        mHapticFeedback = feedback
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        if (PatchProxy.proxy(arrayOf(primaryCode, keyCodes), this, changeQuickRedirect, false, 14256, arrayOf(Int::class.java, IntArray::class.java)).isSupported) {
            return
        }
        var editable: Editable? = mEditText?.text
        // Falls back to -1 without an EditText, in which case editable is null too and no branch
        // edits text.
        val start: Int = mEditText?.getSelectionStart() ?: -1
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (editable != null && editable.length > 0) {
                // With the cursor at 0 nothing is deleted; "123" with the cursor at 3 becomes
                // "12".
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        } else if (primaryCode == PayNumberKeyBoardView.KEYCODE_CUSTOMER_SPACE) {
            // 空格键不输入内容
        } else {
            // The key code becomes a character directly, so code 49 inserts "1".
            editable?.insert(start, java.lang.Character.toString(primaryCode.toChar()));
        }
    }

    override fun onPress(primaryCode: Int) {
    }

    override fun onRelease(primaryCode: Int) {
        if (PatchProxy.proxy(arrayOf(primaryCode), this, changeQuickRedirect, false, 14255, arrayOf(Int::class.java)).isSupported) {
            return
        }
        if (!mHapticFeedback) return;
        if (primaryCode != PayNumberKeyBoardView.KEYCODE_CUSTOMER_SPACE) {
            // The space key never vibrates; FLAG_IGNORE_GLOBAL_SETTING requests feedback even when
            // the system haptic setting is off.
            mKeyboardView?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }
    }

    override fun onText(text: CharSequence?) {
    }

    override fun swipeDown() {
    }

    override fun swipeLeft() {
    }

    override fun swipeRight() {
    }

    override fun swipeUp() {
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
