/*
 * Converts dp values to pixels and styles TextViews: colors, text sizes, single-line ellipsis and
 * a bold look. Every helper first asks PatchProxy and returns early, with its result if it has
 * one, when that reports isSupported. The text helpers exist in three forms: extensions declared
 * inside CustomLayoutUtils, @JvmStatic wrappers taking the view as a parameter, and top-level
 * extensions. A top-level extension calls its wrapper, which calls the member extension that does
 * the work.
 */
package ctrip.base.ui.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object CustomLayoutUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    @JvmStatic
    fun Int.dp(context: Context): Int {
        val proxy = PatchProxy.proxy(arrayOf(this, context), null, changeQuickRedirect, true, 30760,
                arrayOf(Int::class.java, Context::class.java))
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Unrounded, for code that takes float pixels; 10 dp at density 2.75 gives 27.5.
     */
    @JvmStatic
    fun Int.dpF(context: Context): Float {
        val proxy = PatchProxy.proxy(arrayOf(this, context), null, changeQuickRedirect, true, 30761,
                arrayOf(Int::class.java, Context::class.java))
        if (proxy.isSupported) {
            return proxy.result as Float
        }
        return this * context.resources.displayMetrics.density
    }

    /**
     * Same rounding as the Int form, e.g. 1.5 dp at density 3 gives 4.5 + 0.5 = 5.
     */
    @JvmStatic
    fun Float.dp(context: Context): Int {
        val proxy = PatchProxy.proxy(arrayOf(this, context), null, changeQuickRedirect, true, 30762,
                arrayOf(Float::class.java, Context::class.java))
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun Float.dpF(context: Context): Float {
        val proxy = PatchProxy.proxy(arrayOf(this, context), null, changeQuickRedirect, true, 30763,
                arrayOf(Float::class.java, Context::class.java))
        if (proxy.isSupported) {
            return proxy.result as Float
        }
        return this * context.resources.displayMetrics.density
    }

    /**
     * isSystemBold picks the mechanism: the default BOLD typeface, or a 1-pixel stroke drawn over
     * the fill of the current typeface. Turning bold off resets only the chosen mechanism, so text
     * bolded one way is not cleared by a call with the other flag.
     */
    @JvmStatic
    fun TextView.setBold(isBold: Boolean = true, isSystemBold: Boolean = false) {
        val proxy = PatchProxy.proxy(arrayOf(this, isBold, isSystemBold), null, changeQuickRedirect, true, 30758,
                arrayOf(TextView::class.java, Boolean::class.java, Boolean::class.java))
        if (proxy.isSupported) {
            return
        }
        if (isBold) {
            if (isSystemBold) {
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = 1f
            }
        } else {
            if (isSystemBold) {
                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            } else {
                paint.style = Paint.Style.FILL
                paint.strokeWidth = 0f
            }
        }
    }

    /**
     * set text color from #XXX
     */
    @JvmStatic
    fun TextView.setTextColor(color: String) {
        val proxy = PatchProxy.proxy(arrayOf(this, color), null, changeQuickRedirect, true, 30756,
                arrayOf(TextView::class.java, String::class.java))
        if (proxy.isSupported) {
            return
        }
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse. This call
        // reaches TextView's own setTextColor(Int), not this String extension, because a member
        // function wins over an extension.
        this.setTextColor(Color.parseColor(color))
    }

    @JvmStatic
    fun TextView.setTextColorRes(@ColorRes color: Int) {
        val proxy = PatchProxy.proxy(arrayOf(this, color), null, changeQuickRedirect, true, 30757,
                arrayOf(TextView::class.java, Int::class.java))
        if (proxy.isSupported) {
            return
        }
        // Colors come from the View.getColor helper below, which calls Resources.getColor(int)
        // with no theme.
        this.setTextColor(this.getColor(color))
    }

    @JvmStatic
    fun TextView.setTextDpSize(dp: Int) {
        val proxy = PatchProxy.proxy(arrayOf(this, dp), null, changeQuickRedirect, true, 30754,
                arrayOf(TextView::class.java, Int::class.java))
        if (proxy.isSupported) {
            return
        }
        // The number is taken as dp, so it scales with density but, unlike the default sp unit,
        // not with the user's font scale.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat())
    }

    @JvmStatic
    fun TextView.singleLine(textEllipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) {
        val proxy = PatchProxy.proxy(arrayOf(this, textEllipsize), null, changeQuickRedirect, true, 30752,
                arrayOf(TextView::class.java, TextUtils.TruncateAt::class.java))
        if (proxy.isSupported) {
            return
        }
        // One fixed line; longer text is cut and ellipsized, at the end by default.
        this.setLines(1)
        this.ellipsize = textEllipsize
    }

    fun View.getColor(@ColorRes color: Int): Int {
        val proxy = PatchProxy.proxy(arrayOf(this, color), this@CustomLayoutUtils, changeQuickRedirect, false, 30764,
                arrayOf(View::class.java, Int::class.java))
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        return resources.getColor(color)
    }

    fun View.getDimension(@DimenRes resId: Int): Float {
        val proxy = PatchProxy.proxy(arrayOf(this, resId), this@CustomLayoutUtils, changeQuickRedirect, false, 30765,
                arrayOf(View::class.java, Int::class.java))
        if (proxy.isSupported) {
            return proxy.result as Float
        }
        return resources.getDimension(resId)
    }

    fun View.getDimensionInt(@DimenRes resId: Int): Int {
        val proxy = PatchProxy.proxy(arrayOf(this, resId), this@CustomLayoutUtils, changeQuickRedirect, false, 30766,
                arrayOf(View::class.java, Int::class.java))
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Rounds half up, e.g. 12.4 px gives 12 and 12.5 gives 13.
        return (resources.getDimension(resId) + 0.5f).toInt()
    }

    fun View.getString(@StringRes resId: Int): String {
        val proxy = PatchProxy.proxy(arrayOf(this, resId), this@CustomLayoutUtils, changeQuickRedirect, false, 30767,
                arrayOf(View::class.java, Int::class.java))
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return resources.getString(resId)
    }

    /**
     * getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
     * twice.
     */
    fun TextView.setTextSizeRes(@DimenRes dimen: Int) {
        val proxy = PatchProxy.proxy(arrayOf(this, dimen), this@CustomLayoutUtils, changeQuickRedirect, false, 30755,
                arrayOf(TextView::class.java, Int::class.java))
        if (proxy.isSupported) {
            return
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(dimen))
    }

    /*
     * The text helpers above, called with the TextView as first argument.
     */
    @JvmStatic
    @JvmName("setTextDpSizeOf")
    fun setTextDpSize(view: TextView, dp: Int) = view.setTextDpSize(dp)

    @JvmStatic
    @JvmName("singleLineOf")
    fun singleLine(view: TextView, textEllipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) = view.singleLine(textEllipsize)

    @JvmStatic
    @JvmName("setTextColorResOf")
    fun setTextColorRes(view: TextView, @ColorRes color: Int) = view.setTextColorRes(color)

    @JvmStatic
    @JvmName("setBoldOf")
    fun setBold(view: TextView, isBold: Boolean = true, isSystemBold: Boolean = false) = view.setBold(isBold, isSystemBold)
}

/*
 * The same text helpers as top-level extensions, for views that import them one by one.
 */
fun TextView.setTextDpSize(dp: Int) = CustomLayoutUtils.setTextDpSize(this, dp)

/**
 * Inside the wrappers, the view.x(...) calls resolve to the object's own extensions, not back to
 * these top-level ones, so there is no recursion.
 */
fun TextView.singleLine(textEllipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) = CustomLayoutUtils.singleLine(this, textEllipsize)

fun TextView.setTextColorRes(@ColorRes color: Int) = CustomLayoutUtils.setTextColorRes(this, color)

fun TextView.setBold(isBold: Boolean = true, isSystemBold: Boolean = false) = CustomLayoutUtils.setBold(this, isBold, isSystemBold)
