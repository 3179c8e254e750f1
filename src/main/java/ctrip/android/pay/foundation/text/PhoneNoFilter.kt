package ctrip.android.pay.foundation.text

import android.text.Spanned
import android.text.TextUtils

import java.util.regex.Pattern

/**
 * 手机号过滤器
 */
class PhoneNoFilter : AbsInputFilter() {

    /**
     * CharSequence适用于正则表达式
     */
    private val mRegex: String = "[^0-9 ]"

    /**
     * @param source 字符源（文本组合）
     * @param start 新输入字符开始位置
     * @param end 新输入字符结束位置
     * @param dest 当前所显示的文本
     * @param dstart 粘贴起起始位置
     * @param dend 粘贴结束位置
     *
     * 过滤非数字字符
     *
     * @return 如果返回null，表示允许改字符通过；返回CharSequence，则将改字符置成空。
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Empty source, as on a deletion, is always let through.
        return if (TextUtils.isEmpty(source)) {
            null
        } else {
            // Every new character is checked: anything but digits and the spaces that
            // PhoneFormatWatcher inserts is removed from the input.
            val result = source.subSequence(start, end)
            val matcher = Pattern.compile(mRegex).matcher(result)
            if (matcher.find()) {
                matcher.replaceAll("")
            } else {
                null
            }
        }
    }
}
