/*
 * A single-line text view that builds its label from a template split around a placeholder into
 * prefix and endfix, with the content in between. updateText splits the template, stores prefix,
 * endfix and content, and caches the joined string in totalText so that a repeated call with the
 * same text is skipped unless setTextSize has changed the size. resetText shortens only the
 * content part by as many characters as TextUtils.ellipsize cut from the full string, keeping
 * prefix and endfix whole. The three custom setters and every method except the constructors first
 * ask PatchProxy whether a redirect handles the call, and return early if it does.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FastPaySingleLineButton : AppCompatTextView {
    var content: String? = null
    var prefix: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 17542, arrayOf<Class<*>>(String::class.java)).isSupported) return
            field = value
        }
    var endfix: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 17543, arrayOf<Class<*>>(String::class.java)).isSupported) return
            field = value
        }
    var replacement: String = "{0}"
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 17544, arrayOf<Class<*>>(String::class.java)).isSupported) return
            field = value
        }
    var totalText: String? = null
    /**
     * Once true it stays true, so every later updateText call re-applies the text even when
     * totalText matches.
     */
    var textsizeIsChanged: Boolean = false
    val ellipsis = "..."


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Shortens the content part so that prefix, content and endfix fit into the view's width.
    private fun resetText(oldContent: String) {
        if (PatchProxy.proxy(arrayOf<Any>(oldContent), this, changeQuickRedirect, false, 17545, arrayOf<Class<*>>(String::class.java)).isSupported) return
        val contentString =
            TextUtils.ellipsize(oldContent, paint, width.toFloat(), TextUtils.TruncateAt.END)
        // These are character counts, not pixel widths.
        val contentStringWidth = contentString.length
        val oldContentWidth = oldContent.length
        var result: String? = null
        if (oldContentWidth > contentStringWidth) {
            // Characters to drop from content, plus room for the ellipsis. Example: a 30-character
            // string ellipsized to 20 gives 30 - 20 + 3 = 13, so 25-character content keeps its
            // first 12 characters.
            val allCost = oldContent.length - contentStringWidth + ellipsis.length
            // If content is too short to absorb the cut, result stays null and the full string is
            // set unchanged.
            if ((content?.length ?: 0) > allCost) {
                result =
                        prefix + (content?.substring(0, content!!.length - allCost)) + ellipsis + endfix
            }
        }
        if (result.isNullOrBlank()) {
            setText(oldContent)
        } else {
            setText(result)
        }
    }

    override fun setTextSize(size: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(size), this, changeQuickRedirect, false, 17546, arrayOf<Class<*>>(Float::class.java)).isSupported) return
        val current = getTextSize()
        if (current != size) {
            textsizeIsChanged = true
        }
        super.setTextSize(size)
    }

    fun updateText(
        template: String?,
        content: String?,
        fixed: String = "",
        replacement: String = "{0}")
    {
        if (PatchProxy.proxy(arrayOf<Any?>(template, content, fixed, replacement), this, changeQuickRedirect, false, 17547, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, String::class.java)).isSupported) return
        if (content.isNullOrBlank()) {
            this.replacement = replacement
            prefix = ""
            endfix = ""
            // indexOf gives -1 when the placeholder is missing, and prefix and endfix then stay
            // empty. Example: "A{0}B" gives prefix "A" and endfix "B".
            val replacementIndex = template?.indexOf(replacement)
            if (template != null && replacementIndex != null && replacementIndex != -1) {
                prefix = template.substring(0, replacementIndex)
                endfix = template.substring(replacementIndex + replacement.length, template.length)
            }
            if (fixed.isNotEmpty()) {
                // fixed goes before the template's tail, not after it.
                endfix = fixed + endfix
            }
            this.content = content
            val currentContent = prefix + (content) + endfix
            if (totalText == currentContent && !textsizeIsChanged) return
            totalText = currentContent
            setText("\u540c\u610f\u534f\u8bae\u5e76\u6388\u6743")
        } else {
            // Non-blank content is shown as is, and prefix, endfix and totalText are left
            // untouched.
            setText(content)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
