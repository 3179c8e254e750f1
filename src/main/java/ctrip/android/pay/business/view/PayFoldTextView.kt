/*
 * Shows text that is cut to its line limit with a clickable "view all" tail when the view supports
 * folding. All the work happens in onMeasure, after the normal measure: if the text reaches
 * maxLines, the lines before the last shown one are kept, and the last line is ellipsized to leave
 * room for the tail. Optionally, line breaks in the kept text are doubled, maxLines is raised by
 * their count, and the text is reset so that a new measure pass runs. Blank gaps made of doubled
 * breaks are shrunk to 4dp, and the first titleLength characters can be bolded.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.listener.TextClickCallback
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 *   超出最大行数时折叠并显示查看全部的文本
 */
class PayFoldTextView : AppCompatTextView {
    companion object {
        val LINE_BREAKER = "\n"
        /**
         * Appended between an unshortened last line and the click text, because no ellipsis
         * separates them there.
         */
        val TAIL_SEPARATOR_O = " "
    }

    private var isSupportFold = false
    private var isIncludeTitle = false
    /**
     * Written on every folding pass, to record whether TextUtils.ellipsize actually shortened the
     * last line.
     */
    private var isNeedEllipsis = true
    private var clickCallback: TextClickCallback? = null
    /**
     * Read in onMeasure and cleared by resetMaxLines, so the line-break recalculation runs once
     * per time a caller sets it.
     */
    var isNeedRecalculate = false
    /**
     * Count of leading characters to bold; it must not exceed the text length, or setSpan throws.
     */
    private var titleLength = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayFoldTextView)
        isSupportFold = ta.getBoolean(R.styleable.PayFoldTextView_supportFold, false)
    }

    /**
     * 构建查看全部的可点击文本
     */
    private fun buildClickText(): SpannableStringBuilder {
        // The click span covers only characters 0 to 4 of this resource string, which must
        // therefore be at least four characters long.
        val value = PayResourcesUtil.getString(R.string.pay_view_all_without_ellipsis)
        val span = SpannableStringBuilder(value)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickCallback?.respondClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.pay_color_0086f6)
                ds.isUnderlineText = false
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * 对于多个换行字符进行特殊处理
     */
    private fun buildSpecialCharacter(character: String): SpannableStringBuilder {
        val transText = SpannableStringBuilder(character)
        // The dip flag is true, so the breaks are drawn at 4dp and form a thin gap instead of a
        // full blank line.
        transText.setSpan(AbsoluteSizeSpan(4, true), 0, character.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return transText
    }

    /**
     * 查找 \n个数
     */
    private fun findSpecialCharacterCount(content: String): Int {
        var count = 0
        content.toCharArray().forEach {
            if (it == '\n') {
                count++
            }
        }
        return count
    }

    private fun handleSpecialCharacter(totalChars: Int, tempContent: String?): String? {
        // Only text that starts with a break is trimmed; it is cut from its first newline onward,
        // and an empty string comes back if none is found.
        if (totalChars > 0 && tempContent != null && !tempContent.isBlank() &&
                tempContent.startsWith(LINE_BREAKER)) {
            val len = tempContent.length
            var startIndex = -1
            for (i in 0 until len) {
                if (tempContent[i] == '\n') {
                    startIndex = i
                    break
                }
            }
            return if (startIndex >= 0) tempContent.substring(startIndex) else ""
        }
        return tempContent
    }

    /**
     * Doubles every break in content and raises maxLines by the number of breaks, since each
     * doubled pair later takes a small extra line. For example, "Title\nbody" with maxLines 3
     * gives maxLines 4 and "Title\n\nbody". Without breaks, content comes back unchanged with the
     * flag false.
     */
    private fun resetMaxLines(totalChars: Int, content: String?): TextWrapper {
        isNeedRecalculate = false
        var wrapper: TextWrapper
        val newStr = handleSpecialCharacter(totalChars, content)
        val countNewLine = if (newStr.isNullOrBlank()) 0 else findSpecialCharacterCount(newStr!!)
        if (countNewLine > 0) {
            maxLines += countNewLine
            wrapper = TextWrapper(true, CreditCardUtil.replaceString(newStr!!, LINE_BREAKER, "$LINE_BREAKER$LINE_BREAKER") ?: "")
        } else {
            wrapper = TextWrapper(false, content ?: "")
        }
        return wrapper
    }

    fun setClickCallback(clickCallback: TextClickCallback?) {
        this.clickCallback = clickCallback
    }

    /**
     * The property isNeedRecalculate already produces a JVM setter named setNeedRecalculate, so
     * this method needs another JVM name to avoid a clash.
     */
    @JvmName("updateNeedRecalculate")
    fun setNeedRecalculate(isNeedRecalculate: Boolean) {
        this.isNeedRecalculate = isNeedRecalculate
    }

    fun setTitleLength(titleLength: Int) {
        this.titleLength = titleLength
    }

    fun setIsIncludeTitle(isIncludeTitle: Boolean = false) {
        this.isIncludeTitle = isIncludeTitle
    }

    fun setSupportFold(isSupport: Boolean = false) {
        isSupportFold = isSupport
        // This clears any line limit, so a caller must set maxLines after this call for folding to
        // take effect.
        maxLines = Int.MAX_VALUE
    }

    private fun updateBoldSpannable(content: CharSequence): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(content)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * 具体字符改小
     */
    private fun updateSpcialCharacterSize(content: CharSequence): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        // For example, "a\n\nb" splits into "a" and "b", and count makes sure the small "\n\n"
        // goes only between pieces, never after the last one.
        val split = content.split("$LINE_BREAKER$LINE_BREAKER")
        var count = split.size
        split.forEach {
            spannable.append(it)
            if (--count > 0) {
                val newLineStr = buildSpecialCharacter("$LINE_BREAKER$LINE_BREAKER")
                spannable.append(newLineStr)
            }
        }
        return spannable
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //不支持折叠时不做处理
        if (!isSupportFold) {
            return
        }
        val lineCount = lineCount
        val layout = layout
        val maxLine = maxLines
        // A zero limit is skipped, and folding is considered only once the laid-out text fills all
        // allowed lines.
        if (maxLine != 0 && lineCount >= maxLine && !TextUtils.isEmpty(text)) {
            //当前maxLines的末尾
            val index = layout.getLineEnd(maxLine - 1)
            //当前maxLines开始的位置
            val offset = layout.getLineStart(maxLine - 1)
            val wrapper = if (isNeedRecalculate) {
                //需要动态设置maxlines
                resetMaxLines(index, text.subSequence(0, offset).toString())
            } else {
                null
            }
            // If maxLines was just raised, or the whole text already ends within the allowed
            // lines, no tail is needed; the text is reset (doubled breaks, bold title) and the
            // next measure decides again.
            if (wrapper?.isNeedRestMaxLine == true || index >= text.length) {
                wrapper?.let {
                    val newStr = if (it.newStr != null && !it.newStr!!.isBlank()) {
                        // Only the first occurrence of the kept prefix is replaced, so identical
                        // text later in the string stays untouched.
                        val replaceString = text.toString().replaceFirst(text.subSequence(0, offset).toString(), it.newStr!!, false)
                        if (isIncludeTitle) {
                            updateBoldSpannable(replaceString)
                        } else {
                            replaceString
                        }
                    } else {
                        if (!isIncludeTitle) {
                            text.toString()
                        } else {
                            updateBoldSpannable(text)
                        }
                    }
                    setText(newStr)
                }
                return
            }
            //开始的title
            val startTitle = text.subSequence(0, offset)
            //查看全部文字宽度
            val expandWidth = paint.measureText(PayResourcesUtil.getString(R.string.pay_view_all))
            //截取后全文
            val stringContent: CharSequence = if (LINE_BREAKER == text[index - 1].toString()) {
                text.subSequence(offset, index - 1)
            } else {
                text.subSequence(offset, index)
            }
            // The available width is the view width minus the width of the pay_view_all string, so
            // that the ellipsized line plus the tail fit on one line.
            val ellStr = TextUtils.ellipsize(stringContent, paint, (measuredWidth.toFloat()) - expandWidth, TextUtils.TruncateAt.END)
            // The tail counts as truncated only when ellipsize changed the text and left more than
            // two characters; otherwise the whole line is kept and a separator is added instead.
            val tailPartInfo: CharSequence = if (ellStr.length > 2 && ellStr.toString() != stringContent.toString()) {
                //被截取了可以不用加省略号
                isNeedEllipsis = true
                ellStr
            } else {
                //没被截取需要加分隔符
                isNeedEllipsis = false
                stringContent
            }
            val specialSpanContent = updateSpcialCharacterSize(startTitle)
            if (isIncludeTitle) {
                //设置title粗体
                specialSpanContent.setSpan(StyleSpan(Typeface.BOLD), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (!startTitle.endsWith(LINE_BREAKER)) {
                //拼接换行后末尾内容部分
                specialSpanContent.append(LINE_BREAKER)
            }
            //添加末行内容
            specialSpanContent.append(tailPartInfo)
            if (!isNeedEllipsis) {
                //添加分隔符
                specialSpanContent.append(TAIL_SEPARATOR_O)
            }
            //添加处理的span
            specialSpanContent.append(buildClickText())
            //使ClickableSpan可点击
            movementMethod = LinkMovementMethod.getInstance()
            // Without a transparent highlight, LinkMovementMethod would show a colored block
            // behind the click text while it is pressed.
            highlightColor = Color.TRANSPARENT
            // super.setText is given the finished spannable, which replaces the shown text;
            // maxLines stays the same.
            super.setText(specialSpanContent)
        } else {
            //未达到最大行数时检查\n内容，并调整maxLines
            if (isNeedRecalculate) {
                val wrapper = resetMaxLines(text.length, text.toString())
                if (wrapper.newStr != null && !wrapper.newStr!!.isBlank()) {
                    if (!isIncludeTitle) {
                        // setText runs even when no break was found, because the wrapper then
                        // carries the unchanged text; since resetMaxLines cleared the flag, this
                        // branch does not repeat.
                        setText(wrapper.newStr)
                    } else {
                        setText(updateBoldSpannable(wrapper.newStr!!))
                    }
                }
            }
        }
    }

    /**
     * isNeedRestMaxLine is true only when maxLines was raised and newStr holds the text with
     * doubled breaks.
     */
    data class TextWrapper(var isNeedRestMaxLine: Boolean, var newStr: String?)


}
