package ctrip.base.ui.gallery;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A caller's own view for the bottom bar of the large-image page (GalleryDetailActivity makes it
 * from GalleryDetailOption.customViewClass with its Context constructor). It hears the page end.
 */
public abstract class GalleryDetailCustomBaseView extends FrameLayout {

    public GalleryDetailCustomBaseView(Context context) {
        super(context);
    }

    /** The page is being destroyed; release what the view holds. */
    public void onDestroy() {
    }
}
