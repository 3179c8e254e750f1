/*
 * Builds an important-notice block on a payment screen by inflating a ViewStub found in a given
 * root view, then fills and styles its title, a foldable content text and a lower area of extra
 * notices. The constructor inflates the layout and hides it, then initView looks up the three
 * child views that the other methods change. Callers set text and style afterwards, then show the
 * whole block with showOrHideView(true) or addOtherNoticeView, because the text setters only make
 * their own child visible. Every method first passes its arguments to PatchProxy.proxy with the
 * shared changeQuickRedirect, and returns at once when the result reports isSupported.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.R
import ctrip.android.pay.business.listener.TextClickCallback
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

class PayNoticeView {
    val context: Context
    /**
     * The inflated notice root, which is null only before the constructor inflates the stub. The
     * child fields below stay null if initView is given a null view, and so does this field if the
     * inflate returns nothing, which is why every method null-checks them.
     */
    private var payNoticeView: View? = null
    private var payTvTitle: TextView? = null
    private var payTvContent: PayFoldTextView? = null
    private var payNoticeParent: LinearLayout? = null
    val rootView: View

    private fun getNoticeResId(): Int {
        return R.layout.pay_important_notice_layout
    }

    /**
     * The stub lookup casts to ViewStub, so rootView must contain a view with id
     * pay_important_notice that is still an uninflated ViewStub, or the cast fails.
     */
    constructor(rootView: View, context: Context) {
        this.rootView = rootView
        this.context = context
        if (payNoticeView == null) {
            val viewStub = rootView.findViewById<View>(R.id.pay_important_notice) as ViewStub
            viewStub.setLayoutResource(getNoticeResId())
            payNoticeView = viewStub.inflate()
            // The block starts hidden, and neither setNoticeTitle nor setNoticeContent reveals it;
            // only showOrHideView(true) and addOtherNoticeView set this view back to VISIBLE.
            payNoticeView?.visibility = View.GONE
            initView(payNoticeView)
        }
    }

    private fun initView(view: View?) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 15782, arrayOf(View::class.java)).isSupported) {
            return
        }
        payTvTitle = if (view != null) view.findViewById<View>(R.id.pay_tv_title) as TextView? else null
        payTvContent = if (view != null) view.findViewById<View>(R.id.pay_fold_textview) as PayFoldTextView? else null
        payNoticeParent = if (view != null) view.findViewById<View>(R.id.pay_ll_import_notice) as LinearLayout? else null
    }

    fun setNoticeTitle(title: String?) {
        if (PatchProxy.proxy(arrayOf(title), this, changeQuickRedirect, false, 15784, arrayOf(String::class.java)).isSupported) {
            return
        }
        // A null title leaves the title view's text and visibility unchanged, whereas an empty
        // string is set and made visible.
        if (title != null) {
            if (payTvTitle != null) {
                payTvTitle!!.text = title
            }
            if (payTvTitle != null) {
                payTvTitle!!.visibility = View.VISIBLE
            }
        }
    }

    fun setNoticeContent(content: String?, title: String? = "") {
        if (PatchProxy.proxy(arrayOf(content, title), this, changeQuickRedirect, false, 15785, arrayOf(String::class.java, String::class.java)).isSupported) {
            return
        }
        // With no usable title, the plain content string is shown as is; a null content leaves the
        // view untouched in this branch.
        if (title.isNullOrBlank()) {
            if (content != null) {
                if (payTvContent != null) {
                    payTvContent!!.text = content
                }
                if (payTvContent != null) {
                    payTvContent!!.visibility = View.VISIBLE
                }
            }
        } else {
            // PayFoldTextView is told the text starts with a title of this length. For example,
            // the title "Note: " passes 6, the same range the bold span covers below.
            setIsIncludeTitle(true)
            setTitleLength(title.length)
            val spannableStringBuilder = SpannableStringBuilder(title)
            // The content appended next is not bold. For example, the title "Note:" bolds
            // characters 0 to 4 only.
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, title.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A null content appends nothing, so the view then shows only the bold title.
            spannableStringBuilder.append(content ?: "")
            if (payTvContent != null) {
                payTvContent!!.text = spannableStringBuilder
            }
            if (payTvContent != null) {
                payTvContent!!.visibility = View.VISIBLE
            }
        }
    }

    fun setIsIncludeTitle(isIncludeTitle: Boolean = false) {
        if (PatchProxy.proxy(arrayOf(java.lang.Byte.valueOf(if (isIncludeTitle) 1 else 0)), this, changeQuickRedirect, false, 15799, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        payTvContent?.setIsIncludeTitle(isIncludeTitle)
    }

    fun setTitleLength(titleLength: Int) {
        if (PatchProxy.proxy(arrayOf(titleLength), this, changeQuickRedirect, false, 15801, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        payTvContent?.setTitleLength(titleLength)
    }

    /**
     * Replaces the extra-notice area with a bold 12dp title and a 12dp content line below it, then
     * reveals both that area and the whole notice.
     */
    fun addOtherNoticeView(title: String, content: String, isOnlyWallet: Boolean = false) {
        if (PatchProxy.proxy(arrayOf(title, content, java.lang.Byte.valueOf(if (isOnlyWallet) 1 else 0)), this, changeQuickRedirect, false, 15792, arrayOf(String::class.java, String::class.java, java.lang.Boolean.TYPE)).isSupported) {
            return
        }
        // Clearing first means repeated calls replace the previous title and content pair rather
        // than stacking more views.
        if (payNoticeParent != null) {
            payNoticeParent!!.removeAllViews()
        }
        val textView = TextView(context)
        textView.setTextColor(context.resources.getColor(R.color.pay_color_333333))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // dp2px converts the 5dp gap to pixels, because layout margins are in pixels.
        layoutParams.bottomMargin = ViewUtil.dp2px(5.0f)
        textView.layoutParams = layoutParams
        textView.text = title
        if (payNoticeParent != null) {
            payNoticeParent!!.addView(textView)
        }
        val textView2 = TextView(context)
        textView2.setTextColor(context.resources.getColor(R.color.pay_color_666666))
        textView2.setLineSpacing(ViewUtil.dp2px(2.0f).toFloat(), 1.0f)
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
        // The content spans the parent's width.
        val layoutParams2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // isOnlyWallet picks the content's bottom margin: 16dp normally, 0dp when true.
        if (!isOnlyWallet) {
            layoutParams2.bottomMargin = ViewUtil.dp2px(16.0f)
        } else {
            layoutParams2.bottomMargin = ViewUtil.dp2px(0.0f)
        }
        textView2.layoutParams = layoutParams2
        textView2.text = content
        // If payNoticeParent was not found, both TextViews are built but never attached, yet
        // payNoticeView below is still made visible.
        if (payNoticeParent != null) {
            payNoticeParent!!.addView(textView2)
        }
        if (payNoticeParent != null) {
            payNoticeParent!!.visibility = View.VISIBLE
        }
        if (payNoticeView != null) {
            payNoticeView!!.visibility = View.VISIBLE
        }
    }

    /**
     * The size is in dip. The color int goes through PayResourcesUtil.getColor rather than being
     * applied directly, unlike setBackgroudColor, which uses its int as the color value itself.
     */
    fun setContentStyle(size: Float, color: Int) {
        if (PatchProxy.proxy(arrayOf(java.lang.Float.valueOf(size), java.lang.Integer.valueOf(color)), this@PayNoticeView, changeQuickRedirect, false, 15798, arrayOf(Float::class.javaPrimitiveType, Integer.TYPE)).isSupported) {
            return
        }
        if (payTvContent != null) {
            payTvContent!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
        if (payTvContent != null) {
            payTvContent!!.setTextColor(PayResourcesUtil.getColor(color))
        }
    }

    /**
     * This is the title counterpart of setContentStyle, with the same dip size and the same
     * PayResourcesUtil.getColor handling of color.
     */
    fun setTitleStyle(size: Float, color: Int) {
        if (PatchProxy.proxy(arrayOf(java.lang.Float.valueOf(size), java.lang.Integer.valueOf(color)), this@PayNoticeView, changeQuickRedirect, false, 15797, arrayOf(Float::class.javaPrimitiveType, Integer.TYPE)).isSupported) {
            return
        }
        if (payTvTitle != null) {
            payTvTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
        if (payTvTitle != null) {
            payTvTitle!!.setTextColor(PayResourcesUtil.getColor(color))
        }
    }

    /**
     * Removes the layout's background and applies padding in pixels: padding on left and right,
     * topPadding on top, and always 0 at the bottom.
     */
    fun resetBackgroundAndPadding(padding: Int, topPadding: Int) {
        if (PatchProxy.proxy(arrayOf(padding, topPadding), this@PayNoticeView, changeQuickRedirect, false, 15796, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (payNoticeView != null) {
            payNoticeView!!.background = null
        }
        if (payNoticeView != null) {
            payNoticeView!!.setPadding(padding, topPadding, padding, 0)
        }
    }

    fun setBackgroudColor(color: Int) {
        if (PatchProxy.proxy(arrayOf(java.lang.Integer.valueOf(color)), this@PayNoticeView, changeQuickRedirect, false, 15802, arrayOf(Integer.TYPE)).isSupported) {
            return
        }
        if (payNoticeView != null) {
            payNoticeView!!.setBackgroundColor(color)
        }
    }

    /**
     * The callback is handed straight to PayFoldTextView; passing null is forwarded as is.
     */
    fun setClickListener(textClickCallback: TextClickCallback?) {
        if (PatchProxy.proxy(arrayOf(textClickCallback), this, changeQuickRedirect, false, 15783, arrayOf(TextClickCallback::class.java)).isSupported) {
            return
        }
        if (payTvContent != null) {
            payTvContent!!.setClickCallback(textClickCallback)
        }
    }

    /**
     * 强制重新测量TextView高度，满足展开收起样式切换
     *
     * @param needRecalculate true 从新计算
     */
    fun setNeedRecalculate(needRecalculate: Boolean) {
        if (PatchProxy.proxy(arrayOf(java.lang.Byte.valueOf(if (needRecalculate) 1 else 0)), this, changeQuickRedirect, false, 15787, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (payTvContent != null) {
            payTvContent!!.setNeedRecalculate(needRecalculate)
        }
    }

    /**
     * 设置是否支持折叠展开功能
     *
     * @param isSupport true - 支持 false - 不支持
     */
    fun setSupportFold(isSupport: Boolean) {
        if (PatchProxy.proxy(arrayOf(java.lang.Byte.valueOf(if (isSupport) 1 else 0)), this, changeQuickRedirect, false, 15795, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (payTvContent != null) {
            payTvContent!!.setSupportFold(isSupport)
        }
    }

    /**
     * 设置内容最多显示行数
     *
     * @param count 最多行数
     */
    fun setMaxLines(count: Int) {
        if (PatchProxy.proxy(arrayOf(java.lang.Integer.valueOf(count)), this, changeQuickRedirect, false, 15788, arrayOf(Integer.TYPE)).isSupported) {
            return
        }
        if (payTvContent != null) {
            // This writes maxLines directly on the foldable view, apart from setSupportFold and
            // setNeedRecalculate.
            payTvContent!!.maxLines = count
        }
    }

    /**
     * 隐藏标题和内容
     */
    fun hideNoticeTitleAndNoticeContent() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15789, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // Only the two text views are hidden; payNoticeView and the extra-notice area keep their
        // current visibility.
        payTvTitle?.visibility = View.GONE
        payTvContent?.visibility = View.GONE
    }

    /**
     * 显示或隐藏整个提示视图
     */
    fun showOrHideView(flag: Boolean = false) {
        // With no argument the default false hides the whole notice, including the extra-notice
        // area inside it.
        if (PatchProxy.proxy(arrayOf(java.lang.Byte.valueOf(if (flag) 1 else 0)), this, changeQuickRedirect, false, 15790, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (flag) {
            payNoticeView?.visibility = View.VISIBLE
        } else {
            payNoticeView?.visibility = View.GONE
        }
    }

    fun hideOtherNoticeView() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15794, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // The added title and content views stay in payNoticeParent while it is hidden; the next
        // addOtherNoticeView removes them and shows the area again.
        if (payNoticeParent != null) {
            payNoticeParent!!.visibility = View.GONE
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
