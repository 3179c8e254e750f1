/*
 * Masks password text so every character shows as the mask character except the most recently
 * typed one, which stays readable for about 300 ms. onTextChanged marks the last character of the
 * text with a Visible span whenever characters are inserted. getTransformation wraps the text in a
 * PasswordCharSequence whose get checks for that span to decide which index to reveal. A Visible
 * span removes itself when its delayed run fires, and onFocusChanged removes any that remain once
 * focus is lost.
 */
package ctrip.android.pay.foundation.view.component

import android.graphics.Rect
import android.os.Handler
import android.text.Spannable
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.text.style.UpdateLayout
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 密码输入的转换方法：新输入的最后一个字符短暂显示明文，其余字符显示为掩码字符
 */
class EditablePasswordTransformationMethod : PasswordTransformationMethod() {

    /**
     * Copied into each PasswordCharSequence when it is created, so setDOT only affects
     * transformations made after the call.
     */
    private var encryption = '*'

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        // When the PatchProxy call reports itself supported, its result is returned instead of
        // running the body; the same guard opens most methods in this file.
        val result = PatchProxy.proxy(arrayOf(source, view), this, changeQuickRedirect, false, 19119, arrayOf(CharSequence::class.java, View::class.java))
        if (result.isSupported) {
            return result.result as CharSequence
        }
        // The wrapper keeps a reference to source and reads it on each access, so later edits and
        // span changes show through without a new transformation.
        return PasswordCharSequence(source, encryption)
    }

    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (PatchProxy.proxy(arrayOf(view, sourceText, focused, direction, previouslyFocusedRect), this, changeQuickRedirect, false, 19121, arrayOf(View::class.java, CharSequence::class.java, java.lang.Boolean.TYPE, Integer.TYPE, Rect::class.java)).isSupported) {
            return
        }
        // Losing focus hides the revealed character at once instead of waiting for the Visible
        // timer.
        if (!focused && sourceText is Spannable) {
            val sp = sourceText as Spannable?
            val visibles = sp?.getSpans(0, sp.length, Visible::class.java)
            visibles?.forEach { sp.removeSpan(it) }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (PatchProxy.proxy(arrayOf(s, start, before, count), this, changeQuickRedirect, false, 19120, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE)).isSupported) {
            return
        }
        if (TextUtils.isEmpty(s)) {
            return
        }
        // Only insertions reveal a character; a pure deletion has count 0 and leaves any current
        // span to expire on its own.
        if (s is Spannable && count > 0) {
            val sp = s as Spannable?
            val visibles = sp?.getSpans(0, sp.length, Visible::class.java)
            // Older spans are cleared first, so after this step the text carries one Visible span,
            // on the newest character.
            visibles?.forEach { sp.removeSpan(it) }
            // The span covers the last character of the whole text, not the inserted range: typing
            // "d" after "abc" reveals "d", and inserting "x" at the front of "abcd" also reveals
            // "d".
            sp?.setSpan(Visible(sp), sp.length - 1, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun setDOT(encryption: Char) {
        this.encryption = encryption
    }

    class PasswordCharSequence(val mSource: CharSequence, val encryption: Char) : CharSequence {
        override fun get(index: Int): Char {
            val result = PatchProxy.proxy(arrayOf(index), this, changeQuickRedirect, false, 19123, arrayOf(Integer.TYPE))
            if (result.isSupported) {
                return result.result as Char
            }
            if (mSource is Spannable) {
                val spannable = mSource
                val spans = spannable.getSpans(0, mSource.length, Visible::class.java)
                if (spans.isNotEmpty()) {
                    // Any Visible span in the text unmasks only the final index; with source
                    // "1234" and a span present, get(3) returns '4' and get(0) to get(2) return
                    // the mask.
                    return if (index == mSource.length - 1) mSource[index] else encryption
                }
            }
            // Non-spannable sources, and spannable ones without a Visible span, are masked at
            // every position.
            return encryption
        }

        override val length: Int
            get() {
                val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19122, arrayOf<Class<*>>())
                if (result.isSupported) {
                    return result.result as Int
                }
                // Matches the source length so the masked text lays out with the same number of
                // characters.
                return mSource.length
            }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            val result = PatchProxy.proxy(arrayOf(startIndex, endIndex), this, changeQuickRedirect, false, 19124, arrayOf(Integer.TYPE, Integer.TYPE))
            if (result.isSupported) {
                return result.result as CharSequence
            }
            // Returns the unmasked source characters, not mask characters.
            return mSource.subSequence(startIndex, endIndex)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * A span that also acts as a Handler on the creating thread's Looper and removes itself later;
     * as an UpdateLayout span, adding or removing it makes the text layout refresh.
     */
    class Visible(private val mText: Spannable) : Handler(), UpdateLayout, Runnable {

        init {
            // Posting in the constructor starts the 300 ms countdown at the moment onTextChanged
            // attaches the span.
            postDelayed(this, 300L)
        }

        override fun run() {
            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19127, arrayOf<Class<*>>()).isSupported) {
                return
            }
            // Removing the span ends the reveal, and the refreshed layout shows that character
            // masked.
            mText.removeSpan(this)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
