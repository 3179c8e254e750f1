/*
 * Adapts the payment module's image-loading interface onto CtripImageLoader. It uses one shared
 * set of display options that caches in memory and on disk, allows WebP and fades images in over
 * 200 ms. Both methods first check the shared options. If they are null, the methods log the
 * problem and report failure to the caller's listener. Otherwise they relay only the failure and
 * completion callbacks, dropping the start event and the throwable.
 */
package ctrip.android.pay.common.remote

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoadListener
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoader
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.imageloader.listener.DrawableLoadListener
import ctrip.business.imageloader.listener.ImageLoadListener

class PayImageLoaderImpl : IPayImageLoader {

    companion object{
        /**
         * Built once in the companion, so every loader instance uses the same options.
         */
        val defaultOptions: DisplayImageOptions? =
            DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).setWebpEnable(true).setFadeDuration(200).build()
    }


    override fun loadBitmap(url: String?, imageView: ImageView?, loadListener: BitmapLoadListener?) {
        var option = defaultOptions
        if (option == null){
            PayLogUtil.payLogDevTrace("o_pay_image_load_option_null")
            loadListener?.onLoadingFailed(url, imageView)
            return
        }
        // Hands the caller a Bitmap on completion; displayImage below hands back a Drawable
        // instead.
        CtripImageLoader.getInstance().loadBitmap(url, imageView, option, object : ImageLoadListener{
            override fun onLoadingStarted(url: String?, view: ImageView?) {
            }

            override fun onLoadingFailed(url: String?, view: ImageView?, throwable: Throwable?) {
                loadListener?.onLoadingFailed(url, view)
            }

            override fun onLoadingComplete(url: String?, view: ImageView?, bitmap: Bitmap?) {
                loadListener?.onLoadingComplete(url, view, bitmap)
            }

        })
    }

    override fun displayImage(url: String?, imageView: ImageView?, loadListener: IPayImageLoadListener?) {
        var option = defaultOptions
        if (option == null){
            PayLogUtil.payLogDevTrace("o_pay_image_load_option_null")
            loadListener?.onLoadingFailed(url, imageView)
            return
        }
        // The loader both fetches the image and shows it in imageView. The caller's listener then
        // receives the resulting Drawable or the failure.
        CtripImageLoader.getInstance().displayImage(url, imageView, option ?: DisplayImageOptions.createSimple(), object : DrawableLoadListener{
            override fun onLoadingStarted(url: String?, view: ImageView?) {
            }

            override fun onLoadingFailed(url: String?, view: ImageView?, throwable: Throwable?) {
                loadListener?.onLoadingFailed(url, view)
            }

            override fun onLoadingComplete(url: String?, view: ImageView?, drawable: Drawable?) {
                loadListener?.onLoadingComplete(url, view, drawable)
            }
        })
    }
}
