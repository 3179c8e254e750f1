/*
 * Draws a numeric keyboard on top of the stock KeyboardView rendering, then repaints the
 * backgrounds and icons of two special keys. On each onDraw the base class draws every key.
 * reDrawKeys then scans the current keyboard for the custom space code and
 * Keyboard.KEYCODE_DELETE, keeps those keys in mSpaceKey and mDeleteKey, and paints a flat
 * ColorDrawable plus the centered icon over each. The pressed color is used only while a key is
 * pressed and highlightPressure is on; highlightPressure(false) turns this off and asks for a
 * redraw. Each method first asks PatchProxy and returns early when it reports isSupported.
 */
package ctrip.android.pay.business.component.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.foundation.FoundationContextHolder

class PayNumberKeyBoardView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeyboardView(context, attrs, defStyleAttr) {
    /**
     * Both this and mDeleteKey are set by findSpecialView on every draw and never cleared, so a
     * keyboard lacking such a key keeps the earlier match.
     */
    var mSpaceKey: Keyboard.Key? = null
    var mDeleteKey: Keyboard.Key? = null
    /**
     * When false, drawKeyBackground paints pressed keys with their normal color.
     */
    private var highlightPressure: Boolean = true;

    private fun drawIcon(canvas: Canvas?, key: Keyboard.Key) {
        if (PatchProxy.proxy(arrayOf(canvas, key), this, changeQuickRedirect, false, 14251, arrayOf(Canvas::class.java, Keyboard.Key::class.java)).isSupported) {
            return
        }
        val icon: Drawable? = key.icon ?: return

        // 获取 Icon 绘制坐标
        val offsetX: Int = (key.width - icon!!.intrinsicWidth) / 2
        // Centers the icon: a key 120 wide with a 48-wide icon gives offsetX = (120 - 48) / 2 =
        // 36; offsetY is found the same way from the heights.
        val offsetY: Int = (key.height - key.icon.intrinsicHeight) / 2

        // mCanvas 将 Icon 绘制到窗口
        canvas?.translate((key.x + offsetX).toFloat(), (key.y + offsetY).toFloat())
        // The canvas is moved to the icon's corner so its bounds start at 0,0, and the reverse
        // translate afterwards leaves the canvas as it was.
        key.icon.setBounds(0, 0, key.icon.intrinsicWidth, key.icon.intrinsicHeight)
        canvas?.let { key.icon.draw(it) }
        canvas?.translate((-offsetX - key.x).toFloat(), (-offsetY - key.y).toFloat())
    }

    /**
     * 使用ColorDrawable,实现改变背景色
     */
    private fun drawKeyBackground(canvas: Canvas?, key: Keyboard.Key?, @ColorRes press_color: Int, @ColorRes nor_color: Int) {
        if (PatchProxy.proxy(arrayOf(canvas, key, press_color, nor_color), this, changeQuickRedirect, false, 14250, arrayOf(Canvas::class.java, Keyboard.Key::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (key == null) return
        val iDrawablePress: ColorDrawable = ColorDrawable(ContextCompat.getColor(FoundationContextHolder.context, press_color))
        // Both fills cover the key's rectangle shifted down by the view's paddingTop.
        iDrawablePress.setBounds(key.x, key.y + paddingTop, key.x + key.width, key.y + key.height + paddingTop)

        val iDrawableNor = ColorDrawable(ContextCompat.getColor(FoundationContextHolder.context, nor_color))
        iDrawableNor.setBounds(key.x, key.y + paddingTop, key.x + key.width, key.y + key.height + paddingTop)
        if (canvas != null) {
            // The space key is given the same color for both states, so only the delete key
            // visibly changes when pressed.
            if (key.pressed && this.highlightPressure) {
                iDrawablePress.draw(canvas)
            } else {
                iDrawableNor.draw(canvas)
            }
        }
        // Drawn after the fill so the color does not cover the icon.
        drawIcon(canvas, key) // mCanvas 绘制 Icon
    }

    private fun findSpecialView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14252, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val keys: List<Keyboard.Key> = this.getKeyboard().keys
        for (key in keys) {
            val keyCode: Int = key.codes.get(0)
            when (keyCode) {
                KEYCODE_CUSTOMER_SPACE -> {
                    this.mSpaceKey = key
                }
                Keyboard.KEYCODE_DELETE -> {
                    this.mDeleteKey = key;
                }
            }
        }
    }

    private fun reDrawKeys(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 14249, arrayOf(Canvas::class.java)).isSupported) {
            return
        }
        // Rescanned on each draw so the special keys follow the keyboard currently set.
        findSpecialView()
        drawKeyBackground(canvas, this.mSpaceKey, R.color.pay_color_efeff4, R.color.pay_color_efeff4)
        drawKeyBackground(canvas, this.mDeleteKey, R.color.pay_color_ffffff,R.color.pay_color_efeff4)
    }


    fun highlightPressure(highlight: Boolean){
        if (PatchProxy.proxy(arrayOf(highlight), this, changeQuickRedirect, false, 14253, arrayOf(Boolean::class.java)).isSupported) {
            return
        }
        highlightPressure = highlight
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 14248, arrayOf(Canvas::class.java)).isSupported) {
            return
        }
        super.onDraw(canvas);
        reDrawKeys(canvas)
    }
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        val KEYCODE_CUSTOMER_SPACE: Int = -7
            get() {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14254, arrayOf<Class<*>>())
                if (result.isSupported) {
                    return result.result as Int
                }
                return field
            }

    }



}
