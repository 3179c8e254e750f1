package com.elvalio.base.location.guide.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import ctrip.foundation.util.DeviceUtil

/**
 * Converts dp to pixels, rounded to an Int.
 */
fun dp2px(dp: Float): Int {
    return DeviceUtil.getPixelFromDip(dp)
}

const val TAB_TYPE_NORMAL = "normal"
const val TAB_TYPE_TAG = "tag"
const val TAB_TYPE_TRAFFIC = "traffic"
const val TAB_TYPE_COLLAPSE = "collapse"

fun getLogMap(extraLog: Map<String, Any>? = null): MutableMap<String, Any> {
    // The caller's map is copied and never modified.
    val map = mutableMapOf<String, Any>()
    extraLog?.let { map.putAll(it) }
    return map
}

/** dp to px with the system display density, rounded. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp to px with the context's display density, rounded. */
fun Int.dp(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()

/** dp to px with the context's display density. */
fun Int.dpF(context: Context): Float = this * context.resources.displayMetrics.density

/** Text size in dp (not scaled by the user's font size). */
var TextView.textDpSize: Int
    get() = (textSize / resources.displayMetrics.density + 0.5f).toInt()
    set(value) = setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toFloat())

/** One line, ellipsized at the end by default. */
fun TextView.singleLine(textEllipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END) {
    setLines(1)
    ellipsize = textEllipsize
}

/** Clips the view to a rounded rectangle of the given radius (px). */
fun View.setViewCorners(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            view.clipToOutline = true
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
}

/** The eight radii (x/y per corner, clockwise from top-left) of a GradientDrawable. */
fun getCornerRadiusArray(
    leftTop: Float = 0f, rightTop: Float = 0f,
    rightBottom: Float = 0f, leftBottom: Float = 0f
): FloatArray = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
