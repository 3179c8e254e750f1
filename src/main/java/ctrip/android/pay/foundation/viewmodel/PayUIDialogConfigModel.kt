/*
 * Holds the settings for one pay dialog: style, title, content text and gravity, button texts and
 * colors, click listeners, multi-button texts and the back-key cancel flag. Callers fill the
 * nested Builder, and build() creates the model, whose init block copies every builder field once
 * and replaces nulls with defaults. Builder fields are nullable so any setter accepts null. List
 * and listener fields are copied as references, so the model and builder share the same list
 * objects. Several methods first ask PatchProxy about the class's changeQuickRedirect and return
 * its result instead of running their own body when it reports support.
 */
package ctrip.android.pay.foundation.viewmodel

import android.view.Gravity

import androidx.annotation.ColorInt

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basecupui.dialog.IBaseDialogInterface
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.listener.MultipleBtClickListener
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.ViewModel

/**
 * Configuration of a pay dialog, created through [Builder].
 */
class PayUIDialogConfigModel private constructor(val builder: Builder) : ViewModel() {
    /**
     * Constrained by the DialogButtonStyle annotation; init resolves a null builder style to 1.
     */
    @DialogButtonStyle
    var buttonStyle: Int = 1

    /**
     * After init this holds either the builder's color or the resource color picked in init, never
     * the -1 placeholder set here.
     */
    @ColorInt
    var positiveColor: Int = -1

    @ColorInt
    var negativeColor: Int = -1

    var dialogTitle: String = ""
        set(value) {
            // When the redirect handles the call, the field is left unchanged, even during init,
            // so the title would stay "" from its initializer.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19186, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var positiveText = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19187, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var negativeText = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19188, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var contentText = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19189, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var contentGravity: Int = Gravity.CENTER

    var isCanceledOnBack: Boolean = true

    var positiveBtnClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null

    var negativeBtnClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null

    var multipleBtClickListener: MultipleBtClickListener? = null

    /**
     * Same list object the builder holds; neither side makes a copy.
     */
    var multipleBtTexts: MutableList<Pair<String, Int>>? = null

    var multiplebtDisTexts: MutableList<String>? = null

    /**
     * Each set* method stores its argument as-is, null included, and returns this for chaining; no
     * value is checked until build().
     */
    class Builder {
        @DialogButtonStyle
        var buttonStyle: Int? = 1
        @ColorInt
        @set:JvmSynthetic var positiveColor: Int? = -1
        @ColorInt
        @set:JvmSynthetic var negativeColor: Int? = -1
        @set:JvmSynthetic var positiveText: String? = ""
        @set:JvmSynthetic var negativeText: String? = ""
        var dialogTitle: String? = ""
        @set:JvmSynthetic var contentText: String? = ""
        var positiveBtnClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null
        var negativeBtnClickListener: IBaseDialogInterface.IbuttonOnClickListener? = null
        var multipleBtClickListener: MultipleBtClickListener? = null

        @set:JvmSynthetic var multipleBtTexts: MutableList<Pair<String, Int>>? = null

        @set:JvmSynthetic var multiplebtDisTexts: MutableList<String>? = null
        @set:JvmSynthetic var contentGravity: Int? = Gravity.CENTER
        @set:JvmSynthetic var isCanceledOnBack: Boolean? = true

        fun setDialogStyle(@DialogButtonStyle buttonStyle: Int?): Builder {
            this.buttonStyle = buttonStyle
            return this
        }

        fun setTitle(title: String?): Builder {
            this.dialogTitle = title
            return this
        }

        fun setContentText(content: String?): Builder {
            this.contentText = content
            return this
        }

        fun setPositiveText(positiveText: String?): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setNegativeText(negativeText: String?): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setPositiveColor(@ColorInt positiveColor: Int?): Builder {
            this.positiveColor = positiveColor
            return this
        }

        fun setNegativeColor(@ColorInt negativeColor: Int?): Builder {
            this.negativeColor = negativeColor
            return this
        }

        fun setPositiveClickListener(clickListener: IBaseDialogInterface.IbuttonOnClickListener?): Builder {
            this.positiveBtnClickListener = clickListener
            return this
        }

        fun setNegativeClickListener(clickListener: IBaseDialogInterface.IbuttonOnClickListener?): Builder {
            this.negativeBtnClickListener = clickListener
            return this
        }

        fun setMultipleClickListener(clickListener: MultipleBtClickListener?): Builder {
            this.multipleBtClickListener = clickListener
            return this
        }

        fun setMultipleBtTexts(multipleBtTexts: MutableList<Pair<String, Int>>?): Builder {
            // The redirect's result replaces the whole method, including the builder it returns.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(multipleBtTexts), this, changeQuickRedirect, false,
                    19190, arrayOf<Class<*>>(List::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            if (this.multipleBtTexts == null) {
                this.multipleBtTexts = mutableListOf()
            }
            // The empty list created just above is overwritten here, so the stored value is always
            // the argument itself, null included.
            this.multipleBtTexts = multipleBtTexts
            return this
        }

        fun setMultiplebtDisTexts(multiplebtDisTexts: MutableList<String>?): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(multiplebtDisTexts), this, changeQuickRedirect, false,
                    19191, arrayOf<Class<*>>(List::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            if (this.multiplebtDisTexts == null) {
                this.multiplebtDisTexts = mutableListOf()
            }
            // As in setMultipleBtTexts, the stored value is the argument itself, not the
            // placeholder list.
            this.multiplebtDisTexts = multiplebtDisTexts
            return this
        }

        fun setContentGravity(contentGravity: Int?): Builder {
            this.contentGravity = contentGravity
            return this
        }

        fun setCanceledOnBack(isCanceledOnBack: Boolean?): Builder {
            this.isCanceledOnBack = isCanceledOnBack
            return this
        }

        /**
         * The model reads this builder only in its init, so later changes to scalar builder fields
         * don't reach it, while changes inside a passed list still do.
         */
        fun build(): PayUIDialogConfigModel {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                    19192, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayUIDialogConfigModel
            }
            return PayUIDialogConfigModel(this)
        }

        companion object {
            /**
             * JvmField makes this a plain static field that PatchProxy reads for every proxied
             * call on Builder.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    /**
     * Runs after the property initializers, so each value here overrides the defaults declared
     * above.
     */
    init {
        buttonStyle = builder.buttonStyle ?: 1
        // Null and -1 both fall back to the color resource: setPositiveColor(null) or
        // setPositiveColor(-1) yields the resource color, while any other int, such as
        // 0xFF000000.toInt(), is kept. Since -1 is also opaque white as an ARGB int, white can't
        // be chosen through the builder.
        positiveColor = if ((builder.positiveColor == null || builder.positiveColor == -1)) PayResourcesUtil.getColor(R.color.pay_color_416ada) else builder.positiveColor ?: -1
        negativeColor = if ((builder.negativeColor == null || builder.negativeColor == -1)) PayResourcesUtil.getColor(R.color.pay_color_416ada) else builder.negativeColor ?: -1
        dialogTitle = builder.dialogTitle ?: ""
        positiveText = builder.positiveText ?: ""
        negativeText = builder.negativeText ?: ""
        // These four assignments go through the proxied setters above, unlike the other fields.
        contentText = builder.contentText ?: ""
        positiveBtnClickListener = builder.positiveBtnClickListener
        negativeBtnClickListener = builder.negativeBtnClickListener
        multipleBtClickListener = builder.multipleBtClickListener
        multipleBtTexts = builder.multipleBtTexts
        multiplebtDisTexts = builder.multiplebtDisTexts
        // A null gravity becomes Gravity.CENTER and a null back flag becomes true, matching the
        // builder's own initial values.
        contentGravity = builder.contentGravity ?: Gravity.CENTER
        isCanceledOnBack = builder.isCanceledOnBack ?: true
    }

    companion object {
        /**
         * Read by the four proxied text setters of the model, separate from the Builder's own
         * redirect.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
