/*
 * Watches an EditText and restyles a title TextView beside it when the text wraps from one line to
 * several or collapses back to one. beforeTextChanged records the line count before each edit and
 * onTextChanged compares it with the new count, so the two calls must come in that order. With
 * several lines the title is pinned to the top with 17dp top padding; on returning to one line it
 * is centred vertically with no top padding. Nothing happens unless both views are non-null.
 */
package ctrip.android.pay.business.bankcard.callback

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.util.ViewUtil

class EditTextMoreLineTextWatcher(editText: EditText?, tvTitle: TextView?) : TextWatcher {
    private val mEditText: EditText?
    private val mTvTitle: TextView?
    private var mLineCount = 1
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(charSequence, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)),
                this,
                changeQuickRedirect,
                false, 13388,
                arrayOf<Class<*>?>(CharSequence::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        if (mEditText != null && mTvTitle != null) {
            mLineCount = mEditText.lineCount
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(charSequence, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)),
                this,
                changeQuickRedirect,
                false, 13389,
                arrayOf<Class<*>?>(CharSequence::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        if (mEditText != null && mTvTitle != null) {
            val lineCount = mEditText.lineCount
            // A count of 0 is treated like 1, since lineCount is 0 before the field has a layout;
            // for example 1 to 2 lines takes this branch, while 2 to 3 takes neither.
            if ((mLineCount == 1 || mLineCount == 0) && lineCount > 1) {
                // The cast requires the title to sit in a LinearLayout; any other parent throws
                // ClassCastException.
                val layoutParams = mTvTitle.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                mTvTitle.layoutParams = layoutParams
                mTvTitle.setPadding(mTvTitle.paddingLeft, ViewUtil.dp2px(17f), mTvTitle.paddingRight, mTvTitle.paddingBottom)
                mTvTitle.gravity = Gravity.TOP
            } else if (mLineCount > 1 && (lineCount == 1 || lineCount == 0)) {
                val layoutParams = mTvTitle.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                mTvTitle.layoutParams = layoutParams
                mTvTitle.setPadding(mTvTitle.paddingLeft, 0, mTvTitle.paddingRight, mTvTitle.paddingBottom)
                mTvTitle.gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {
        if (PatchProxy.proxy(arrayOf<Any>(editable), this,
                changeQuickRedirect,
                false, 13390,
                arrayOf<Class<*>>(Editable::class.java)
            ).isSupported
        ) {
            return
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        mEditText = editText
        mTvTitle = tvTitle
    }
}
