/*
 * Adds View extension properties for margins and size that work by casting layoutParams. It also
 * provides dp-to-pixel conversion and a click wrapper that ignores fast repeat clicks, plus
 * plain-function forms of these for callers. The margin properties use a hard cast, so they throw
 * when layoutParams is null or not MarginLayoutParams. The size property and the get*Margin
 * functions use a safe cast, so such views read as 0 and ignore writes. The top-level functions
 * reach the member extensions by running inside with(PayViewUtil).
 */
package ctrip.android.pay.foundation.util

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

object PayViewUtil {
    /**
     * The setter only changes the field on the existing params object and requests no layout
     * itself.
     */
    var View.leftMargin: Int
        get() = (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        set(value) {
            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = value
        }
    var View.topMargin: Int
        get() = (layoutParams as ViewGroup.MarginLayoutParams).topMargin
        set(value) {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = value
        }
    var View.rightMargin: Int
        get() = (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
        set(value) {
            (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = value
        }
    var View.bottomMargin: Int
        get() = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        set(value) {
            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = value
        }

    /**
     * Only MarginLayoutParams are read or written. A view with other params reads as (0, 0), and
     * writes to it do nothing.
     */
    var View.size: Pair<Int, Int>
        get() = ((layoutParams as? ViewGroup.MarginLayoutParams)?.width ?: 0) to ((layoutParams as? ViewGroup.MarginLayoutParams)?.height ?: 0)
        set(value) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.width = value.first
            (layoutParams as? ViewGroup.MarginLayoutParams)?.height = value.second
        }

    /**
     * The receiver is not used; the listener is set on the view argument. Any click for which
     * CheckDoubleClick.isFastDoubleClick returns true never reaches the listener.
     */
    fun View.setExtendOnClickListener(view: View, listener: View.OnClickListener) {
        view.setOnClickListener {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return@setOnClickListener
            }
            listener.onClick(it)
        }
    }

    /**
     * The Int is widened to a float for dp2px; for example, 8.dip2Pixel() passes 8f.
     */
    fun Int.dip2Pixel(): Int = ViewUtil.dp2px(this.toFloat())

    /** Call form of [dip2Pixel] used as PayViewUtil.dip2Pixel(dp). */
    @JvmName("dip2PixelOf")
    fun dip2Pixel(dp: Int): Int = ViewUtil.dp2px(dp.toFloat())

    /** Call forms of the margin properties above, used as PayViewUtil.setTopMargin(view, px). */
    @JvmName("setViewLeftMargin")
    fun setLeftMargin(view: View, margin: Int) { view.leftMargin = margin }

    /**
     * Renamed because the topMargin property setter already compiles to setTopMargin(View, int) in
     * this object.
     */
    @JvmName("setViewTopMargin")
    fun setTopMargin(view: View, margin: Int) { view.topMargin = margin }

    @JvmName("setViewRightMargin")
    fun setRightMargin(view: View, margin: Int) { view.rightMargin = margin }

    @JvmName("setViewBottomMargin")
    fun setBottomMargin(view: View, margin: Int) { view.bottomMargin = margin }

    /** Read forms of the margins, used as PayViewUtil.getLeftMargin(view); 0 without margin params. */
    @JvmName("getViewLeftMargin")
    fun getLeftMargin(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

    /**
     * Renamed because the rightMargin property getter already compiles to getRightMargin(View).
     */
    @JvmName("getViewRightMargin")
    fun getRightMargin(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
}

/*
 * Top-level forms of the PayViewUtil extensions, for callers that import them from this package.
 */
fun dip2Pixel(dp: Int): Int = ViewUtil.dp2px(dp.toFloat())

/**
 * Renamed so that it does not clash with the top-level dip2Pixel(Int) in the same file class.
 */
@JvmName("intDip2Pixel")
fun Int.dip2Pixel(): Int = ViewUtil.dp2px(this.toFloat())

/**
 * This uses the hard-cast margin setter, so it throws for views without MarginLayoutParams.
 */
fun View.setTopMargin(margin: Int) = with(PayViewUtil) { topMargin = margin }

fun View.setRightMargin(margin: Int) = with(PayViewUtil) { rightMargin = margin }

/**
 * This goes through the safe-cast size property, so it has no effect on views without
 * MarginLayoutParams.
 */
fun View.setSize(widthAndHeight: Pair<Int, Int>) = with(PayViewUtil) { size = widthAndHeight }

/**
 * Like the member version, the receiver is not used and the listener is set on the view argument.
 */
fun View.setExtendOnClickListener(view: View, listener: View.OnClickListener) {
    view.setOnClickListener {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return@setOnClickListener
        }
        listener.onClick(it)
    }
}

/** Finds a view in the fragment's view; null before onCreateView or when the id is absent. */
fun <T : View> Fragment.findViewById(id: Int): T? = view?.findViewById(id)
