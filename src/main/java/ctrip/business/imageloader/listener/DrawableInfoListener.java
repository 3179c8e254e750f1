/*
 * Drawable load listener with an extra completion callback that also receives CtripImageInfo;
 * implementers must still provide all three base callbacks.
 */
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

public interface DrawableInfoListener extends DrawableLoadListener{

    public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable,
                                  CtripImageInfo ctripImageInfo);
}
