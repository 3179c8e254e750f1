/*
 * Builds a styled Spanned from a format template with one inserted value, applying one set of
 * spans to the whole result and a second set only to the inserted value. Callers get a
 * PaySpanFormatter wrapping a PaySpanFormatStyles, chain setter calls that add spans into that
 * style, then call format. The style keeps its spans in two SpanRepository instances, which hold
 * at most one span per span class, so a later setting of the same kind replaces the earlier one.
 * The setters change the style object passed to getBuilder, so the caller's own reference sees the
 * same spans.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat

/**
 * 在原有基础上封装一层，实现可连续设置样式的构造器模式
 */
class PaySpanFormatter private constructor(private var formatStyle: PaySpanFormatStyles) {

    companion object {
        fun getBuilder(formatStyle: PaySpanFormatStyles): PaySpanFormatter {
            return PaySpanFormatter(formatStyle)
        }
    }

    fun format(originalStr: String, specialString: String?): Spanned {
        // The template receives exactly one argument, so it should contain a single %s; a null
        // specialString is formatted as the text "null".
        val res = String.format(originalStr, specialString)
        val resBuilder = SpannableStringBuilder(res)
        //来自于外部的标准设置
        val externNormalSpans = formatStyle.normalSpans
        // Normal spans cover the full result from 0 to its length; normalSpans is null until
        // something has been added, in which case this step is skipped.
        externNormalSpans?.forEach {
            try {
                resBuilder.setSpan(it, 0, res.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } catch (e: Exception) {
                // A span that fails to apply is printed and skipped, so the remaining spans are
                // still applied.
                e.printStackTrace()
            }
        }
        //来自于外部的特殊位置设置
        val externSpecialSpans = formatStyle.specialSpans
        // Special spans are applied only when a value was given and it occurs in the result; the
        // first occurrence is used, which can fall inside the template text if the same characters
        // appear there before the inserted value.
        if (externSpecialSpans != null && !specialString.isNullOrEmpty() && res.indexOf(specialString) != -1) {
            val start = res.indexOf(specialString)
            // For example, "Pay %s now" with "¥10" gives "Pay ¥10 now", so start is 4 and end is
            // 7.
            val end = start + specialString.length
            externSpecialSpans.forEach {
                try {
                    resBuilder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return resBuilder
    }

    /**
     * 设置默认颜色，返回自身以便连续设置
     */
    fun setNormalColor(context: Context, colorRes: Int): PaySpanFormatter {
        formatStyle.setNormalColor(context, colorRes)
        return this
    }

    /**
     * 设置默认字号，返回自身以便连续设置
     */
    fun setNormalSize(context: Context, dimenSize: Int): PaySpanFormatter {
        formatStyle.setNormalSize(context, dimenSize)
        return this
    }

    /**
     * 设置特定字符颜色，返回自身以便连续设置
     */
    fun setSpecialColor(context: Context, colorRes: Int): PaySpanFormatter {
        formatStyle.setSpecialColor(context, colorRes)
        return this
    }

    /**
     * 样式配置
     */
    class PaySpanFormatStyles {
        private val mNormalSpans: SpanRepository = SpanRepository()
        private val mSpecialSpans: SpanRepository = SpanRepository()

        /**
         * Both lists stay null until the first span of that group is added.
         */
        val normalSpans get() = mNormalSpans.getSpans()
        val specialSpans get() = mSpecialSpans.getSpans()

        fun setNormalColor(context: Context, @ColorRes colorRes: Int) {
            setNormalColorInt(ContextCompat.getColor(context, colorRes))
        }

        fun setNormalColorInt(@ColorInt colorInt: Int) {
            addNormalSpans(ForegroundColorSpan(colorInt))
        }

        fun setNormalSize(context: Context, @DimenRes dimenSize: Int) {
            val px = context.resources.getDimensionPixelSize(dimenSize)
            setNormalPixelSize(px)
        }

        fun setNormalPixelSize(@Dimension dimenPixelSize: Int) {
            addNormalSpans(AbsoluteSizeSpan(dimenPixelSize))
        }

        fun setSpecialColor(context: Context, @ColorRes colorRes: Int) {
            setSpecialColorInt(ContextCompat.getColor(context, colorRes))
        }

        fun setSpecialColorInt(@ColorInt colorInt: Int) {
            addSpecialSpans(ForegroundColorSpan(colorInt))
        }

        /**
         * 设置默认样式
         */
        fun addNormalSpans(vararg spans: Any) {
            // Passing several spans of the same class in one call keeps only the last of them.
            mNormalSpans.add(*spans)
        }

        /**
         * 设置特定字符样式
         */
        fun addSpecialSpans(vararg spans: Any) {
            mSpecialSpans.add(*spans)
        }

    }

    /**
     * 样式存储容器
     */
    class SpanRepository {
        private var mSpanTypes: MutableList<Class<Any>>? = null
        private var mSpans: MutableList<Any>? = null

        /**
         * Keeps two parallel lists, the class of each stored span and the span itself, at matching
         * indexes.
         */
        internal fun add(vararg spans: Any) {
            if (mSpanTypes == null) {
                mSpanTypes = mutableListOf()
            }
            if (mSpans == null) {
                mSpans = mutableListOf()
            }
            spans.forEach {
                mSpanTypes?.apply {
                    // If a span of this exact class is already stored, it is removed from both
                    // lists at the same index so the lists stay aligned; the new span is then
                    // added at the end. For example, setting red and then blue as the normal color
                    // leaves one ForegroundColorSpan, the blue one.
                    if (this.contains(it.javaClass)) {
                        val index = this.indexOf(it.javaClass)
                        this.removeAt(index)
                        mSpans!!.removeAt(index)
                    }
                    this.add(it.javaClass)
                    mSpans?.apply { this.add(it) }
                }
            }
        }

        /**
         * Returns the live list, not a copy, and null if nothing was ever added.
         */
        internal fun getSpans(): MutableList<Any>? {
            return mSpans
        }
    }

}
