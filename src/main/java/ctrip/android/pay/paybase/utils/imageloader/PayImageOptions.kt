/*
 * Builds an immutable set of drawable resource ids for the empty-URI, failure and loading image
 * states, and resolves the failure one into a Drawable. Callers set ids on Builder through chained
 * calls, optionally starting from an existing options object through cloneFrom, and call build,
 * whose constructor copies the three builder fields once. Every method first calls
 * PatchProxy.proxy with the class's changeQuickRedirect hook; when the returned result reports
 * isSupported, that result is returned and the method body is skipped.
 */
package ctrip.android.pay.paybase.utils.imageloader

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class PayImageOptions private constructor(builder: Builder) {

    private var imageResForEmptyUri: Int? = builder.imageResForEmptyUri

    private var imageResOnFail: Int? = builder.imageResOnFail

    private var imageResOnLoading: Int? = builder.imageResOnLoading

    /**
     * Each setter stores its id and returns the same Builder, so calls can be chained before
     * build.
     */
    class Builder {

        var imageResForEmptyUri: Int? = null

        var imageResOnFail: Int? = null

        var imageResOnLoading: Int? = null

        fun showImageForEmptyUri(@DrawableRes imageRes: Int): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(imageRes), this, changeQuickRedirect, false, 20433, arrayOf(Int::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            imageResForEmptyUri = imageRes
            return this
        }

        fun showImageOnFail(@DrawableRes imageRes: Int): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(imageRes), this, changeQuickRedirect, false, 20434, arrayOf(Int::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            imageResOnFail = imageRes
            return this
        }

        fun showImageOnLoading(@DrawableRes imageRes: Int): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(imageRes), this, changeQuickRedirect, false, 20435, arrayOf(Int::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            imageResOnLoading = imageRes
            return this
        }

        /**
         * A null options clears the empty-URI and failure ids through the safe calls; the loading
         * id keeps whatever the builder already holds.
         */
        fun cloneFrom(options: PayImageOptions?): Builder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(options), this, changeQuickRedirect, false, 20436, arrayOf(PayImageOptions::class.java))
            if (result.isSupported) {
                return result.result as Builder
            }
            imageResForEmptyUri = options?.imageResForEmptyUri
            imageResOnFail = options?.imageResOnFail
            return this
        }

        fun build(): PayImageOptions {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20437, arrayOf())
            if (result.isSupported) {
                return result.result as PayImageOptions
            }
            return PayImageOptions(this)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    fun getImageOnFail(res: Resources): Drawable? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(res), this, changeQuickRedirect, false, 20432, arrayOf(Resources::class.java))
        if (result.isSupported) {
            return result.result as Drawable?
        }
        // An unset id and 0 are both treated as no image: null or 0 gives null, while a non-zero
        // id is loaded through Resources.getDrawable.
        return if (imageResOnFail == null || imageResOnFail == 0) null else res.getDrawable(imageResOnFail!!)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
