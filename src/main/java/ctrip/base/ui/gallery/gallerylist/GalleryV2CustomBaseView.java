package ctrip.base.ui.gallery.gallerylist;

import android.app.Activity;
import android.view.View;

import ctrip.base.ui.gallery.gallerylist.model.ImageItemClickCallBackModel;

import java.io.Serializable;

/**
 * A caller's own top and bottom views for the gallery-list page (GalleryV2Activity), handed in
 * through GalleryV2Option. The page gives it its activity, takes its views, tells it of image
 * clicks and of the page's end. Carried in the serializable option, so the activity is transient.
 */
public abstract class GalleryV2CustomBaseView implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient Activity mContext;

    public void setContext(Activity context) {
        this.mContext = context;
    }

    public Activity getContext() {
        return mContext;
    }

    /** The view put below the list, or null for none. */
    public abstract View initBottomView();

    /** The view put above the list, or null for none. */
    public abstract View initTopView();

    /** An image of the list was tapped. */
    public void onImageClick(ImageItemClickCallBackModel itemModel) {
    }

    /** The page is destroyed; drop the activity and release what the views hold. */
    public void onActivityDestroy() {
        mContext = null;
    }
}
