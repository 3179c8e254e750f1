package ctrip.base.ui.gallery.gallerylist;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;

/**
 * Helpers of the gallery list pages: open the image viewer on an image, and fill the tips line.
 */
public class GalleryTagHelper {

    /** Opens the image viewer at imageItem over allItems, with the option's business code and viewer settings. */
    public static void openGallery(Context context, GalleryV2ImageItem imageItem, List<GalleryV2ImageItem> allItems, GalleryV2Option option) {
        GalleryV2SetInfo setInfo = null;
        if (option != null) {
            setInfo = new GalleryV2SetInfo();
            setInfo.setBuChanel(option.getBuChanel());
            setInfo.setPageId(option.getPageId());
            setInfo.setImageBrowserConfigs(option.getImageBrowserConfigs());
        }
        GalleryV2Util.enterPicsDetail(context, imageItem, allItems, setInfo);
    }

    /** Shows the tips text, or hides the view when there is none. */
    public static void setTipsText(TextView textView, String text) {
        GalleryV2Util.setTextViewGoneIfEmpty(textView, text);
    }
}
