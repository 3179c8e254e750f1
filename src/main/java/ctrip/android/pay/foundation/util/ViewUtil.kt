/*
 * Collects view and display helpers for pay screens: dp/px conversion against the display density,
 * screen and status bar sizes, visibility toggles for a group's children, detaching a view from
 * its parent, layout param edits, string and color parsing, and lookup of a page's UBTPageInfo.
 * Conversions and screen sizes fall back to FoundationContextHolder.context when no context is
 * given, and yield 0 or 1080 when there is none. Most methods first hand the call to PatchProxy
 * and return the patch's result when it reports support. The JvmName forms wrap the extension
 * functions so callers can write plain ViewUtil.x(...) calls.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.pageid.UbtPage
import ctrip.base.component.CtripServiceFragment
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.ubt.UBTPageInfo
import ctrip.foundation.util.DeviceUtil

import java.lang.reflect.Field

object ViewUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Goes through the Float overload, which already adds 0.5 before toInt truncates. Example: dp
     * 10 at density 2.75 gives 28.0f, then 28. A null dp gives 0.
     */
    fun dp2px(dp: Float?): Int {
        val pay = PatchProxy.proxy(arrayOf<Any?>(dp), this, changeQuickRedirect, false, 18998, arrayOf<Class<out Any>>(java.lang.Float::class.java))
        if (pay.isSupported) {
            return pay.result as Int
        }
        return dp2px(FoundationContextHolder.context, dp ?: 0f).toInt()
    }

    fun dp2px(dp: Int?): Int {
        val pay = PatchProxy.proxy(arrayOf<Any?>(dp), this, changeQuickRedirect, false, 18999, arrayOf<Class<out Any>>(java.lang.Integer::class.java))
        if (pay.isSupported) {
            return pay.result as Int
        }
        return dp2px(FoundationContextHolder.context, dp ?: 0)
    }

    fun dp2px(context: Context?, dp: Float): Float {
        val pay = PatchProxy.proxy(arrayOf<Any?>(context, dp), this, changeQuickRedirect, false, 19000, arrayOf<Class<out Any>>(Context::class.java, kotlin.Float::class.java))
        if (pay.isSupported) {
            return pay.result as Float
        }
        if (dp == 0f) return 0f
        // The Float result keeps the 0.5 bias: dp 10 at density 3 returns 30.5f, not 30f. Only
        // callers that truncate get a rounded pixel count. With no context at all it returns 0f.
        return (context ?: FoundationContextHolder.context)?.let { dp * it.resources.displayMetrics.density + 0.5f } ?: 0f
    }

    fun dp2px(context: Context?, dp: Int): Int {
        val pay = PatchProxy.proxy(arrayOf<Any?>(context, dp), this, changeQuickRedirect, false, 19001, arrayOf<Class<out Any>>(Context::class.java, kotlin.Int::class.java))
        if (pay.isSupported) {
            return pay.result as Int
        }
        if (dp == 0) return 0
        // Truncating after adding 0.5 rounds positive values to nearest: dp 15 at density 2.625 is
        // 39.375 + 0.5 = 39.875, giving 39.
        return (context ?: FoundationContextHolder.context)?.let { (dp * it.resources.displayMetrics.density + 0.5f).toInt() }
                ?: 0
    }

    fun px2dp(context: Context?, px: Int): Int {
        val pay = PatchProxy.proxy(arrayOf<Any?>(context, px), this, changeQuickRedirect, false, 18997, arrayOf<Class<out Any>>(Context::class.java, kotlin.Int::class.java))
        if (pay.isSupported) {
            return pay.result as Int
        }
        if (px == 0) return 0
        // Divides by density and rounds the same way: px 45 at density 3 gives 15.5, then 15; px
        // 47 gives 15.67 + 0.5 = 16.17, then 16.
        return (context ?: FoundationContextHolder.context)?.let { (px / it.resources.displayMetrics.density + 0.5f).toInt() }
                ?: 0
    }

    /**
     * Returns 0 when the internal dimen class, its field or the resource cannot be resolved,
     * because every Exception is caught and printed.
     */
    fun getStatusBarHeight(context: Context) : Int {
        val pay = PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 18987, arrayOf<Class<out Any>>(Context::class.java))
        if (pay.isSupported) {
            return pay.result as Int
        }
        var result = 0
        try {
            // resolve the framework's internal status_bar_height dimension id via reflection
            val c: Class<*> = Class.forName("com.android.internal.R\$dimen")
            val obj: Any = c.newInstance()
            val field: Field = c.getField("status_bar_height")
            // The field value is a resource id, which getDimensionPixelSize turns into pixels for
            // this context's resources.
            val x = field.get(obj).toString().toInt()
            result = context.resources.getDimensionPixelSize(x)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return result
    }

    fun getScreenWidth(): Int {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19003, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Int
        }
        // DeviceUtil is asked only when a context exists; without one the width is taken as 1080.
        return FoundationContextHolder.context
            ?.let { DeviceUtil.getScreenWidth() } ?: 1080
    }

    fun getScreenHeight(): Int {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19002, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Int
        }
        // Uses the same 1080 fallback as the width, so with no context both sides report 1080.
        return FoundationContextHolder.context
            ?.let { DeviceUtil.getScreenHeight() } ?: 1080
    }

    /**
     * Hides only the direct children of a ViewGroup. The view itself and deeper descendants keep
     * their visibility, and a plain View or null is left alone.
     */
    fun View?.hideAllViews() {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 18996, arrayOf<Class<out Any>>(View::class.java))
        if (pay.isSupported) {
            return
        }
        if (this == null) {
            return
        }
        if (this is ViewGroup) {
            if (this.childCount != 0) {
                for (i in 0 until this.childCount) {
                    if (this.getChildAt(i)?.visibility != View.GONE) this.getChildAt(i)?.visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Unlike hideAllViews, this also makes the receiver visible, then its direct children.
     * Grandchildren are not touched, so hidden children of a child group stay hidden.
     */
    fun View?.showAllViews() {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 18995, arrayOf<Class<out Any>>(View::class.java))
        if (pay.isSupported) {
            return
        }
        if (this == null) {
            return
        }
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
        if (this is ViewGroup) {
            if (this.childCount != 0) {
                for (i in 0 until this.childCount) {
                    if (this.getChildAt(i)?.visibility != View.VISIBLE) this.getChildAt(i)?.visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * 把ViewParent 对应的view 移除 防止被添加
     *
     * @receiver 需要被回收的view
     * @return 被回收的view
     */
    fun View?.recycleView(): View? {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 18993, arrayOf<Class<out Any>>(View::class.java))
        if (pay.isSupported) {
            return pay.result as View?
        }
        // Accepts any receiver, including null, and returns it unchanged so the result can go
        // straight into an addView call.
        var parent = this?.parent
        if (parent != null && parent is ViewGroup) {
            // endViewTransition first finishes any transition the parent still holds for this
            // view, then removeView detaches it.
            parent.endViewTransition(this)
            parent.removeView(this)
        }
        return this
    }

    fun String?.checkString(s: String? = ""): String {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this, s), this@ViewUtil, changeQuickRedirect, false, 18990, arrayOf<Class<out Any>>(java.lang.String::class.java, java.lang.String::class.java))
        if (pay.isSupported) {
            return pay.result as String
        }
        // A non-blank receiver wins. Otherwise the fallback s is used, and an empty string when s
        // is null too. Example: "  ".checkString("-") returns "-"; null.checkString(null) returns
        // "".
        this?.let {
            if (this.isNullOrBlank() == false)
                return this
        }
        if (s != null) return s
        return ""
    }

    /** Call form of [checkString] used as ViewUtil.checkString(str, s). */
    @JvmName("checkStringOf")
    fun checkString(str: String?, s: String? = ""): String = str.checkString(s)

    /** Call form of [customTry] used as ViewUtil.customTry(owner) { ... }. */
    @JvmName("customTryOf")
    fun customTry(owner: Any?, block: () -> Unit) = owner.customTry(block)

    /**
     * The receiver takes no part in running the block. Only Exception is caught and printed, so an
     * Error from the block still propagates.
     */
    fun Any?.customTry(block: () -> Unit) {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this, block), this@ViewUtil, changeQuickRedirect, false, 18992, arrayOf<Class<out Any>>(java.lang.Object::class.java, kotlin.Function0::class.java))
        if (pay.isSupported) {
            return
        }
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Being inline and reified, this runs without the PatchProxy check. The cast throws
     * ClassCastException when the view's params are not a T, so T must match the parent layout's
     * params type.
     */
    inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
        val params = layoutParams
        (params as T).block()
        if (params != null) {
            // Assigning the params back makes setLayoutParams request a new layout; changing the
            // object alone would not.
            layoutParams = params
        }
    }

    fun View.getViewWH(block: (view: View, width: Int, height: Int) ->Unit) {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this, block), this@ViewUtil, changeQuickRedirect, false, 18989, arrayOf<Class<out Any>>(android.view.View::class.java, kotlin.Function3::class.java))
        if (pay.isSupported) {
            return
        }
        // The listener fires on the next global layout, after the view has been measured and laid
        // out, so width and height are real values instead of the 0 seen before layout.
        viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19006, arrayOf<Class<out Any>>())
                        if (pay.isSupported) {
                            return
                        }
                        // Removing itself first means block runs only once, not on every later
                        // layout pass.
                        this@getViewWH.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        block.invoke(this@getViewWH, this@getViewWH.width, this@getViewWH.height)
                    }
                })
    }

    fun String?.parseColor(): Int? {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 18988, arrayOf<Class<out Any>>(java.lang.String::class.java))
        if (pay.isSupported) {
            return pay.result as Int?
        }
        // Null, blank or unparsable text gives null instead of an exception. For example "#zz"
        // yields null, while "#FF0000" yields the opaque red Int.
        return if (this == null || this.isBlank()) {
            null
        } else try {
            Color.parseColor(this)
        } catch (e: Exception) {
            null
        }
    }

    /** Call form of [parseColor] used as ViewUtil.parseColor(color). */
    @JvmName("parseColorOf")
    fun parseColor(color: String?): Int? = color.parseColor()

    fun isTextOverViewWidth(v: TextView?, s: String?): Boolean {
        val pay = PatchProxy.proxy(arrayOf<Any?>(v, s), this, changeQuickRedirect, false, 18986, arrayOf<Class<out Any>>(android.widget.TextView::class.java, java.lang.String::class.java))
        if (pay.isSupported) {
            return pay.result as Boolean
        }
        // Compares the text's painted width in pixels with the view's current width. Before layout
        // the width is 0, so any non-empty text counts as too wide. A null view or text gives
        // false.
        return v != null && s != null && v.paint.measureText(s) > v.width
    }

    fun CtripServiceFragment.findPageviewIdentify(): UBTPageInfo? {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 19004, arrayOf<Class<out Any>>(CtripServiceFragment::class.java))
        if (pay.isSupported) {
            return pay.result as UBTPageInfo?
        }
        // A fragment whose page type is VIEW reports the page info of its host CtripBaseActivity,
        // or null when the host is another kind. Any other type uses the fragment's own
        // ubtPageInfo.
        return if (getUbtPageType() == UbtPage.UbtPageType.VIEW) {
            ((activity as? CtripBaseActivity)?.getUBTPageInfo())
        } else ubtPageInfo
    }

    fun Context.findPageviewIdentify(): UBTPageInfo? {
        val pay = PatchProxy.proxy(arrayOf<Any?>(this), this@ViewUtil, changeQuickRedirect, false, 19005, arrayOf<Class<out Any>>(Context::class.java))
        if (pay.isSupported) {
            return pay.result as UBTPageInfo?
        }
        // Only a CtripBaseActivity carries page info; other contexts, such as the application,
        // give null.
        return if (this is CtripBaseActivity) getUBTPageInfo() else null
    }
    /** Call forms of [findPageviewIdentify] used as ViewUtil.findPageviewIdentify(fragment or context). */
    @JvmName("findFragmentPageviewIdentify")
    fun findPageviewIdentify(fragment: CtripServiceFragment?): UBTPageInfo? = fragment?.findPageviewIdentify()

    @JvmName("findContextPageviewIdentify")
    fun findPageviewIdentify(context: Context?): UBTPageInfo? = context?.findPageviewIdentify()

    /**
     * Swaps a rule of a view in a RelativeLayout: [oldRule] is removed and [newRule] added.
     * Views with other layout params are left as they are.
     */
    fun replaceRuleInRelativeLayoutParam(view: View?, oldRule: Int, newRule: Int) {
        if (view == null) return
        val params = view.layoutParams as? android.widget.RelativeLayout.LayoutParams ?: return
        params.removeRule(oldRule)
        params.addRule(newRule)
        // Reassigning the params is what makes the rule change take effect in the next layout.
        view.layoutParams = params
    }

    /** Sets the top margin of a view in a LinearLayout (or any margin layout). */
    fun setLinearMarginTop(view: View?, marginTop: Int) {
        if (view == null) return
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = marginTop
        view.layoutParams = params
    }

    /**
     * Detaches a view from its current parent so it can be added again (e.g. a cached tag view
     * re-added on refresh). Returns the same view.
     */
    @JvmName("recycleViewOf")
    fun recycleView(view: View?): View? = view.recycleView()
}
