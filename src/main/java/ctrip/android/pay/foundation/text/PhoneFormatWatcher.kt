/*
 * Groups the digits of a phone number in an EditText into 3, then 4, then the rest, separated by
 * spaces, while the user types. It also forwards each change to an optional SimpleTextWatcher.
 * attach creates the watcher, stores that listener and registers the watcher on the EditText.
 * onTextChanged then rewrites the text and moves the cursor. The watcher removes itself around
 * setText so that its own edit does not call it again.
 */
package ctrip.android.pay.foundation.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 手机号文本观察者（整合EditText Observer 与 SimpleTextWatcher）
 * EditText中的文本可以全面监听，方便嵌套获取文本变化
 *
 */
class PhoneFormatWatcher(private val mEditText: EditText?) : TextWatcher {

    /**
     * 文本观察者，无法获取到EditText引用的监听器（无法获取文本中的手机号）
     */
    interface SimpleTextWatcher {
        fun onTextChanged(s: CharSequence?)
    }

    private var mAgencyWatcher: SimpleTextWatcher? = null

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Spaces are stripped first so that the grouping is rebuilt from scratch. For example,
        // "1381234 5678" becomes "13812345678" and then "138 1234 5678".
        var phone = s.toString().replace(" ", "")
        //手机号生成时分割003 1234 5678
        if (phone.length > 7) {
            val contentFirst: String = phone.substring(0, 3) + " "
            val contentSecond = phone.substring(3, 7) + " "
            val contentThird = phone.substring(7)
            phone = contentFirst + contentSecond + contentThird
        } else if (phone.length > 3) {
            val contentFirst = phone.substring(0, 3) + " "
            val contentSecond = phone.substring(3)
            phone = contentFirst + contentSecond
        }

        // Blank text is passed on raw without a rewrite. Non-blank text reaches the listener only
        // in its formatted form.
        if (phone.isBlank()) {
            //通知监听其他监听器
            mAgencyWatcher?.onTextChanged(s)
            return
        }

        //不为空文本时，监听器的作用
        mEditText?.also {
            //移除光标监听器，使之不进入死循环
            it.removeTextChangedListener(this)
            it.setText(phone)
            // The cursor always jumps to the end, even after an edit in the middle of the text.
            it.setSelection(it.length())
            //通知监听其他依赖文本变化的监听器
            mAgencyWatcher?.onTextChanged(phone)
            //重新添加光标监听
            it.addTextChangedListener(this)
        }
    }

    override fun afterTextChanged(s: Editable) {}


    companion object {
        /**
         * 将手机号格式化监听器绑定到EditText
         *
         * @param editText 需要被观察的对象
         * @param agencyWatcher 代理观察者，需要对文本变化进行监听
         */
        @JvmStatic
        fun attach(
            editText: EditText?,
            agencyWatcher: SimpleTextWatcher? = null
        ): PhoneFormatWatcher {
            val watcher = PhoneFormatWatcher(editText)
            watcher.mAgencyWatcher = agencyWatcher
            editText?.addTextChangedListener(watcher)

            return watcher
        }
    }
}
