package ctrip.android.pay.paybase.utils.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Result of [IPayImageLoader.displayImage]: the loaded drawable, or a failure.
 */
interface IPayImageLoadListener {

    fun onLoadingComplete(imageUri: String?, view: ImageView?, loadedImage: Drawable?)

    fun onLoadingFailed(imageUri: String?, view: ImageView?)
}
