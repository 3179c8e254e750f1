/*
 * Masks an account holder's name for display: a name with at least one Chinese character is always
 * masked by the Chinese rule, otherwise one with an ASCII letter is masked by the English rule,
 * and anything else comes back unchanged. Each function first asks PatchProxy with the shared
 * changeQuickRedirect, and if the call is reported as supported it returns that result instead of
 * running its own logic.
 */
package ctrip.android.pay.bankcard.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.util.regex.Pattern

/**
 * Redirect handed to PatchProxy by every function in this file; it stays null unless assigned
 * elsewhere.
 */
@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * 针对中英文开户名脱敏处理
 * - 中文: 首字替换为星号, 保留其后最多3个字, 超过4个字时末尾加...
 * - 英文: 只保留第一个单词, 多于一个单词时追加一个星号: first name *
 */
fun editAccountName(name:String?) :String{
    val proxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 13066, arrayOf(
        String::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as String
    }

    // Null, empty or whitespace-only input yields an empty string before any detection runs.
    if (name.isNullOrBlank()) {
        return ""
    }

    // 判断用户名是否是中文
    if (isChineseAccountName(name)) {
        return editChineseAccountName(name)
    } else if (isEnAccountName(name)) {
        return editEnAccountName(name)
    }
    return name
}


private fun editChineseAccountName(name: String):String {

    val proxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 13064, arrayOf(
        String::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as String
    }

    // A one-character name is returned as is, with no star.
    if (name.length == 1) {
        return name
    }

    // For two to four characters the first is starred and the rest kept, e.g. "甲乙丙" becomes "*乙丙".
    if (name.length <= 4) {
        val subWord = name.substring(1,name.length)
        return "*${subWord}"
    }

    // Longer names keep indices 1 to 3 only, e.g. "甲乙丙丁戊" (length 5) becomes "*乙丙丁...".
    val subWord = name.substring(1,4)
    return "*${subWord}..."
}

private fun editEnAccountName(name:String):String{
    val proxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 13065, arrayOf(
        String::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as String
    }

    // Trimming before splitting on whitespace runs avoids empty tokens, e.g. " Ab  Cd " splits to
    // ["Ab", "Cd"] and returns "Ab *".
    val name1 = name.trim().split("\\s+".toRegex())

    if (name1.size > 1){
        return "${name1[0]} *"
    }
    return name1[0]
}

private fun isChineseAccountName(name:String):Boolean {
    val proxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 13062, arrayOf(
        String::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as Boolean
    }

    val name1 = name.trim()
    val reg = "[\u4E00-\u9FA5]" // 匹配单个中文字符
    val compile = Pattern.compile(reg)
    val matcher = compile.matcher(name1)
    // find() succeeds on any single matching character anywhere in the trimmed name; the whole
    // name need not be Chinese.
    return matcher.find()
}

private fun isEnAccountName(name:String):Boolean{
    val proxyResult = PatchProxy.proxy(arrayOf(name), null, changeQuickRedirect, true, 13063, arrayOf(
        String::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as Boolean
    }

    val name1 = name.trim()
    val reg = "[a-zA-Z]" // 匹配单个英文字母
    val compile = Pattern.compile(reg)
    val matcher = compile.matcher(name1)
    // Likewise true if any one ASCII letter appears, even beside digits or symbols.
    return matcher.find()
}
