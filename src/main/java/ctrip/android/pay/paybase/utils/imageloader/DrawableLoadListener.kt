package ctrip.android.pay.paybase.utils.imageloader

import android.widget.ImageView

/**
 * An [IPayImageLoadListener] for callers that only want the loaded drawable: failures are ignored.
 */
interface DrawableLoadListener : IPayImageLoadListener {

    override fun onLoadingFailed(imageUri: String?, view: ImageView?) {
    }
}
