/*
 * Reads strings, drawables, colors and dimensions from the Application held by CtripPayInit, and
 * string and boolean values from a JSONObject. It returns empty, null or zero values when the
 * application is not set or the JSON key is absent. Each object method can be replaced by a Robust
 * patch. The top-level functions at the end forward to these methods so callers can import them
 * directly.
 */
package ctrip.android.pay.foundation.util

import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.init.CtripPayInit

import org.json.JSONObject

/**
 * sdk 获取系统相关信息
 */
object PayResourcesUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * A negative id or an unset application gives an empty string. A non-negative id is passed to
     * Resources as is.
     */
    fun getString(resId: Int): String {
        val patchResult = PatchProxy.proxy(arrayOf(resId),this, changeQuickRedirect, false, 18891, arrayOf(Int::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as String
        } else if (resId >= 0 && CtripPayInit.application != null) {
            CtripPayInit.application!!.resources.getString(resId)
        } else ""
    }

    /**
     * Takes exactly one format argument, handed to Resources.getString as a single vararg element.
     * An array passed here counts as one argument and is not spread. Example: getString(id, 5) on
     * a string with one %d fills in 5.
     */
    fun getString(resId: Int, formatArgs: Any?): String {
        val patchResult = PatchProxy.proxy(arrayOf(resId, formatArgs),this, changeQuickRedirect, false, 18892, arrayOf(Int::class.java, Any::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as String
        } else if (resId >= 0 && CtripPayInit.application != null) {
            CtripPayInit.application!!.resources.getString(resId, formatArgs)
        } else ""
    }

    /**
     * Returns null when the application is unset. The null theme means the drawable is resolved
     * without a theme.
     */
    fun getDrawable(drawableId: Int): Drawable? {
        val patchResult = PatchProxy.proxy(arrayOf(drawableId),this, changeQuickRedirect, false, 18893, arrayOf(Int::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as Drawable?
        } else CtripPayInit.application?.resources?.getDrawable(drawableId, null)
    }

    /**
     * An unset application gives 0, the same int as a fully transparent color, so callers cannot
     * tell the two apart.
     */
    fun getColor(colorResId: Int): Int {
        val patchResult = PatchProxy.proxy(arrayOf(colorResId),this, changeQuickRedirect, false, 18894, arrayOf(Int::class.javaPrimitiveType))
        return if (patchResult.isSupported) {
            patchResult.result as Int
        } else CtripPayInit.application?.resources?.getColor(colorResId, null) ?: 0
    }

    /**
     * Rounds to whole pixels and gives at least 1 for a nonzero size, while
     * getDimensionPixelOffset below truncates. Both give 0 when the application is unset.
     */
    fun getDimensionPixelSize(dimenId: Int): Int {
        val patchResult = PatchProxy.proxy(arrayOf(dimenId),this, changeQuickRedirect, false, 18895, arrayOf(Int::class.javaPrimitiveType))
        return if (patchResult.isSupported) {
            patchResult.result as Int
        } else CtripPayInit.application?.resources?.getDimensionPixelSize(dimenId) ?: 0
    }

    fun getDimensionPixelOffset(dimenId: Int): Int {
        val patchResult = PatchProxy.proxy(arrayOf(dimenId),this, changeQuickRedirect, false, 18896, arrayOf(Int::class.javaPrimitiveType))
        return if (patchResult.isSupported) {
            patchResult.result as Int
        } else CtripPayInit.application?.resources?.getDimensionPixelOffset(dimenId) ?: 0
    }

    /**
     * Returns the raw float pixel value after unit conversion, or 0f when the application is
     * unset.
     */
    fun getDimension(dimenId: Int): Float {
        val patchResult = PatchProxy.proxy(arrayOf(dimenId),this, changeQuickRedirect, false, 18897, arrayOf(Int::class.javaPrimitiveType))
        return if (patchResult.isSupported) {
            patchResult.result as Float
        } else CtripPayInit.application?.resources?.getDimension(dimenId) ?: 0f
    }

    /**
     * An empty key, a missing key or a JSON null all give an empty string. Otherwise optString
     * turns the value into text, so {"n":3} with key n gives "3".
     */
    fun getStringFromJson(json: JSONObject, key: String): String {
        val patchResult = PatchProxy.proxy(arrayOf(json, key),this, changeQuickRedirect, false, 18889, arrayOf(JSONObject::class.java, String::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as String
        } else {
            if (TextUtils.isEmpty(key)) {
                ""
            } else if (json.isNull(key)) "" else json.optString(key, "") ?: ""
        }
    }

    /**
     * Uses the same empty-key and missing-or-null checks as getStringFromJson, giving false for
     * each. optBoolean also accepts the strings true and false, and any other value gives false.
     */
    fun getBooleanFromJson(json: JSONObject, key: String): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(json, key),this, changeQuickRedirect, false, 18890, arrayOf(JSONObject::class.java, String::class.java))
        return if (patchResult.isSupported) {
            patchResult.result as Boolean
        } else {
            if (TextUtils.isEmpty(key)) {
                false
            } else if (json.isNull(key)) false else json.optBoolean(key, false)
        }
    }

}

/*
 * Top-level forms of the PayResourcesUtil getters, for Kotlin imports and Java's PayResourcesUtilKt.
 */
fun getString(resId: Int): String = PayResourcesUtil.getString(resId)

/**
 * With exactly one argument, the call goes through the patchable PayResourcesUtil overload. With
 * zero or several arguments, it formats here with the spread array, using the same negative-id and
 * unset-application rule. Example: getString(id, "a", 2) fills %1$s and %2$d.
 */
fun getString(resId: Int, vararg formatArgs: Any?): String {
    if (formatArgs.size == 1) {
        return PayResourcesUtil.getString(resId, formatArgs[0])
    }
    val application = CtripPayInit.application
    return if (resId >= 0 && application != null) application.resources.getString(resId, *formatArgs) else ""
}

fun getDrawable(drawableId: Int): Drawable? = PayResourcesUtil.getDrawable(drawableId)

fun getColor(colorResId: Int): Int = PayResourcesUtil.getColor(colorResId)

fun getDimensionPixelSize(dimenId: Int): Int = PayResourcesUtil.getDimensionPixelSize(dimenId)

fun getDimensionPixelOffset(dimenId: Int): Int = PayResourcesUtil.getDimensionPixelOffset(dimenId)

fun getDimension(dimenId: Int): Float = PayResourcesUtil.getDimension(dimenId)
