package ctrip.android.pay.paybase.utils.imageloader

import android.widget.ImageView

/**
 * The image loader the host app gives the pay module (see CtripPayInit.setImageLoader).
 */
interface IPayImageLoader {

    /** Loads the bitmap at [url]; [imageView] may be null when only the bitmap is wanted. */
    fun loadBitmap(url: String?, imageView: ImageView?, loadListener: BitmapLoadListener?)

    /** Loads [url] as a drawable for [imageView] and reports to [loadListener]. */
    fun displayImage(url: String?, imageView: ImageView?, loadListener: IPayImageLoadListener?)
}
