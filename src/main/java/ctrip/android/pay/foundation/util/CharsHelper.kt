/*
 * Builds styled text for pay screens and parses numeric text with fallbacks. SpanBuilder puts
 * spans over ranges of one fixed string. MultiSpanBuilder adds pieces one after another to a
 * single SpannableStringBuilder, each piece with its own span, and it can also take a finished
 * SpanBuilder's text. The "**" helpers split text and alternate between plain or default styling
 * and highlighted styling. Several span constructors get the app context or its resources from
 * FoundationContextHolder.context, and the numeric converters return a caller default instead of
 * throwing.
 */
package ctrip.android.pay.foundation.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.View.OnClickListener

import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.core.content.res.ResourcesCompat

import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.view.MiddleImageSpan
import ctrip.foundation.FoundationContextHolder

import java.math.BigDecimal
import java.text.DecimalFormat

object CharsHelper {

    // Segments at odd positions between "**" markers go to formater, the others are appended as plain text
    @JvmStatic
    fun formatTextWithAsterisk(origin: String?,
                               formater: (builder: MultiSpanBuilder, id: Int, text: CharSequence) -> Unit): CharSequence {
        // Null or empty origin returns early, so neither the splitter nor formater runs.
        if (TextUtils.isEmpty(origin)) return ""
        val segments = CharsSplitter(origin, "**")
        val builder = MultiSpanBuilder()
        segments.forEachIndexed { index, text ->
            if (index % 2 == 0) {
                builder.append(text)
            } else {
                // formater must append the segment itself; if it does not, that text is missing
                // from the result.
                formater(builder, index, text)
            }
        }
        return builder.build()
    }

    // RMB and CNY are replaced by the pay_rmb string resource
    @JvmStatic
    fun getFormatCurrency(currency: String?): String {
        var result = ""
        // Null or blank input gives an empty result; other codes pass through unchanged, and
        // RMB/CNY match ignoring case.
        if (!currency.isNullOrBlank()) {
            result = currency
            if ("RMB".equals(currency, true) || "CNY".equals(currency, true))
                result = PayResourcesUtil.getString(R.string.pay_rmb)
        }
        return result
    }

    /**
     * A new DecimalFormat is built per call; with the default pattern, 3.0 gives "3.00" and 12.5
     * gives "12.50".
     */
    fun formatNumber(num: Double, pattern: String = "0.00"): String {
        return DecimalFormat(pattern).format(num)
    }

    // Segments at odd positions between "**" markers get specialStyle, the others defaultStyle
    fun resetDiscountText(discountText: String, specialStyle: Int, defaultStyle:Int): SpannableStringBuilder {
        val builder = MultiSpanBuilder()
        // Kotlin split gives "a**b**c" as ["a","b","c"], so "b" gets specialStyle; text starting
        // with "**" yields an empty first segment, which keeps the highlighted part at odd
        // indices.
        discountText.split("**").forEachIndexed { index, _text ->
            builder.appendAppearance(_text, if(index %2 ==1) specialStyle else defaultStyle)
        }
        return builder.build()
    }

    fun toFloat(text: String?, default: Float = 0f): Float {
        var result = default
        try {
            // Null text gives default, and text that cannot be parsed throws, is caught and keeps
            // default, e.g. "1.5" gives 1.5f and "abc" gives default.
            result = text?.toFloat() ?: default
        } catch (e: Exception) {
        }
        return result
    }

    fun toInt(text: String?, default: Int = 0): Int {
        var result = default
        try {
            // Decimal text such as "3.7" fails integer parsing and returns default, unlike toLong.
            result = text?.toInt() ?: default
        } catch (e: Exception) {
        }
        return result
    }

    fun toLong(text: String?, default: Long = 0): Long {
        var result = default
        try {
            // parsed through BigDecimal so that decimal text is truncated instead of rejected
            if (text != null) result = BigDecimal(text).toLong()
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Spans go on one fixed text and each call returns this for chaining; start and end default to
     * the whole text and must lie within its length, or setSpan throws IndexOutOfBoundsException.
     */
    class SpanBuilder(text: CharSequence?) {

        /**
         * Null text becomes an empty string, so the default range is then 0 to 0.
         */
        private val sString = SpannableString(text ?: "")

        @JvmOverloads
        fun styleSpanFrom(start: Int = 0, end: Int = sString.length, style: Int): SpanBuilder {
            sString.setSpan(StyleSpan(style), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        @JvmOverloads
        fun foregroundColorSpanFrom(start: Int = 0, end: Int = sString.length,
                                    color: Int): SpanBuilder {
            sString.setSpan(ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        @JvmOverloads
        fun setSymbolPixelSize(start: Int = 0, end: Int = sString.length,
                               @Dimension dimenPixelSize: Int): SpanBuilder {
            sString.setSpan(AbsoluteSizeSpan(dimenPixelSize), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }


        // 设置字体大小，外面的颜色使用 xml中的TextAppearance的textColor
        @JvmOverloads
        fun appearanceSpanFrom(start: Int = 0, end: Int = sString.length,
                               appearance: Int, colorList: Int = -1): SpanBuilder {
            sString.setSpan(TextAppearanceSpan(FoundationContextHolder.context, appearance, colorList), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        @JvmOverloads
        fun clickableSpanFrom(start: Int = 0, end: Int = sString.length,
                              listener: OnClickListener?, color: Int): SpanBuilder {
            // The listener only gets clicks when the TextView showing this text sends link clicks
            // on, for example through LinkMovementMethod.
            sString.setSpan(SilentTextSpan(listener, color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        @JvmOverloads
        fun setStrikethSpan(start: Int = 0, end: Int = sString.length): SpanBuilder {
            sString.setSpan(StrikethroughSpan(), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        /**
         * Returns the same SpannableString, not a copy, so spans added after build still change
         * it.
         */
        fun build() = sString

    }

    /**
     * Clickable span drawn in a fixed color without underline or shadow; a null listener makes a
     * tap do nothing.
     */
    class SilentTextSpan(internal var listener: OnClickListener?,
                         @ColorInt internal var color: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener?.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.apply {
                // The qualified this is needed because inside apply a bare color would be
                // TextPaint's own color.
                color = this@SilentTextSpan.color
                isUnderlineText = false
                clearShadowLayer()
            }
        }
    }

    // 对于加载StyleableRes资源，没有setText，必须显式调用build方法
    class MultiSpanBuilder {

        /**
         * The one builder shared by every append; all appends add to its end in call order.
         */
        private val ssBuilder = SpannableStringBuilder()

        fun append(text: CharSequence?): MultiSpanBuilder {
            ssBuilder.append(text ?: "")
            return this
        }

        fun append(builder: SpanBuilder):MultiSpanBuilder {
            ssBuilder.append(builder.build())
            return this
        }

        fun appendForegroundColor(text: CharSequence?,
                                  colorRes: Int): MultiSpanBuilder {
            val ss = SpannableString(text ?: "")
            // The color resource is turned into a color value here, with no theme passed.
            val color = ResourcesCompat.getColor(FoundationContextHolder.context.resources, colorRes, null)
            // The span end uses the original text length, so null text gives an empty range on an
            // empty string.
            ss.setSpan(ForegroundColorSpan(color), 0, text?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.append(ss)
            return this
        }

        fun appendStyleSpan(text: CharSequence?): MultiSpanBuilder {
            val ss = SpannableString(text ?: "")
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, text?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.append(ss)
            return this
        }

        @Suppress("DEPRECATION")
        fun appendImage(@DrawableRes resId: Int,
                        iconSize: Int): MultiSpanBuilder {
            // The placeholder text takes the image's place; if the drawable is null, no span is
            // set and the placeholder text stays visible.
            ssBuilder.append(PLACE_HOLDER)
            val drawable = PayResourcesUtil.getDrawable(resId)
            drawable?.setBounds(0, 0, iconSize, iconSize)
            drawable?.let {
                val span = ImageSpan(it)
                // After the append, count minus the placeholder length is where the placeholder
                // starts, e.g. length 10 becomes 17, so the span covers 10 to 17.
                val count = ssBuilder.length
                ssBuilder.setSpan(span, count - PLACE_HOLDER.length,
                        count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return this
        }

        fun appendImage(@DrawableRes resId: Int): MultiSpanBuilder {
            ssBuilder.append(PLACE_HOLDER)
            // This overload always attaches a span, so the placeholder is always covered.
            val span = MiddleImageSpan(FoundationContextHolder.context, resId, -100)
            span.setAvoidSuperChangeFontMetrics(true)
            val count = ssBuilder.length
            ssBuilder.setSpan(span, count - PLACE_HOLDER.length, count,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        @Suppress("DEPRECATION")
        fun appendImage(@DrawableRes resId: Int, iconSize: Int,
                        listener: OnClickListener?): MultiSpanBuilder {
            ssBuilder.append(PLACE_HOLDER)
            val drawable = PayResourcesUtil.getDrawable(resId)
            drawable?.setBounds(0, 0, iconSize, iconSize)
            drawable?.let {
                val span = ImageSpan(it)
                val count = ssBuilder.length
                ssBuilder.setSpan(span, count - PLACE_HOLDER.length,
                        count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The click span uses the same range as the image, so tapping the icon calls the
                // listener.
                ssBuilder.setSpan(SilentTextSpan(listener, R.color.pay_color_AAAAAA)
                        , count - PLACE_HOLDER.length,
                        count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return this
        }

        // 设置字体大小，必须指定颜色的话需要使用 appendForegroundColor
        @JvmOverloads
        fun appendAppearance(text: CharSequence?, @StyleRes appearance: Int,
                             @StyleableRes colorList: Int = -1): MultiSpanBuilder {
            val context = FoundationContextHolder.context
            val ss = SpannableString(text ?: "")
            // With colorList left at -1, color comes from the appearance style, as the comment
            // above says.
            ss.setSpan(TextAppearanceSpan(context, appearance, colorList),
                    0, text?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.append(ss)
            return this
        }

        fun appendSpace(): MultiSpanBuilder {
            ssBuilder.append(" ")
            return this
        }

        /**
         * what may be any span object and covers the whole appended text; null text gives an empty
         * range.
         */
        fun append(text: CharSequence?, what: Any): MultiSpanBuilder {
            val ss = SpannableString(text ?: "")
            ss.setSpan(what, 0, text?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssBuilder.append(ss)
            return this
        }

        /**
         * Returns the live builder, so later appends still change a result already handed out.
         */
        fun build(): SpannableStringBuilder = ssBuilder

        companion object {
            /**
             * The text reserved in the builder for each image span.
             */
            const val PLACE_HOLDER = "[IMAGE]"
        }

    }

}
