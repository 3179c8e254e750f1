/*
 * Single-line title view that fits its text into contentWidth pixels. updataTitle and
 * updateContent both lead into resetText, which shows the text unchanged when it fits. When it
 * overflows and contains one of keyWords, buildTitle truncates only the part before that keyword.
 * When no keyword matches, a posted task calls Views.decreaseFontSizeV2 and passes its Boolean to
 * the OnViewLoadEnd listener. Each public method first calls PatchProxy.proxy and skips its own
 * body when the result reports isSupported.
 */
package ctrip.android.pay.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views

class SingleLineTextView : AppCompatTextView {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var mOnViewLoadEnd: OnViewLoadEnd? = null

    /**
     * Pixel budget for the text; starts as screen width less the DP_110 dimension, and
     * updateContent can overwrite it.
     */
    var contentWidth = 0

    /**
     * Only passed on to Views.decreaseFontSizeV2, and stays 0 until updateContent sets it.
     */
    var tagWidth = 0

    val ellipsis = "... "

    /**
     * Searched in array order with the first contained entry winning, so the first entry, which
     * holds the other two joined by a slash, is matched before them.
     */
    var keyWords = arrayOf("\u50a8\u84c4\u5361/\u4fe1\u7528\u5361", "\u4fe1\u7528\u5361", "\u50a8\u84c4\u5361")
        set(value) {
            val result = PatchProxy.proxy(
                arrayOf<Any>(value),
                this,
                changeQuickRedirect,
                false,
                22331,
                arrayOf<Class<*>>(Array<String>::class.java)
            )
            if (!result.isSupported) {
                // The new array is stored only when the proxy does not handle the call.
                field = value
            }
        }

    constructor(context: Context) : super(context) {
        contentWidth = ViewUtil.getScreenWidth() - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_110)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contentWidth = ViewUtil.getScreenWidth() - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_110)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        contentWidth = ViewUtil.getScreenWidth() - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_110)
    }

    // Keeps the keyword and the text after it whole and truncates the text before it
    private fun buildTitle(oldContent: CharSequence, str: String) {
        if (PatchProxy.proxy(
                arrayOf(oldContent, str),
                this,
                changeQuickRedirect,
                false,
                22337,
                arrayOf(CharSequence::class.java, String::class.java)
            ).isSupported
        ) {
            return
        }
        // Example: with contentWidth 600 and the keyword plus the text after it measuring 200, the
        // text before the keyword is ellipsized into the remaining 400 pixels.
        val split = oldContent.split(str)
        val substringEnd2 = if (split.size > 1) {
            "$str${split[1]}"
        } else {
            ""
        }
        val substringEnd1 = measureText(substringEnd2)
        val width = contentWidth - substringEnd1
        // If the kept tail alone fills the budget there is no room left for a prefix, so the full
        // text is set instead.
        if (width <= 0) {
            text = oldContent
            return
        }
        try {
            val ellipsize = TextUtils.ellipsize(split[0], paint, width, TextUtils.TruncateAt.END)
            text = "${ellipsize} ${substringEnd2}"
        } catch (e: Throwable) {
            // On any failure the untruncated text is shown and the exception is logged.
            text = oldContent
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_title_substring_error")
        }
    }

    fun measureText(charSequence: CharSequence): Float {
        val result = PatchProxy.proxy(
            arrayOf<Any>(charSequence),
            this,
            changeQuickRedirect,
            false,
            22333,
            arrayOf<Class<*>>(CharSequence::class.java)
        )
        return if (result.isSupported) {
            result.result as Float
        } else (paint?.measureText(charSequence, 0, charSequence.length) ?: 0f)
    }

    fun resetText(oldContent: CharSequence) {
        if (PatchProxy.proxy(
                arrayOf(oldContent),
                this,
                changeQuickRedirect,
                false,
                22332,
                arrayOf(CharSequence::class.java)
            ).isSupported
        ) {
            return
        }
        // End truncation is set on every call, including the paths that set the full text.
        ellipsize = TextUtils.TruncateAt.END
        var found = true
        var str = ""
        val words = keyWords
        val count = words.size
        var index = 0
        // Linear scan for the first keyword the text contains; when none matches, found becomes
        // false and str empty.
        while (true) {
            if (index >= count) {
                found = false
                str = ""
                break
            }
            str = words[index]
            if (oldContent.contains(str)) {
                break
            }
            ++index
        }
        // Only overflowing text is reworked, and text that fits is set unchanged in the else
        // branch.
        if (measureText(oldContent) > contentWidth) {
            if (found) {
                buildTitle(oldContent, str)
                return
            }
            text = oldContent
            // Deferred with post so the step runs later on the view's message queue, after the
            // full text set above.
            post getTag@{
                if (PatchProxy.proxy(
                        arrayOf<Any>(this, oldContent),
                        null,
                        changeQuickRedirect,
                        true,
                        22339,
                        arrayOf<Class<*>>(
                            SingleLineTextView::class.java,
                            CharSequence::class.java
                        )
                    ).isSupported) return@getTag
                val decreaseFontSizeV2 = Views.decreaseFontSizeV2(
                    this@SingleLineTextView,
                    oldContent,
                    1,
                    contentWidth,
                    tagWidth
                )
                val onViewLoadEnd = mOnViewLoadEnd
                // Without a listener registered through setViewLoadEnd, the result is dropped.
                if (onViewLoadEnd != null) {
                    onViewLoadEnd.onViewLoadEnd(decreaseFontSizeV2)
                }
            }
        } else {
            text = oldContent
            return
        }
    }

    fun setViewLoadEnd(onViewLoadEnd: OnViewLoadEnd) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(onViewLoadEnd),
                this,
                changeQuickRedirect,
                false,
                22338,
                arrayOf<Class<*>>(OnViewLoadEnd::class.java)
            ).isSupported
        ) {
            mOnViewLoadEnd = onViewLoadEnd
        }
    }

    fun updataTitle(charSequence: CharSequence) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(charSequence),
                this,
                changeQuickRedirect,
                false,
                22334,
                arrayOf<Class<*>>(CharSequence::class.java)
            ).isSupported
        ) {
            resetText(charSequence)
        }
    }

    fun updateContent(contentWidth: Int, tagWidth: Int = 0) {
        if (!PatchProxy.proxy(
                arrayOf(Integer.valueOf(contentWidth), Integer.valueOf(tagWidth)),
                this,
                changeQuickRedirect,
                false,
                22335,
                arrayOf(Integer.TYPE, Integer.TYPE)
            ).isSupported
        ) {
            // Both widths are stored before resetText so the current text is measured again
            // against the new budget.
            this.tagWidth = tagWidth
            this.contentWidth = contentWidth
            resetText(text)
        }
    }

    /**
     * Callback for the overflowing, no-keyword case, where showTag carries the result of
     * Views.decreaseFontSizeV2.
     */
    interface OnViewLoadEnd {
        fun onViewLoadEnd(showTag: Boolean)
    }
}
