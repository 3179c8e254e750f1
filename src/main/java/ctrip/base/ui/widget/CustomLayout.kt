package ctrip.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * ViewGroup.onLayout stays abstract, so each subclass places its children itself. Children built
 * through the generateLayoutParams overrides get CustomLayout.LayoutParams, which the margin
 * helpers below cast to MarginLayoutParams.
 */
abstract class CustomLayout : ViewGroup {
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
            super(context, attributeSet, defStyle)

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10.dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, so 28. For negative input, toInt truncates toward zero: -10 gives
     * -27.5 + 0.5, so -27.
     */
    val Int.dp: Int
        get() {
            // When PatchProxy.proxy reports isSupported, its result is returned in place of the
            // body below. The other members repeat this check, each with its own id and parameter
            // type list.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36812, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Int
            }
            val displayMetrics = resources.displayMetrics
            return ((this * displayMetrics.density) + 0.5f).toInt()
        }

    /**
     * Same scaling as Int.dp but unrounded, so 10.dpF at density 2.75 stays 27.5.
     */
    val Int.dpF: Float
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36813, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Float
            }
            val displayMetrics = resources.displayMetrics
            return this * displayMetrics.density
        }

    /**
     * Fractional dp values round the same way, e.g. 1.5f at density 2 gives 3.0 + 0.5 = 3.5, which
     * truncates to 3.
     */
    val Float.dp: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36814, arrayOf<Class<*>>(Float::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Int
            }
            val displayMetrics = resources.displayMetrics
            return ((this * displayMetrics.density) + 0.5f).toInt()
        }

    val Float.dpF: Float
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36815, arrayOf<Class<*>>(Float::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Float
            }
            val displayMetrics = resources.displayMetrics
            return this * displayMetrics.density
        }

    /**
     * The alignment helpers compare targets against this reference. A child's
     * left/top/right/bottom are relative to the container, while the container's own bounds are
     * relative to its parent, so the root case uses 0, width or height instead.
     */
    val rootLayout: CustomLayout = this

    /**
     * Throws if the view's layoutParams are not MarginLayoutParams. This only writes the field and
     * never calls requestLayout, so the new margin is read only when a later measure or layout
     * pass reaches it.
     */
    fun View.setMarginLeft(marginLeft: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, marginLeft), this@CustomLayout, changeQuickRedirect, false, 36794, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = marginLeft
    }

    fun View.setMarginRight(marginRight: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, marginRight), this@CustomLayout, changeQuickRedirect, false, 36795, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = marginRight
    }

    fun View.setMarginTop(marginTop: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, marginTop), this@CustomLayout, changeQuickRedirect, false, 36793, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = marginTop
    }

    fun View.setMarginBottom(marginBottom: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, marginBottom), this@CustomLayout, changeQuickRedirect, false, 36796, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = marginBottom
    }

    /**
     * Sum of left and right padding, handy when subtracting inner space from a measured width.
     */
    val View.paddingHorizontal: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36797, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return paddingLeft + paddingRight
        }

    val View.paddingVertical: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36798, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return paddingTop + paddingBottom
        }

    /**
     * Throws if the view's params are not MarginLayoutParams. The single-side getters below share
     * that precondition.
     */
    fun View.marginHorizontal(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36790, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        return marginLayoutParams.leftMargin + marginLayoutParams.rightMargin
    }

    fun View.marginBottom(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36792, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    }

    fun View.marginRight(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36789, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    }

    fun View.marginTop(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36791, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).topMargin
    }

    fun View.marginLeft(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36788, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    }

    /**
     * Only GONE is excluded. INVISIBLE views still count, because they keep their space in the
     * layout.
     */
    fun View.needLayout(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36787, arrayOf<Class<*>>(View::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        return visibility != View.GONE
    }

    /**
     * Returns the top y that puts this view's baseline on the target's. For example, target top
     * 40, target baseline 30 and own baseline 20 give 40 + 30 - 20 = 50. The target must already
     * be laid out.
     */
    fun View.alignBaseline(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36811, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return targetView.top + targetView.baseline - baseline
    }

    /**
     * The default specs come from this container's measured size, so with defaults this must run
     * after the container's own dimensions are set. Default arguments are evaluated before the
     * proxy check, so their exceptions still surface.
     */
    fun View.autoMeasureOnlyOnce(
        widthMeasureSpec: Int = defaultWidthMeasureSpec(this@CustomLayout),
        heightMeasureSpec: Int = defaultHeightMeasureSpec(this@CustomLayout)
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, widthMeasureSpec, heightMeasureSpec), this@CustomLayout, changeQuickRedirect, false, 36773, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        if (visibility == View.GONE) {
            return
        }
        // Any nonzero measured width counts as already measured, so a view whose previous measure
        // came out 0 wide is measured again on every call.
        if (measuredWidth != 0) {
            return
        }
        measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Unlike autoMeasureOnlyOnce, this re-measures on every call and only skips GONE views.
     */
    fun View.autoMeasure(
        widthMeasureSpec: Int = defaultWidthMeasureSpec(this@CustomLayout),
        heightMeasureSpec: Int = defaultHeightMeasureSpec(this@CustomLayout)
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, widthMeasureSpec, heightMeasureSpec), this@CustomLayout, changeQuickRedirect, false, 36771, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        if (visibility == View.GONE) {
            return
        }
        measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Forces a 0×0 measured size, so layout(x, y) later gives the view empty bounds at that point.
     */
    fun View.measure0() {
        if (PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36775, arrayOf<Class<*>>(View::class.java)).isSupported) {
            return
        }
        val toExactlyMeasureSpec = 0.toExactlyMeasureSpec
        measure(toExactlyMeasureSpec, toExactlyMeasureSpec)
    }

    /**
     * Places the views in a row starting at left. Each view's x is the running start plus its left
     * margin, and its y comes from layoutYImpl. Views must be measured first, because layout(x, y)
     * sizes them from measuredWidth/measuredHeight.
     */
    fun horizontalLayout(left: Int, layoutYImpl: LayoutYImpl, vararg views: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(left, layoutYImpl, views), this, changeQuickRedirect, false, 36786, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, LayoutYImpl::class.java, Array<View>::class.java)).isSupported) {
            return
        }
        var start = left
        for (view in views) {
            // Null and GONE views are skipped without advancing the cursor, so they leave no gap.
            if (view != null && view.needLayout()) {
                view.layout(start + view.marginLeft(), layoutYImpl.onLayoutY(view))
                // Advances past the right edge just set plus the right margin. For example, left
                // 16, left margin 8, width 100 and right margin 4 put the view at 24..124 and the
                // next start at 128.
                start = view.right + view.marginRight()
            }
        }
    }

    /**
     * Bounds come from the measured size, e.g. x 10, y 20 and a 100×40 measurement give 10, 20,
     * 110, 60.
     */
    fun View.layout(x: Int, y: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, x, y), this@CustomLayout, changeQuickRedirect, false, 36784, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        this.layout(x, y, measuredWidth + x, measuredHeight + y)
    }

    fun View.layoutWhenNotGone(x: Int, y: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, x, y), this@CustomLayout, changeQuickRedirect, false, 36785, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        if (visibility == View.GONE) {
            return
        }
        this.layout(x, y)
    }

    /**
     * Centers this view in the gap between the two views' facing edges, e.g. leftView.right 100,
     * rightView.left 300 and width 80 give 100 + (200 - 80) / 2 = 160. Integer division drops odd
     * half pixels, and a gap narrower than the view gives a negative half that starts left of
     * leftView.right.
     */
    fun View.centerHorizontal(leftView: View, rightView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, leftView, rightView), this@CustomLayout, changeQuickRedirect, false, 36802, arrayOf<Class<*>>(View::class.java, View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return leftView.right + (rightView.left - leftView.right - measuredWidth) / 2
    }

    /**
     * Returns the top y that aligns the bottoms. For the container this is its height minus the
     * measured height, since its own bottom is in parent coordinates.
     */
    fun View.bottomTobottom(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36809, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            targetView.height - measuredHeight
        } else {
            targetView.bottom - measuredHeight
        }
    }

    /**
     * For the container, e.g. width 400 and measured width 100, this gives 150. For a sibling, the
     * same offset is added to the sibling's left.
     */
    fun View.centerHorizontal(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36801, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            (targetView.width - measuredWidth) / 2
        } else {
            targetView.left + (targetView.width - measuredWidth) / 2
        }
    }

    /**
     * leftToRight, topToBottom and rightToLeft never special-case rootLayout. Their target's
     * right/bottom/left are read as is, which for rootLayout is its offset in its own parent.
     */
    fun View.leftToLeft(targetView: View): Int {
        // Aligning to the container's left edge is 0 in its own coordinates. Margins are not
        // applied here or in the other edge helpers, so callers add them.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36803, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            0
        } else {
            targetView.left
        }
    }

    /**
     * Returns the target's right edge as this view's left, so the two views touch with no gap.
     */
    fun View.leftToRight(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36804, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return targetView.right
    }

    /**
     * Returns the target's bottom as this view's top, stacking this view directly below it.
     */
    fun View.topToBottom(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36806, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return targetView.bottom
    }

    /**
     * Aligning to the container's top edge is 0 in its own coordinates.
     */
    fun View.topToTop(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36805, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            0
        } else {
            targetView.top
        }
    }

    /**
     * Returns the left x that puts this view's right edge on the target's left, e.g. target left
     * 200 and width 50 give 150.
     */
    fun View.rightToLeft(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36808, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return targetView.left - measuredWidth
    }

    /**
     * For the container, e.g. width 400 and measured width 120, this gives 280.
     */
    fun View.rightToRight(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36807, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            targetView.width - measuredWidth
        } else {
            targetView.right - measuredWidth
        }
    }

    /**
     * Returns the top y that puts this view's bottom on the target's top. For the container that
     * is -measuredHeight, which places the view entirely above the container's top edge.
     */
    fun View.bottomToTop(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36810, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            -measuredHeight
        } else {
            targetView.top - measuredHeight
        }
    }

    /**
     * The vertical twin of the two-view centerHorizontal, e.g. topView.bottom 50, bottomView.top
     * 250 and height 40 give 50 + 80 = 130.
     */
    fun View.centerVertical(topView: View, bottomView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, topView, bottomView), this@CustomLayout, changeQuickRedirect, false, 36800, arrayOf<Class<*>>(View::class.java, View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return topView.bottom + (bottomView.top - topView.bottom - measuredHeight) / 2
    }

    /**
     * For the container, e.g. height 300 and measured height 100, this gives 100. For a sibling,
     * the same offset is added to its top.
     */
    fun View.centerVertical(targetView: View): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, targetView), this@CustomLayout, changeQuickRedirect, false, 36799, arrayOf<Class<*>>(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            (targetView.height - measuredHeight) / 2
        } else {
            targetView.top + (targetView.height - measuredHeight) / 2
        }
    }

    /**
     * Maps the view's layoutParams.height to a spec against the given size. A fixed height such as
     * 120 gives EXACTLY 120 and ignores the argument, while MATCH_PARENT gives EXACTLY height.
     */
    @Throws(IllegalAccessException::class)
    fun View.defaultHeightMeasureSpec(height: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, height), this@CustomLayout, changeQuickRedirect, false, 36769, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!))
        if (result.isSupported) {
            return result.result as Int
        }
        return when (layoutParams.height) {
            // A zero bound with WRAP_CONTENT becomes UNSPECIFIED, so the view can report its
            // natural height instead of being capped at 0. measureFullDisplay relies on this by
            // passing 0.
            ViewGroup.LayoutParams.WRAP_CONTENT -> if (height == 0) 0.toUnspecifiedMeasureSpec else height.toAtMostMeasureSpec
            ViewGroup.LayoutParams.MATCH_PARENT -> height.toExactlyMeasureSpec
            // An explicit height of 0 in the params is refused, so such views must get their spec
            // from the caller some other way.
            0 -> throw IllegalAccessException("Need special treatment for $this")
            else -> layoutParams.height.toExactlyMeasureSpec
        }
    }

    /**
     * Same mapping as the height version, except that WRAP_CONTENT with width 0 gives AT_MOST 0
     * rather than UNSPECIFIED.
     */
    @Throws(IllegalAccessException::class)
    fun View.defaultWidthMeasureSpec(width: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, width), this@CustomLayout, changeQuickRedirect, false, 36768, arrayOf<Class<*>>(View::class.java, Int::class.javaPrimitiveType!!))
        if (result.isSupported) {
            return result.result as Int
        }
        return when (layoutParams.width) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> width.toAtMostMeasureSpec
            ViewGroup.LayoutParams.MATCH_PARENT -> width.toExactlyMeasureSpec
            0 -> throw IllegalAccessException("Need special treatment for $this")
            else -> layoutParams.width.toExactlyMeasureSpec
        }
    }

    /**
     * Uses the parent's measured height as the bound, so the parent must be measured first. With
     * measuredHeight 0, WRAP_CONTENT again falls back to UNSPECIFIED.
     */
    fun View.defaultHeightMeasureSpec(parentView: ViewGroup): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, parentView), this@CustomLayout, changeQuickRedirect, false, 36767, arrayOf<Class<*>>(View::class.java, ViewGroup::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return when (layoutParams.height) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> if (parentView.measuredHeight == 0) 0.toUnspecifiedMeasureSpec else parentView.measuredHeight.toAtMostMeasureSpec
            ViewGroup.LayoutParams.MATCH_PARENT -> parentView.measuredHeight.toExactlyMeasureSpec
            0 -> throw IllegalAccessException("Need special treatment for $this")
            else -> layoutParams.height.toExactlyMeasureSpec
        }
    }

    /**
     * Uses the parent's measured width as the bound. With measuredWidth 0, WRAP_CONTENT yields
     * AT_MOST 0.
     */
    fun View.defaultWidthMeasureSpec(parentView: ViewGroup): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, parentView), this@CustomLayout, changeQuickRedirect, false, 36766, arrayOf<Class<*>>(View::class.java, ViewGroup::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return when (layoutParams.width) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> parentView.measuredWidth.toAtMostMeasureSpec
            ViewGroup.LayoutParams.MATCH_PARENT -> parentView.measuredWidth.toExactlyMeasureSpec
            0 -> throw IllegalAccessException("Need special treatment for $this")
            else -> layoutParams.width.toExactlyMeasureSpec
        }
    }

    /**
     * Like the other measure* properties below, this reports 0 for GONE views, so sums over a row
     * or column skip them. It reads the same MarginLayoutParams cast as marginTop().
     */
    val View.measureHeightWithMarginTop: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36781, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredHeight + marginTop()
        }

    val View.measureHeightWithMarginVertical: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36783, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredHeight + marginTop() + marginBottom()
        }

    /**
     * Measured width or 0 when GONE, with no margins added.
     */
    val View.measureWidth: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36776, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredWidth
        }

    val View.measureHeightWithMarginBottom: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36782, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredHeight + marginBottom()
        }

    val View.measureHeight: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36780, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredHeight
        }

    val View.measureWidthWithMarginLeft: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36777, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredWidth + marginLeft()
        }

    val View.measureWidthWithMarginRight: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36779, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredWidth + marginRight()
        }

    /**
     * Full horizontal footprint, e.g. width 100 with margins 8 and 4 gives 112. measureFullDisplay
     * consumes width in these units.
     */
    val View.measureWidthWithMarginHorizontal: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36778, arrayOf<Class<*>>(View::class.java))
            if (result.isSupported) {
                return result.result as Int
            }
            return if (visibility == View.GONE) {
                0
            } else measuredWidth + marginLeft() + marginRight()
        }

    /**
     * Children added without params get WRAP_CONTENT in both directions, inside
     * MarginLayoutParams, so the margin casts hold for them.
     */
    public override fun generateDefaultLayoutParams(): LayoutParams {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 36820, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as LayoutParams
        }
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * lp's static type selects the LayoutParams(ViewGroup.LayoutParams) constructor, so only width
     * and height are carried over, even when lp is a MarginLayoutParams.
     */
    public override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(lp), this, changeQuickRedirect, false, 36819, arrayOf<Class<*>>(ViewGroup.LayoutParams::class.java))
        if (result.isSupported) {
            return result.result as LayoutParams
        }
        return LayoutParams(lp)
    }

    /**
     * Reads layout_width, layout_height and the layout_margin attributes from XML through the
     * MarginLayoutParams constructor.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Measures the views one after another within [atMostWidth]; once the width is used up,
     * the remaining views are measured to zero size. Returns the width taken.
     */
    @Throws(IllegalAccessException::class)
    fun measureFullDisplay(atMostWidth: Int, vararg views: View?): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(atMostWidth, views), this, changeQuickRedirect, false, 36770, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Array<View>::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Views past the cut-off are all measured with this 0 EXACTLY spec.
        val toExactlyMeasureSpec = 0.toExactlyMeasureSpec
        var otherWidth = atMostWidth
        var hasMeasure = false
        // The first laid-out view is handled apart: its footprint is subtracted unconditionally,
        // even if wider than atMostWidth.
        var needFullWidth = true
        for (v in views) {
            if (v == null || !v.needLayout()) {
                continue
            }
            // Once the width has run out, later views get 0×0 and their margins are not counted.
            if (hasMeasure) {
                v.measure(toExactlyMeasureSpec, toExactlyMeasureSpec)
                continue
            }
            // Height is bounded by 0, which resolves to UNSPECIFIED for WRAP_CONTENT, EXACTLY 0
            // for MATCH_PARENT, or a throw for an explicit 0.
            v.measure(v.defaultWidthMeasureSpec(atMostWidth), v.defaultHeightMeasureSpec(0))
            if (needFullWidth) {
                otherWidth -= v.measureWidthWithMarginHorizontal
                needFullWidth = false
                // Only an exact fit ends the run after the first view. If the first view
                // overshoots, otherWidth turns negative, every later view is zeroed, and the
                // return value exceeds atMostWidth.
                if (otherWidth != 0) {
                    continue
                }
            } else {
                val vMeasureWidth = v.measureWidthWithMarginHorizontal
                // Example with atMostWidth 300: a first view of 120 leaves 180, a second of 150
                // leaves 30, and a third of 80 does not fit. The third is zeroed, the run ends,
                // and the method returns 270.
                if (vMeasureWidth < otherWidth) {
                    otherWidth -= vMeasureWidth
                    continue
                } else if (vMeasureWidth == otherWidth) {
                    otherWidth = 0
                } else {
                    // A view that does not fit is not shortened; it is re-measured to 0×0, and its
                    // width is not subtracted.
                    v.autoMeasure(toExactlyMeasureSpec, toExactlyMeasureSpec)
                }
            }
            hasMeasure = true
        }
        // Width actually consumed, including margins of the views that kept their size.
        return atMostWidth - otherWidth
    }

    /**
     * makeMeasureSpec packs the mode into the top two bits and the size into the rest. Here the
     * size is an upper bound the child may stay under.
     */
    val Int.toAtMostMeasureSpec: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36817, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Int
            }
            return View.MeasureSpec.makeMeasureSpec(this, View.MeasureSpec.AT_MOST)
        }

    /**
     * The child is told to be exactly this size. 0.toExactlyMeasureSpec is the zero-size spec used
     * by measure0 and measureFullDisplay.
     */
    val Int.toExactlyMeasureSpec: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36816, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Int
            }
            return View.MeasureSpec.makeMeasureSpec(this, View.MeasureSpec.EXACTLY)
        }

    /**
     * The size is carried along, but the mode lets the child choose any size.
     */
    val Int.toUnspecifiedMeasureSpec: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 36818, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            if (result.isSupported) {
                return result.result as Int
            }
            return View.MeasureSpec.makeMeasureSpec(this, View.MeasureSpec.UNSPECIFIED)
        }

    /**
     * Supplies the top y for each view that horizontalLayout places, called once per non-null,
     * non-GONE view in order.
     */
    interface LayoutYImpl {
        fun onLayoutY(view: View): Int
    }

    /**
     * Callback taking a view and returning nothing, declared next to LayoutYImpl.
     */
    interface LayoutXImpl {
        fun onLayoutX(view: View)
    }

    /**
     * Open so subclasses can add fields. Every constructor delegates to MarginLayoutParams, which
     * is what the margin getters and setters cast to.
     */
    open class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
