package ctrip.android.pay.paybase.utils.imageloader

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Result of [IPayImageLoader.loadBitmap]: the loaded bitmap, or a failure.
 */
interface BitmapLoadListener {

    fun onLoadingComplete(imageUri: String?, view: ImageView?, bitmap: Bitmap?)

    fun onLoadingFailed(imageUri: String?, view: ImageView?)
}
