/*
 * Lifecycle callbacks for loading an image into an ImageView as a Drawable: when loading starts,
 * when it fails with a Throwable cause, and when it completes with the Drawable.
 */
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableLoadListener {

    public void onLoadingStarted(String imageUri, ImageView view);

    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);

    public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable);
}
