/*
 * Same lifecycle as DrawableLoadListener, except that completion delivers a Bitmap instead of a
 * Drawable; failure still carries a Throwable cause.
 */
package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {

    public void onLoadingStarted(String imageUri, ImageView view);

    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);

    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedBitmap);
}
