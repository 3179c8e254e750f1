/*
 * Helps a custom ViewGroup measure and place its children by hand. Subclasses build MeasureSpecs
 * with the Int extensions and the default-spec helpers. They add up space with size getters that
 * count GONE children as 0, compute an x or y from an already laid-out sibling or from this layout
 * with the alignment helpers, and place each child at its measured size with layout or
 * horizontalLayout. measureFullDisplay fills one row: it measures children until a width budget is
 * spent and squeezes the rest to 0 by 0. Most methods first offer the call to PatchProxy.proxy
 * with the shared changeQuickRedirect and return that result instead whenever isSupported is set.
 */
package ctrip.base.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

abstract class CustomLayout @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attributeSet, defStyle) {
    /**
     * Same object as this, kept so that extension functions, whose own receiver is the child View,
     * can name the layout. Alignment helpers compare a target against it with == to switch to this
     * layout's own coordinates (0, width, height) instead of the target's edges. autoMeasure also
     * derives its default specs from this layout's measured size.
     */
    val rootLayout: CustomLayout = this

    /**
     * 横向排列布局
     * 子孩子从 (left, layoutY) 起横向排列
     */
    fun horizontalLayout(left: Int, layoutY: Int, start: Int = 0, end: Int = childCount) {
        // If the redirect answers this call (isSupported), the body is skipped. The same check
        // opens most methods below, and those that return a value return the redirect's result
        // cast to their own type.
        if (PatchProxy.proxy(
                arrayOf(left, layoutY, start, end), this, changeQuickRedirect, false, 30709, arrayOf(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        // Running x cursor: each placed child starts at the cursor plus its left margin, and the
        // cursor then moves to that child's right edge plus its right margin. Example: with left
        // 10, a child 50 wide with margins 4 and 6 lands at 14..64, and the next child's left
        // margin is added to 70.
        var left1 = left
        for (i in start until end) {
            // ViewGroup.getChildAt yields null for an index outside 0 until childCount, so an end
            // past childCount only adds iterations that are skipped.
            val view: View? = getChildAt(i)
            if (view != null && view.needLayout()) {

                // Uses the two-argument layout below, so the child must already be measured.
                // layoutY is used as the top as is, with no top margin added, and GONE children
                // neither take space nor move the cursor.
                view.layout(left1 + view.marginLeft(), layoutY)//向左移动margin距离

                //自身宽度+向右移动margin距离
                left1 =
                        view.right + view.marginRight()

            }
        }
    }

    /**
     * 横向排列布局
     * 给定的一组 View 从 (left, layoutY) 起横向排列
     */
    fun horizontalLayout(left: Int, layoutY: Int, vararg views: View?) {
        // Same placement as the index-range version but over an explicit list, which may be in any
        // order and may repeat a child; null entries are skipped.
        if (PatchProxy.proxy(
                arrayOf(left, layoutY, views), this, changeQuickRedirect, false, 30708, arrayOf(Integer.TYPE, Integer.TYPE, Array<View>::class.java)).isSupported) {
            return
        }
        var left1 = left
        for (view in views) {
            if (view != null && view.needLayout()) {
                view.layout(left1 + view.marginLeft(), layoutY)
                left1 = view.right + view.marginRight()
            }
        }
    }

    /**
     * 测量，使一组 View 伸展起来大小刚好等于最大范围
     * 返回实际消耗的空间 宽度
     */
    @Throws(IllegalAccessException::class)
    fun measureFullDisplay(atMostWidth: Int, startIndex: Int = 0, endIndex: Int = childCount): Int {
        // Measures children from startIndex until endIndex so that they fill atMostWidth, and
        // returns the width consumed. The first visible child always keeps its full size. Each
        // later child keeps its size only while it fits in what is left; once a child does not
        // fit, or exactly uses up the rest, every later child is measured to 0 by 0. Example: with
        // atMostWidth 300 and children 100, 150 and 80 wide (margins included), 200 is left, then
        // 50; the third child is squeezed to 0, and 250 is returned.
        val result = PatchProxy.proxy(
                arrayOf(atMostWidth, startIndex, endIndex), this, changeQuickRedirect, false, 30687, arrayOf(Integer.TYPE, Integer.TYPE, Integer.TYPE))
        if (result.isSupported) {
            return result.result as Int
        }
        // An EXACTLY spec of size 0, so children measured with it end up 0 by 0 whatever their
        // layout params say.
        val unspecifiedMeasureSpec =
                0.toExactlyMeasureSpec
        var remainWidth = atMostWidth
        // Set once the budget is exhausted or a child has overflowed; from then on every remaining
        // visible child is measured to zero.
        var remeasure = false
        var first = true
        // Width specs are built against the full atMostWidth, not against what remains. Heights go
        // through defaultHeightMeasureSpec(0): WRAP_CONTENT becomes UNSPECIFIED, MATCH_PARENT
        // becomes exactly 0, and a fixed height stays exact. A layout width or height of 0 throws
        // IllegalAccessException out of this method.
        for (i in startIndex until endIndex) {
            val view: View? = getChildAt(i)
            if (view != null && view.needLayout()) {
                // Once remeasure is set, the child's layout params are no longer consulted at all.
                if (remeasure) {
                    view.measure(
                            unspecifiedMeasureSpec,
                            unspecifiedMeasureSpec
                    )//测量View的宽和高
                } else {

                    //由于存在 match_parent的情况
                    view.measure(
                            view.defaultWidthMeasureSpec(
                                    atMostWidth
                            ),
                            view.defaultHeightMeasureSpec(
                                    0
                            )
                    )//测量View的宽和高

                    //如果 不确定 剩余内容是否能容纳
                    if (first) {
                        //仅保证 第一个view的测量值
                        remainWidth -= view.getMeasureWidthWithMarginHorizontal()
                        //把第一个设置成false
                        first = false

                        //宽度未被占满时继续，占满后其余 View 测量为 0
                        if (remainWidth != 0) {
                            // The first child's size is subtracted without checking that it fits.
                            // A first child wider than the budget leaves remainWidth negative; the
                            // next visible child then takes the squeeze branch, and the returned
                            // width is larger than atMostWidth. When the first child uses exactly
                            // the budget, control falls through to set remeasure.
                            continue
                        }
                    } else {
                        // This width includes left and right margins, so a child counts as fitting
                        // only if its margins fit too.
                        val measureWidth = view.getMeasureWidthWithMarginHorizontal()
                        // The test is strictly less: a child that fits exactly goes to the next
                        // branch, which keeps its size but ends the row.
                        if (measureWidth < remainWidth) {
                            //足够放下View，
                            remainWidth -= measureWidth
                            continue
                        } else if (measureWidth == remainWidth) {
                            // This child keeps its measured size; setting remeasure below squeezes
                            // all later children.
                            remainWidth = 0//占满了
                        } else {
                            // The overflowing child is re-measured to 0 by 0 and remainWidth is
                            // left unchanged, so the squeezed child adds nothing to the returned
                            // width.
                            view.autoMeasure(
                                    unspecifiedMeasureSpec,
                                    unspecifiedMeasureSpec
                            )
                        }
                    }
                    // Reached on an exact fit of the first or a later child, and on overflow;
                    // never after a child that fits with room to spare.
                    remeasure = true
                }
            }
        }
        // Width actually consumed, margins included; 0 when the range holds no visible child.
        return atMostWidth - remainWidth
    }

    /**
     * 测量，使给定的一组 View 伸展起来大小刚好等于最大范围
     * 返回实际消耗的空间 宽度
     */
    @Throws(IllegalAccessException::class)
    fun measureFullDisplay(atMostWidth: Int, vararg views: View?): Int {
        // Same algorithm as the index-range version, applied to the given views in the order
        // passed, with null entries skipped; the 300 / 100, 150, 80 example gives 250 here too.
        val result = PatchProxy.proxy(
                arrayOf(atMostWidth, views), this, changeQuickRedirect, false, 30686, arrayOf(Integer.TYPE, Array<View>::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        val unspecifiedMeasureSpec = 0.toExactlyMeasureSpec
        var remainWidth = atMostWidth
        var remeasure = false
        var first = true
        for (view in views) {
            if (view != null && view.needLayout()) {
                if (remeasure) {
                    view.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
                } else {
                    // Can throw IllegalAccessException for a layout width or height of 0, exactly
                    // as in the other overload.
                    view.measure(view.defaultWidthMeasureSpec(atMostWidth), view.defaultHeightMeasureSpec(0))
                    if (first) {
                        remainWidth -= view.getMeasureWidthWithMarginHorizontal()
                        first = false
                        if (remainWidth != 0) {
                            continue
                        }
                    } else {
                        val measureWidth = view.getMeasureWidthWithMarginHorizontal()
                        if (measureWidth < remainWidth) {
                            remainWidth -= measureWidth
                            continue
                        } else if (measureWidth == remainWidth) {
                            remainWidth = 0
                        } else {
                            // Squeezed to 0 by 0 without charging the budget.
                            view.autoMeasure(unspecifiedMeasureSpec, unspecifiedMeasureSpec)
                        }
                    }
                    remeasure = true
                }
            }
        }
        // Consumed width, margins included.
        return atMostWidth - remainWidth
    }

    /**
     * 根据 View 的 layoutParams 和父容器的测量值获取期望的 MeasureSpec
     */
    fun View.defaultWidthMeasureSpec(parentView: ViewGroup): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, parentView), this@CustomLayout, changeQuickRedirect, false, 30682, arrayOf(View::class.java, ViewGroup::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Builds the spec from the child's layout params against a parent's already measured
        // width. WRAP_CONTENT gives AT_MOST of that width, MATCH_PARENT gives EXACTLY of it, and
        // any other value, 0 included, is used as an exact pixel size. Example: a parent measured
        // 720 and a WRAP_CONTENT child give AT_MOST 720.
        return when (layoutParams.width) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> parentView.measuredWidth.toAtMostMeasureSpec
            ViewGroup.LayoutParams.MATCH_PARENT -> parentView.measuredWidth.toExactlyMeasureSpec
            else -> layoutParams.width.toExactlyMeasureSpec
        }
    }

    /**
     * 根据 View 的 layoutParams 和父容器的测量值获取期望的 MeasureSpec
     */
    fun View.defaultHeightMeasureSpec(parentView: ViewGroup): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, parentView), this@CustomLayout, changeQuickRedirect, false, 30683, arrayOf(View::class.java, ViewGroup::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return when (layoutParams.height) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                // A parent still measured 0 high would give AT_MOST 0 and collapse a WRAP_CONTENT
                // child, so the child's height is left UNSPECIFIED instead.
                if (parentView.measuredHeight == 0) {
                    0.toUnspecifiedMeasureSpec
                } else {
                    parentView.measuredHeight.toAtMostMeasureSpec
                }
            }
            // A fixed height, or 0, falls to the else branch as an exact pixel size; unlike the
            // Int overload, 0 does not throw here.
            ViewGroup.LayoutParams.MATCH_PARENT -> parentView.measuredHeight.toExactlyMeasureSpec
            else -> layoutParams.height.toExactlyMeasureSpec
        }
    }

    /**
     * 根据 View 的 layoutParams 获取期望的 MeasureSpec
     */
    @Throws(IllegalAccessException::class)
    fun View.defaultWidthMeasureSpec(width: Int): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, width), this@CustomLayout, changeQuickRedirect, false, 30684, arrayOf(View::class.java, Integer.TYPE))
        if (result.isSupported) {
            return result.result as Int
        }

        // Unlike the ViewGroup overload, the size comes from a plain number, and a layout width of
        // exactly 0 is rejected with an exception. A child whose layout width is 0 must therefore
        // be measured by the caller without this helper.
        return when (layoutParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                width.toExactlyMeasureSpec
            }
            0 -> {
                // The message embeds the view's toString().
                throw IllegalAccessException("Need special treatment for $this")
            }
            // Example: width 300 with WRAP_CONTENT gives AT_MOST 300, while a fixed layout width
            // of 48 gives EXACTLY 48 whatever width is passed.
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                width.toAtMostMeasureSpec
            }
            else -> {
                layoutParams.width.toExactlyMeasureSpec
            }
        }
    }

    /**
     * 根据 View 的 layoutParams 获取期望的 MeasureSpec
     */
    @Throws(IllegalAccessException::class)
    fun View.defaultHeightMeasureSpec(height: Int): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, height), this@CustomLayout, changeQuickRedirect, false, 30685, arrayOf(View::class.java, Integer.TYPE))
        if (result.isSupported) {
            return result.result as Int
        }

        return when (layoutParams.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                height.toExactlyMeasureSpec
            }
            // Same rule as the width version: a layout height of 0 throws.
            0 -> {
                throw IllegalAccessException("Need special treatment for $this")
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                // A height of 0 means no limit is known, so WRAP_CONTENT becomes UNSPECIFIED
                // rather than AT_MOST 0; measureFullDisplay takes this path by passing 0.
                if (height == 0) {
                    0.toUnspecifiedMeasureSpec
                } else {
                    height.toAtMostMeasureSpec
                }
            }
            else -> {
                layoutParams.height.toExactlyMeasureSpec
            }
        }
    }

    /**
     * 测量 View，GONE 时不测量
     */
    fun View.autoMeasure(
            widthMeasureSpec: Int = defaultWidthMeasureSpec(rootLayout),
            heightMeasureSpec: Int = defaultHeightMeasureSpec(rootLayout)
    ) {//与父容器的宽度一致
        // Default specs are built against rootLayout's current measured size. Before this layout
        // has set its own measured dimension, they come out as AT_MOST 0 for a WRAP_CONTENT width
        // and UNSPECIFIED for a WRAP_CONTENT height. Default arguments are evaluated before the
        // redirect check and the GONE check run.
        if (PatchProxy.proxy(
                arrayOf(this, widthMeasureSpec, heightMeasureSpec), this@CustomLayout, changeQuickRedirect, false, 30689, arrayOf(View::class.java, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        //如果是GONE，则不测量
        if (visibility == GONE) {
            return
        }
        // INVISIBLE children are still measured, since only GONE returns early.
        measure(widthMeasureSpec, heightMeasureSpec)//测量View的宽和高
    }

    /**
     * 仅在尚未测量过时测量 View，GONE 时不测量
     */
    fun View.autoMeasureOnlyOnce(
            widthMeasureSpec: Int = defaultWidthMeasureSpec(rootLayout),
            heightMeasureSpec: Int = defaultHeightMeasureSpec(rootLayout)
    ) {//与父容器的宽度一致
        // Same default specs as autoMeasure, built against rootLayout.
        if (PatchProxy.proxy(
                arrayOf(this, widthMeasureSpec, heightMeasureSpec), this@CustomLayout, changeQuickRedirect, false, 30691, arrayOf(View::class.java, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        //如果是GONE，则不测量
        if (visibility == GONE) {
            return
        }
        // A nonzero measured width marks the child as already measured, so later calls keep its
        // old size even when the specs differ. A child last measured to width 0 is measured again
        // on every call.
        if (measuredWidth != 0) {
            return
        }
        measure(widthMeasureSpec, heightMeasureSpec)//测量View的宽和高
    }

    /**
     * 是否需要设置布局
     */
    fun View.needLayout(): Boolean {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30713, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // INVISIBLE children still count as needing layout, so they take space in horizontalLayout
        // and measureFullDisplay; only GONE is skipped.
        return visibility != GONE
    }

    /**
     * 按测量值布局到 (x, y)
     */
    fun View.layout(x: Int, y: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, x, y), this@CustomLayout, changeQuickRedirect, false, 30706, arrayOf(View::class.java, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        // Right and bottom come from the measured size, so the child must have been measured. This
        // does not check visibility, unlike layoutWhenNotGone.
        layout(x, y, x + measuredWidth, y + measuredHeight)
    }

    /**
     * 非 GONE 时按测量值布局到 (x, y)
     */
    fun View.layoutWhenNotGone(x: Int, y: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, x, y), this@CustomLayout, changeQuickRedirect, false, 30707, arrayOf(View::class.java, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        // GONE children keep their previous bounds.
        if (visibility == GONE) {
            return
        }
        layout(x, y)
    }

    /**
     * 直接单独测量，宽高均为 0
     */
    fun View.measure0() {
        if (PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30693, arrayOf(View::class.java)).isSupported) {
            return
        }
        // Forces the child to 0 by 0, the same spec measureFullDisplay uses for squeezed children.
        val toExactlyMeasureSpec = 0.toExactlyMeasureSpec
        measure(
                toExactlyMeasureSpec,
                toExactlyMeasureSpec
        )//测量 宽、高
    }

    /**
     * 直接单独测量，宽高均不限制
     */
    fun View.measureUnspecified() {
        if (PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30694, arrayOf(View::class.java)).isSupported) {
            return
        }
        // UNSPECIFIED in both directions leaves the child free to report whatever size it wants.
        val toUnspecifiedMeasureSpec = 0.toUnspecifiedMeasureSpec
        measure(
                toUnspecifiedMeasureSpec, toUnspecifiedMeasureSpec
        )//测量 宽、高
    }

    fun View.measureWidth(widthMeasureSpec: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, widthMeasureSpec), this@CustomLayout, changeQuickRedirect, false, 30695, arrayOf(View::class.java, Integer.TYPE)).isSupported) {
            return
        }
        // Width follows the caller's spec while the height is UNSPECIFIED, so the child chooses
        // its own height for that width.
        measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    /**
     * 获取测量值，GONE 时为 0
     * px
     */
    fun View.getMeasureWidth(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30696, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns the stored measured width only for non-GONE views; a GONE view may still hold an
        // earlier measured size, which this reports as 0.
        return if (visibility == GONE) {
            0
        } else measuredWidth
    }

    /**
     * 获取测量值，GONE 时为 0
     * px
     */
    fun View.getMeasureHeight(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30700, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredHeight
    }

    /**
     * 获取测量值加左 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureWidthWithMarginLeft(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30697, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredWidth + marginLeft()
    }

    /**
     * 获取测量值加左右 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureWidthWithMarginHorizontal(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30698, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Both margins are counted, and measureFullDisplay uses this to charge each child against
        // its budget. Example: measured 80 with margins 8 and 12 gives 100. A GONE view gives 0
        // without its layout params being read.
        return if (visibility == GONE) {
            0
        } else measuredWidth + marginLeft() + marginRight()
    }

    /**
     * 获取测量值加右 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureWidthWithMarginRight(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30699, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredWidth + marginRight()
    }

    /**
     * 获取测量值加下 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureHeightWithMarginBottom(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30702, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredHeight + marginBottom()
    }

    /**
     * 获取测量值加上 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureHeightWithMarginTop(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30701, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredHeight + marginTop()
    }

    /**
     * 获取测量值加上下 margin，GONE 时为 0
     * px
     */
    fun View.getMeasureHeightWithMarginVertical(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30703, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (visibility == GONE) {
            0
        } else measuredHeight + marginTop() + marginBottom()
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginLeft(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30714, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // The cast throws when the child's params are not MarginLayoutParams, and also fails when
        // they are null; all margin getters and setters below rely on this same cast.
        return (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginRight(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30715, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginHorizontal(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30716, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        val marginLayoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
        // Both horizontal margins are summed from a single cast.
        return marginLayoutParams.leftMargin + marginLayoutParams.rightMargin
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginTop(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30717, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).topMargin
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginBottom(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30718, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    }

    /**
     * 获取 view的 margin
     * px
     */
    fun View.marginVertical(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30719, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        val marginLayoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
        return marginLayoutParams.topMargin + marginLayoutParams.bottomMargin
    }

    /**
     * 设置 view的 margin
     * px
     */
    fun View.setMarginLeft(marginLeft: Int) {
        // Writes straight into the existing params object and calls neither requestLayout nor
        // setLayoutParams. The new margin only takes effect at the next measure and layout pass
        // started by other code; the three setters below behave the same way.
        if (PatchProxy.proxy(
                arrayOf(this, marginLeft), this@CustomLayout, changeQuickRedirect, false, 30721, arrayOf(View::class.java, Integer.TYPE)).isSupported) {
            return
        }
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginLeft
    }

    /**
     * 设置 view的 margin
     * px
     */
    fun View.setMarginRight(marginRight: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, marginRight), this@CustomLayout, changeQuickRedirect, false, 30722, arrayOf(View::class.java, Integer.TYPE)).isSupported) {
            return
        }
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = marginRight
    }

    /**
     * 设置 view的 margin
     * px
     */
    fun View.setMarginTop(marginTop: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, marginTop), this@CustomLayout, changeQuickRedirect, false, 30720, arrayOf(View::class.java, Integer.TYPE)).isSupported) {
            return
        }
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = marginTop
    }

    /**
     * 设置 view的 margin
     * px
     */
    fun View.setMarginBottom(marginBottom: Int) {
        if (PatchProxy.proxy(
                arrayOf(this, marginBottom), this@CustomLayout, changeQuickRedirect, false, 30723, arrayOf(View::class.java, Integer.TYPE)).isSupported) {
            return
        }
        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                marginBottom
    }

    /**
     * 获取 view的 padding 之和 横向
     * px
     */
    fun View.getPaddingHorizontal(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30724, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Left plus right padding in pixels; unlike the size getters, this does not check for
        // GONE.
        return paddingLeft + (paddingRight)
    }

    /**
     * 获取 view的 padding 之和 纵向
     * px
     */
    fun View.getPaddingVertical(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30725, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return paddingTop + (paddingBottom)
    }

    /**
     * 获取 view 横向的 layoutParams + margin
     * px
     */
    fun View.getLayoutParamsHorizontal(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30704, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Casts to this class's LayoutParams, which is narrower than the MarginLayoutParams the
        // margin helpers accept.
        val params = layoutParams as LayoutParams
        // The raw layout width is used, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) enter the sum
        // as negatives. WRAP_CONTENT with margins 8 and 8 gives 14; a fixed width of 100 with the
        // same margins gives 116.
        return params.width + params.leftMargin + params.rightMargin
    }

    /**
     * 获取 view 纵向的 layoutParams + margin
     * px
     */
    fun View.getLayoutParamsVertical(): Int {
        val result = PatchProxy.proxy(
                arrayOf(this), this@CustomLayout, changeQuickRedirect, false, 30705, arrayOf(View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        val params = layoutParams as LayoutParams
        // Same rule for the height and vertical margins: a MATCH_PARENT height with margins 4 and
        // 6 gives 9.
        return params.height + params.topMargin + params.bottomMargin
    }

    /**
     * Child params for this layout. As a MarginLayoutParams subclass, they satisfy the margin
     * helpers' casts for children whose params come from the generate methods below.
     */
    open class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
        /**
         * Kotlin picks among these constructors by the argument's static type, so a source typed
         * only as ViewGroup.LayoutParams goes through this one, which takes width and height but
         * no margins.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source)

        companion object {
            /** The size constants of ViewGroup.LayoutParams, reachable as LayoutParams.MATCH_PARENT. */
            const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
            const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    public override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        val result = PatchProxy.proxy(
                arrayOf<Any?>(p), this, changeQuickRedirect, false, 30750, arrayOf(ViewGroup.LayoutParams::class.java))
        if (result.isSupported) {
            return result.result as ViewGroup.LayoutParams
        }
        // Routed through an open method so subclasses can return their own params type.
        return generateLayoutParamsInternal(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        // Reads layout_width, layout_height and the layout_margin attributes from XML through the
        // MarginLayoutParams constructor.
        return LayoutParams(context, attrs)
    }

    open fun generateLayoutParamsInternal(lp: ViewGroup.LayoutParams): LayoutParams {
        val result = PatchProxy.proxy(
                arrayOf<Any?>(lp), this, changeQuickRedirect, false, 30748, arrayOf(ViewGroup.LayoutParams::class.java))
        if (result.isSupported) {
            return result.result as LayoutParams
        }
        // lp is typed ViewGroup.LayoutParams, so the matching constructor is chosen even when lp
        // carries margins; only width and height are taken over.
        return LayoutParams(lp)
    }

    public override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        val result = PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 30751, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as ViewGroup.LayoutParams
        }
        // ViewGroup uses this when a child is added without params of its own.
        return generateDefaultLayoutParamsInternal()
    }

    /**
     * 获得默认的 LayoutParams
     */
    open fun generateDefaultLayoutParamsInternal(): LayoutParams {
        val result = PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 30749, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as LayoutParams
        }
        // WRAP_CONTENT in both directions, with zero margins.
        return LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    val Int.toExactlyMeasureSpec: Int
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30745, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Int
            }
            // Packs size and mode into one Int, so the size must fit MeasureSpec's size bits:
            // non-negative and below 2^30.
            return MeasureSpec.makeMeasureSpec(
                    this,
                    MeasureSpec.EXACTLY
            )
        }

    val Int.toAtMostMeasureSpec: Int
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30746, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Int
            }
            // Used for WRAP_CONTENT children, which may grow up to this size.
            return MeasureSpec.makeMeasureSpec(
                    this,
                    MeasureSpec.AT_MOST
            )
        }

    val Int.toUnspecifiedMeasureSpec: Int
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30747, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Int
            }
            // Callers in this class pass 0, since in this mode the child is given no limit.
            return MeasureSpec.makeMeasureSpec(
                    this,
                    MeasureSpec.UNSPECIFIED
            )
        }

    /**
     * px
     */
    val Float.dp: Int
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30743, arrayOf(java.lang.Float.TYPE))
            if (result.isSupported) {
                return result.result as Int
            }
            // Rounds to nearest by adding 0.5 before truncating: 5.5f at density 3.0 gives 17.0,
            // so 17. Truncation goes toward zero, so negative values round differently: -1.0f at
            // density 2.0 gives -1.5, so -1.
            return (this * resources.displayMetrics.density + 0.5f).toInt()
        }
    /**
     * px
     */
    val Int.dp: Int
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30741, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Int
            }
            // Same rounding for Int input: 10 at density 2.75 gives 27.5 + 0.5, so 28.
            return (this * resources.displayMetrics.density + 0.5f).toInt()
        }

    /**
     * px
     */
    val Float.dpF: Float
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30744, arrayOf(java.lang.Float.TYPE))
            if (result.isSupported) {
                return result.result as Float
            }
            // No rounding: 1.5f at density 3.0 gives 4.5f.
            return this * resources.displayMetrics.density
        }
    /**
     * px
     */
    val Int.dpF: Float
        get() {
            val result = PatchProxy.proxy(
                    arrayOf<Any?>(this), this@CustomLayout, changeQuickRedirect, false, 30742, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Float
            }
            // Int input, same unrounded result as the Float version.
            return this * resources.displayMetrics.density
        }

    /**
     * px
     */
    fun View.centerHorizontal(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30728, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns an x that centers this view over targetView, using this view's measured width
        // and the target's laid-out width, so the target must already have bounds. For this layout
        // as target the result is in its own coordinates starting at 0; otherwise the target's
        // left is added. Example: a target at left 20 and 100 wide with this view measured 40
        // gives 20 + 30 = 50.
        return if (targetView == rootLayout) {
            (targetView.width - measuredWidth) / 2
        } else targetView.left + ((targetView.width - measuredWidth) / 2)
    }

    fun View.leftToLeft(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30730, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Aligns left edges; for this layout that is 0 in its own coordinates.
        return if (targetView == rootLayout) {
            0
        } else targetView.left
    }

    fun View.leftToRight(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30731, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns target.right with no rootLayout case, so passing this layout gives its right
        // edge in its parent's coordinates.
        return targetView.right
    }

    fun View.leftToCenter(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30732, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // x of the target's horizontal middle, so this view's left edge starts at the center; for
        // example, left 20 and width 100 give 70.
        return targetView.left + targetView.width / 2

    }

    fun View.topToTop(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30733, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Aligns top edges; for this layout that is 0 in its own coordinates.
        return if (targetView == rootLayout) {
            0
        } else targetView.top
    }


    fun View.topToBottom(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30734, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            // For this layout its own height is used as the bottom, placing this view just below
            // its bottom edge.
            targetView.height
        } else targetView.bottom
    }

    fun View.rightToRight(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30735, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // x at which this view's right edge matches the target's: a target right of 200 with this
        // view measured 50 gives 150.
        return if (targetView == rootLayout) {
            targetView.width - measuredWidth
        } else targetView.right - measuredWidth
    }


    fun View.rightToLeft(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30736, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // x at which this view ends at the target's left edge; it is negative when the view is
        // wider than the target's left.
        return targetView.left - measuredWidth
    }

    fun View.rightToCenter(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30737, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // x at which this view's right edge sits at the target's center: right 120, width 100 and
        // this view measured 30 give 120 - 50 - 30 = 40.
        return targetView.right - targetView.width / 2 - measuredWidth
    }

    fun View.bottomTobottom(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30738, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // y at which bottom edges match; for this layout it is its height minus this view's
        // measured height.
        return if (targetView == rootLayout) {
            targetView.height - measuredHeight
        } else targetView.bottom - measuredHeight
    }

    fun View.bottomToTop(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30739, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        return if (targetView == rootLayout) {
            // For this layout, a y above its top so that this view's bottom meets the top: a
            // measured height of 30 gives -30.
            0 - measuredHeight
        } else targetView.top - measuredHeight
    }

    /**
     * 对齐基线
     * 等价于 android:layout_alignBaseline
     */
    fun View.alignBaseline(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30740, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns this view's top so that both baselines line up. View.getBaseline returns -1 for
        // views without a baseline; when both views return -1, the result is just the target's
        // top.
        return targetView.top + targetView.baseline - baseline
    }

    /**
     * px
     */
    fun View.centerVertical(targetView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, targetView), this@CustomLayout, changeQuickRedirect, false, 30726, arrayOf(View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Vertical counterpart of centerHorizontal: in this layout 400 high, a view measured 100
        // gets 150.
        return if (targetView == rootLayout) {
            (targetView.height - measuredHeight) / 2
        } else targetView.top + ((targetView.height - measuredHeight) / 2)
    }

    fun View.centerHorizontal(leftView: View, rightView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, leftView, rightView), this@CustomLayout, changeQuickRedirect, false, 30729, arrayOf(View::class.java, View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Centers this view in the gap between two siblings: leftView.right 100, rightView.left
        // 300 and a measured width of 60 give 100 + 70 = 170. When the gap is narrower than the
        // view, the result moves left of leftView.right by half the excess: a gap of 20 and a
        // width of 40 give leftView.right - 10.
        val interval = rightView.left - leftView.right
        return leftView.right + ((interval - measuredWidth) / 2)
    }

    fun View.centerVertical(topView: View, bottomView: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(this, topView, bottomView), this@CustomLayout, changeQuickRedirect, false, 30727, arrayOf(View::class.java, View::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Same centering between the bottom of topView and the top of bottomView.
        val interval = bottomView.top - topView.bottom
        return topView.bottom + ((interval - measuredHeight) / 2)
    }

    /**
     * 在View水平居中对齐时，
     * 计算 默认的父容器 layout x 起点值
     */
    fun getCenterHorizontalLayoutLeft(
            gap: Int,
            targetView: View,
            vararg views: View
    ): Int {
        val result = PatchProxy.proxy(
                arrayOf(gap, targetView, views), this, changeQuickRedirect, false, 30712, arrayOf(Integer.TYPE, View::class.java, Array<View>::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Subtracts the gaps between the views and their measured widths from the target's
        // measured width; half of what remains is the offset from the target's own left edge.
        // Example: target 300, gap 10, views 80 and 100 give 300 - 10 - 180 = 110, so 55. GONE
        // views still count with their measured width, and margins are not added.
        var total = gap * (views.size - 1)
        total = targetView.measuredWidth - total
        for (view in views) {
            total -= view.measuredWidth
        }
        // Crowded content (0 or less left) starts at 0 rather than at a negative offset. With no
        // views passed, gap times -1 adds one gap, giving (width + gap) / 2.
        return if (total <= 0) 0 else total / 2
    }

    /**
     * 在View纵向居中对齐时，
     * 计算 默认的layout y 起点值
     */
    fun getCenterVerticalLayoutTop(gap: Int, targetView: View, vararg views: View): Int {
        val result = PatchProxy.proxy(
                arrayOf(gap, targetView, views), this, changeQuickRedirect, false, 30711, arrayOf(Integer.TYPE, View::class.java, Array<View>::class.java))
        if (result.isSupported) {
            return result.result as Int
        }
        // Vertical counterpart using measured heights, with the same 0 floor and the same result
        // when no views are passed.
        var total = gap * (views.size - 1)
        total = targetView.measuredHeight - total
        for (view in views) {
            total -= view.measuredHeight
        }
        return if (total <= 0) 0 else total / 2
    }

    /*
     * The helpers above in the forms the child views call them: with the child as first argument,
     * and the measured sizes as properties. Each delegates to its helper above.
     */
    @JvmName("dpOf")
    fun getDp(value: Int): Int = value.dp

    /**
     * The getter of Float.dp compiles to getDp with a float parameter, which would share this
     * function's JVM signature, so Java callers reach this one as dpOf.
     */
    @JvmName("dpOf")
    fun getDp(value: Float): Int = value.dp

    /**
     * Renamed because the toExactlyMeasureSpec getter compiles to the same JVM name and parameter.
     */
    @JvmName("exactlyMeasureSpecOf")
    fun getToExactlyMeasureSpec(size: Int): Int = size.toExactlyMeasureSpec

    /**
     * Renamed for the same clash with the toAtMostMeasureSpec getter.
     */
    @JvmName("atMostMeasureSpecOf")
    fun getToAtMostMeasureSpec(size: Int): Int = size.toAtMostMeasureSpec

    /**
     * Without the new name, this would share the JVM signature of the View.needLayout extension it
     * calls.
     */
    @JvmName("needLayoutOf")
    fun needLayout(view: View): Boolean = view.needLayout()

    /**
     * Same clash with the two-argument View.layout extension.
     */
    @JvmName("layoutChild")
    fun layout(view: View, x: Int, y: Int) = view.layout(x, y)

    /**
     * Defaults are built against rootLayout as in View.autoMeasure, and it is renamed for the same
     * signature clash.
     */
    @JvmName("autoMeasureChild")
    fun autoMeasure(
            view: View,
            widthMeasureSpec: Int = view.defaultWidthMeasureSpec(rootLayout),
            heightMeasureSpec: Int = view.defaultHeightMeasureSpec(rootLayout)
    ) = view.autoMeasure(widthMeasureSpec, heightMeasureSpec)

    /**
     * Always uses the default specs, since no parameters are passed through.
     */
    @JvmName("autoMeasureChildOnlyOnce")
    fun autoMeasureOnlyOnce(view: View) = view.autoMeasureOnlyOnce()

    /**
     * This getter's JVM name would otherwise be getMeasureHeight(View), the same as the
     * View.getMeasureHeight extension it calls; each property below is renamed for the same
     * reason.
     */
    val View.measureHeight: Int
        @JvmName("measureHeightOf") get() = getMeasureHeight()

    val View.measureHeightWithMarginVertical: Int
        @JvmName("measureHeightWithMarginVerticalOf") get() = getMeasureHeightWithMarginVertical()

    val View.measureWidthWithMarginLeft: Int
        @JvmName("measureWidthWithMarginLeftOf") get() = getMeasureWidthWithMarginLeft()

    val View.measureWidthWithMarginRight: Int
        @JvmName("measureWidthWithMarginRightOf") get() = getMeasureWidthWithMarginRight()

    val View.measureWidthWithMarginHorizontal: Int
        @JvmName("measureWidthWithMarginHorizontalOf") get() = getMeasureWidthWithMarginHorizontal()

    val View.paddingHorizontal: Int
        @JvmName("paddingHorizontalOf") get() = getPaddingHorizontal()

    val View.paddingVertical: Int
        @JvmName("paddingVerticalOf") get() = getPaddingVertical()

    companion object {
        // Exposed as a static field on CustomLayout and passed to every PatchProxy.proxy call
        // above. It starts null and is not assigned anywhere in this class.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
