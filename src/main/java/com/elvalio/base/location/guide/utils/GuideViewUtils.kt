/*
 * Helpers for Android views: they show or hide text by content, bold it, color and size it,
 * convert dp to px with the context's density, normalize and parse color strings with or without a
 * fallback, clip views to rounded outlines, and measure how much of a view is on screen. Most
 * helpers are stateless and act on the view or values passed in. The visible-size queries share
 * one Rect: each call fills it and reads it right away, and the percentage helpers call them.
 */
package com.elvalio.base.location.guide.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

import ctrip.foundation.util.StringUtil

import kotlin.jvm.JvmStatic

object GuideViewUtils {
    // Shared rect filled by getGlobalVisibleRect in the visibility queries
    private val tempGlobalRect = Rect()

    @JvmStatic
    fun TextView.setTextOrGone(text: String?) {
        // Null or empty text uses GONE, so the view gives up its layout space. VISIBLE is set
        // again so that a reused view shows once it has text.
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setText(text)
        }
    }

    @JvmStatic
    fun TextView.setBold(isBold: Boolean = true, isSystemBold: Boolean = false) {
        if (isBold) {
            if (isSystemBold) {
                // This switches to the default family's bold typeface, so any custom font family
                // set before is replaced.
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                // Fake bold: the glyph outlines are also stroked 1px wide and the typeface is
                // kept. The FILL branch below undoes this.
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

    @JvmStatic
    fun TextView.setTextColor(color: String) {
        // Color.parseColor throws on an unknown string, and nothing here catches it.
        this.setTextColor(Color.parseColor(color))
    }

    @JvmStatic
    fun TextView.setTextColorRes(@ColorRes color: Int) {
        this.setTextColor(getColor(color))
    }

    @JvmStatic
    fun TextView.setTextDpSize(dp: Int) {
        // The size is in dp, so the user's font scale does not change it.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat())
    }

    @JvmStatic
    fun TextView.singleLine(textEllipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) {
        this.setLines(1)
        this.ellipsize = textEllipsize
    }

    fun View.getColor(@ColorRes color: Int): Int {
        return resources.getColor(color)
    }

    fun View.getDimension(@DimenRes resId: Int): Float {
        return resources.getDimension(resId)
    }

    fun View.getDimensionInt(@DimenRes resId: Int): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10.4 gives 10
        // and 10.6 gives 11.
        return (resources.getDimension(resId) + 0.5f).toInt()
    }

    fun TextView.setTextSizeRes(@DimenRes dimen: Int) {
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled
        // twice.
        this.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(dimen)
        )
    }

    /** dp to px, for callers that pass the value (GuideViewUtils.dp(20, context)). */
    @JvmStatic
    fun dp(value: Int, context: Context): Int = value.dp(context)

    @JvmStatic
    fun dpF(value: Int, context: Context): Float = value.dpF(context)

    @JvmStatic
    @JvmName("intDp")
    fun Int.dp(context: Context): Int {
        // Rounded to the nearest pixel: with density 2.75, 20dp gives 55.0 + 0.5, which truncates
        // to 55, and 21dp gives 57.75 + 0.5, which truncates to 58.
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    @JvmName("intDpF")
    fun Int.dpF(context: Context): Float {
        // Not rounded, so fractional pixels are kept for drawing math.
        return this * context.resources.displayMetrics.density
    }

    @JvmStatic
    fun Float.dp(context: Context): Int {
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun Float.dpF(context: Context): Float {
        return this * context.resources.displayMetrics.density
    }

    @JvmStatic
    fun getCornerRadiusArray(
        leftTop: Float = 0f, rightTop: Float = 0f,
        rightBottom: Float = 0f, leftBottom: Float = 0f
    ): FloatArray {
        // Each corner repeats its radius for x and y, clockwise from top-left. For example,
        // getCornerRadiusArray(8f, 8f) gives [8,8,8,8,0,0,0,0], which rounds only the top corners.
        return floatArrayOf(
            leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
            leftBottom, leftBottom
        )
    }

    // Turns "0x"-prefixed or bare hex strings into a "#"-prefixed color string
    fun getFormattedColor(colorString: String?): String? {
        var drawColorString = colorString
        // "0xFF0000" becomes "#FF0000", "FF0000" becomes "#FF0000", and "#FF0000", null and "" are
        // returned unchanged.
        if (!(drawColorString.isNullOrEmpty()) && !drawColorString.startsWith("#")) {
            drawColorString = if ((drawColorString.startsWith("0x"))) {
                drawColorString.replace("0x", "#")
            } else {
                "#$drawColorString"
            }
        }
        return drawColorString
    }

    fun setTextOrGone(text: String?, textView: TextView) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    /**
     * INVISIBLE hides the text but keeps its layout space, unlike setTextOrGone.
     */
    fun setTextOrInvisible(text: String?, textView: TextView) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.INVISIBLE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    @ColorInt
    fun parseColor(colorString: String?): Int {
        // No fallback here: a string that parseColor rejects makes it throw to the caller.
        return Color.parseColor(getFormattedColor(colorString))
    }

    @ColorInt
    fun parseColorWithDefault(colorString: String?, defaultColor: Int): Int {
        // An empty input returns the default at once. The try below turns any other string that
        // parseColor rejects into the default.
        if (StringUtil.isEmpty(colorString)) {
            return defaultColor
        }
        val colorStr = getFormattedColor(colorString)
        return try {
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            defaultColor
        }
    }

    @JvmStatic
    fun View.setViewCorners(radius: Int) {
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Clipping is turned on when the outline is first computed. The rect uses the
                // view's current width and height.
                view.clipToOutline = true
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    radius.toFloat()
                )
            }
        }
    }

    @JvmStatic
    fun View.setViewCorners(radius: Float) {
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                view.clipToOutline = true
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    radius
                )
            }
        }
    }

    @JvmStatic
    fun getVisibleHeight(view: View): Int {
        // getGlobalVisibleRect returns false when no part of the view is visible. For example, if
        // only the lower 50px of a 200px view are on screen, the rect spans 50px and 50 is
        // returned.
        return if (view.getGlobalVisibleRect(tempGlobalRect) && tempGlobalRect.bottom >= 0 && view.isAttachedToWindow) {
            tempGlobalRect.bottom - tempGlobalRect.top
        } else {
            0
        }
    }

    @JvmStatic
    fun getVisibleHeightPercentage(view: View): Float {
        val height = view.height
        // A view that has not been laid out has height 0. Returning early avoids a 0/0 division,
        // which would give NaN.
        if (height == 0) {
            return 0f
        }
        // For example, 50 visible px of a 200px view gives 0.25.
        return getVisibleHeight(view).toFloat() / height
    }

    @JvmStatic
    fun getVisibleWidth(view: View): Int {
        // This is the same test as getVisibleHeight, but horizontal: it returns the width of the
        // on-screen part, or 0.
        return if (view.getGlobalVisibleRect(tempGlobalRect) && tempGlobalRect.right >= 0 && view.isAttachedToWindow) {
            tempGlobalRect.right - tempGlobalRect.left
        } else {
            0
        }
    }

    @JvmStatic
    fun getVisibleWidthPercentage(view: View): Float {
        val width = view.width
        if (width == 0) {
            // Zero width returns 0 instead of dividing by zero.
            return 0f
        }
        return getVisibleWidth(view).toFloat() / width
    }

    @JvmStatic
    fun parseFloatWithDefault(string: String?, defaultValue: Float): Float {
        // "1.5" gives 1.5. Null, "" or a string that toFloat rejects, such as "abc", gives
        // defaultValue.
        return if (string.isNullOrEmpty()) {
            defaultValue
        } else {
            try {
                string.toFloat()
            } catch (e: Exception) {
                defaultValue
            }
        }
    }
}
