/*
 * Loads a remote image into an ImageView through the image loader registered with CtripPayInit,
 * guarding against views that were reused for another URL. displayImage tags the view with its URL
 * and, when no options are given, builds them from the singleton's default options. It then passes
 * either the caller's listener or a default one, whose callbacks compare the reported URI with the
 * view's current tag before touching the view. The singleton exists only to hold those default
 * options, built once when the companion creates it.
 */
package ctrip.android.pay.business.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoadListener
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoader
import ctrip.android.pay.paybase.utils.imageloader.PayImageOptions
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class ImageUtils private constructor() {

    /**
     * Built during construction: createDefaultOptions returns the patch result if one applies,
     * else a plain Builder result with no placeholders set.
     */
    private val defaultOptions: PayImageOptions? = createDefaultOptions()

    private fun createDefaultOptions(): PayImageOptions {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15360, arrayOf<Class<*>>())
        if (result.isSupported) return result.result as PayImageOptions
        return PayImageOptions.Builder().build()
    }

    fun getDefaultOptions(): PayImageOptions? = defaultOptions

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Created eagerly with the companion object; the custom getter lets a patch substitute
         * another instance, otherwise it returns the stored one.
         */
        @JvmStatic
        val instance = ImageUtils()
            get() {
                val result = PatchProxy.proxy(
                    arrayOf<Any>(),
                    this,
                    changeQuickRedirect,
                    false,
                    15366,
                    arrayOf<Class<*>>()
                )
                if (result.isSupported) return result.result as ImageUtils
                return field
            }

        @JvmOverloads
        @JvmStatic
        fun displayImage(
            imageUrl: String?,
            imageView: ImageView?,
            options: PayImageOptions? = null,
            listener: IPayImageLoadListener? = null
        ) {
            if (PatchProxy.proxy(
                    arrayOf(imageUrl, imageView, options, listener),
                    this,
                    changeQuickRedirect,
                    false,
                    15367,
                    arrayOf<Class<*>>(
                        String::class.java,
                        ImageView::class.java,
                        PayImageOptions::class.java,
                        IPayImageLoadListener::class.java
                    )
                ).isSupported
            ) return
            // When StringUtil.emptyOrNull flags the URL, or the view is null, nothing happens and
            // the view's tag is left untouched.
            if (!StringUtil.emptyOrNull(imageUrl) && imageView != null) run {
                // The tag records the latest URL requested for this view, so a late callback for
                // an earlier URL (tag "b" but callback for "a") is ignored instead of overwriting
                // the newer image.
                imageView.tag = imageUrl
                var options = options
                // Without caller options, a copy of the defaults is made with the bank-default
                // drawable for empty and failed URIs; these options feed only the fallback image
                // set by the default listener below.
                if (options == null) {
                    options = PayImageOptions.Builder()
                        .cloneFrom(if (instance.defaultOptions == null) instance.createDefaultOptions() else instance.defaultOptions!!)
                        .showImageForEmptyUri(R.drawable.pay_ico_bank_default)
                        .showImageOnFail(R.drawable.pay_ico_bank_default)
                        .build()
                }
                // A caller-supplied listener is used as is and takes over all view updates;
                // otherwise this one applies the loaded drawable or the failure image.
                val innerListener: IPayImageLoadListener = listener ?: object : IPayImageLoadListener {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: ImageView?,
                        loadedImage: Drawable?
                    ) {
                        if (PatchProxy.proxy(
                                arrayOf(imageUri, view, loadedImage),
                                this,
                                changeQuickRedirect,
                                false,
                                15371,
                                arrayOf<Class<*>>(
                                    String::class.java,
                                    ImageView::class.java,
                                    Drawable::class.java
                                )
                            ).isSupported
                        ) return
                        // only apply the image if the view still shows this url
                        if (loadedImage != null && imageUri != null && imageUri == view?.tag) {
                            view?.setImageDrawable(loadedImage)
                        } else if (imageUri == view?.tag && options != null && view != null) {
                            // Reached when the drawable or URI is null but the URI still matches
                            // the tag, so the completion is treated as a failure.
                            view.setImageDrawable(
                                options!!.getImageOnFail(
                                    FoundationContextHolder.context.resources
                                )
                            )
                        }
                    }

                    override fun onLoadingFailed(imageUri: String?, view: ImageView?) {
                        if (PatchProxy.proxy(
                                arrayOf(imageUri, view),
                                this,
                                changeQuickRedirect,
                                false,
                                15372,
                                arrayOf<Class<*>>(String::class.java, ImageView::class.java)
                            ).isSupported
                        ) return
                        // A failure for a URL the view no longer shows leaves the view alone.
                        if (imageUri != view?.tag) return
                        if (options != null && view != null) {
                            view.setImageDrawable(
                                options!!.getImageOnFail(
                                    FoundationContextHolder.context.resources
                                )
                            )
                        }
                    }

                }
                // The loader receives only the URL, view and listener; if CtripPayInit has none,
                // the call ends after tagging the view.
                val imageLoader: IPayImageLoader? = CtripPayInit.getImageLoader()
                if (imageLoader != null) {
                    imageLoader.displayImage(imageUrl, imageView, innerListener)
                }
            }
        }
    }
}
