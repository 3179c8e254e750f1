/*
 * Colors the status bar for full-screen activities and switches it to dark text. The public method
 * calls a private helper, which turns on system bar background drawing, clears the translucent
 * status flag and sets the status bar color. It then asks CtripStatusBarUtil for light-mode (dark
 * text) icons.
 */
package ctrip.android.pay.foundation.util

import android.app.Activity
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.IntRange

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CtripStatusBarUtil

import kotlin.jvm.JvmStatic

object ImmersionBars {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 全屏状态下设置状态栏颜色（不透明），并使用深色状态栏文字
     */
    @JvmStatic
    fun setFullScreenStatusBarWithDarkText(activity: Activity, color: Int, @IntRange(from = 0, to = 255) alpha: Int) {
        if (PatchProxy.proxy(arrayOf(activity, color, alpha), null, changeQuickRedirect, true, 18655, arrayOf(Activity::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) return
        // Alpha is passed as 0 here. That makes the blend factor 1, so the color is applied
        // unchanged and fully opaque.
        setStatusBarColorForFullScreen(activity, color, 0)
        CtripStatusBarUtil.setStatusBarLightMode(activity, true)
    }

    private fun setStatusBarColorForFullScreen(activity: Activity?, color: Int, alpha: Int) {
        if (PatchProxy.proxy(arrayOf(activity, color, alpha), this, changeQuickRedirect, false, 18656, arrayOf(Activity::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) return
        if (activity == null) {
            return
        }
        val window = activity.window
        // Window.statusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // and FLAG_TRANSLUCENT_STATUS is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = calculateStatusColor(color, alpha)
    }


    /**
     * Scales each RGB channel by 1 - alpha/255, darkening it toward black, and rounds with +0.5.
     * The input's alpha byte is dropped, and -0x1000000 (0xFF000000) forces full opacity. Example:
     * 0xFF8040 with alpha 128 gives a factor of about 0.498, which yields 0xFF7F4020.
     */
    @ColorInt
    private fun calculateStatusColor(@ColorInt color: Int, alpha: Int): Int {
        val f = 1 - alpha / 255f
        val red = (color shr 16 and 0xff) * f
        val green = (color shr 8 and 0xff) * f
        val blue = (color and 0xff) * f
        return -0x1000000 or ((red + 0.5).toInt() shl 16) or ((green + 0.5).toInt() shl 8) or (blue + 0.5).toInt()
    }
}
