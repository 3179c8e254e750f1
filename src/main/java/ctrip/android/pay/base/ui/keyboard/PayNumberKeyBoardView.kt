/*
 * Extends the platform KeyboardView so that, after the standard key drawing, the space key and the
 * delete key are painted over with flat color fills and their icons are drawn again, centered on
 * top. onDraw calls drawKeys. On first need, drawKeys scans the attached keyboard's keys by their
 * first code to cache the two keys in mSpaceKey and mDeleteKey. Each cached key then goes to
 * drawKeyBackground, which picks the pressed or normal color and ends with drawKeyIcon.
 */
package ctrip.android.pay.base.ui.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import androidx.annotation.ColorRes
import android.util.AttributeSet
import ctrip.android.pay.R
import ctrip.android.pay.base.utils.PayColorUtil

class PayNumberKeyBoardView @JvmOverloads constructor(
        context:Context?, attrs:AttributeSet? = null, defStyleAttr:Int = 0): KeyboardView(context, attrs, defStyleAttr){

    companion object {
        // key code that marks the space key in the keyboard layout
        var spaceKeyCode = -7
            /**
             * Readable from outside but assignable only inside this class, so the code that
             * findSpecialKeys matches against stays fixed for callers.
             */
            private set
    }

    var mSpaceKey: Keyboard.Key? = null
    var mDeleteKey: Keyboard.Key? = null

    private fun drawKeys(canvas: Canvas?) {
        // The scan runs only while neither key is cached, so once either key is found the keys are
        // not looked up again on later draws.
        if (mSpaceKey == null && mDeleteKey == null) {
            findSpecialKeys()
        }
        drawKeyBackground(canvas,mSpaceKey, R.color.pay_color_efeff4,R.color.pay_color_efeff4)
        // The space key gets the same color pressed or not, while the delete key turns to the
        // first color, white, when pressed.
        drawKeyBackground(canvas,mDeleteKey, R.color.pay_color_ffffff,R.color.pay_color_efeff4)
    }

    private fun drawKeyIcon(canvas:  Canvas?,key: Keyboard.Key) {
        if (key!!.icon != null) {
            // Centering offset within the key, e.g. a key 100 wide with an icon 40 wide gives dx =
            // 30.
            val dx = (key.width  - key.icon.intrinsicWidth) / 2
            val dy = (key.height - key.icon.intrinsicHeight) / 2
            canvas?.translate((key.x + dx).toFloat(), (key.y + dy).toFloat())
            key.icon.setBounds(0, 0, key.icon.intrinsicWidth, key.icon.intrinsicHeight)
            key.icon.draw(canvas)
            // Translating back by the same amounts restores the canvas origin, so the next key is
            // drawn at its own coordinates.
            canvas?.translate((-dx - key.x).toFloat(), (-dy - key.y).toFloat())
        }
    }

    /**
     * 绘制背景
     */
    private fun drawKeyBackground(canvas: Canvas?, key: Keyboard.Key?, @ColorRes pressedColorRes: Int,@ColorRes normalColorRes: Int) {
        if (key == null) {
            return
        }
        val pressedBg = ColorDrawable(PayColorUtil.getColor(pressedColorRes))
        // Both fills are moved down by the view's top padding, so they line up with where the key
        // itself is drawn.
        pressedBg.setBounds(key.x, key.y + paddingTop, key.x + key.width, key.y + key.height + paddingTop)
        val normalBg = ColorDrawable(PayColorUtil.getColor(normalColorRes))
        normalBg.setBounds(key.x, key.y + paddingTop, key.x + key.width, key.y + key.height + paddingTop)
        if (key.pressed) {
            pressedBg.draw(canvas)
        } else {
            normalBg.draw(canvas)
        }
        // The icon is drawn after the fill, since the opaque fill would otherwise hide it.
        drawKeyIcon(canvas,key)
    }

    private fun findSpecialKeys() {
        val keys = keyboard.keys
        for (key in keys) { val codes= key.codes
            // Only the first code of each key is compared, and continue keeps a space key from
            // also being tested against the delete code.
            if (codes[0] == spaceKeyCode) {
                mSpaceKey = key
                continue
            }
            if (codes[0] == Keyboard.KEYCODE_DELETE) {
                mDeleteKey = key
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The superclass draws every key first, so the fills and icons drawn next cover the
        // default look of the two special keys.
        super.onDraw(canvas)
        drawKeys(canvas)
    }
}
