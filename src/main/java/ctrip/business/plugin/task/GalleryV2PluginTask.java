/*
 * Turns a CRN gallery parameter object into a GalleryV2Option and opens the V2 gallery page with
 * it. openNewGalleryPager copies the top-level settings onto a builder, mapping the aspect-ratio
 * code and skipping null optional fields so the builder keeps its own values for them. It hands
 * the item list to transList, which builds one GalleryV2ImageItem per input item and fills the
 * fields shared with ImageItem through transGalleryV2ImageItem. The page is opened on the UI
 * thread, only after every builder setter has run.
 */
package ctrip.business.plugin.task;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryImageBrowserConfigs;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.business.plugin.crn.photobrowser.CRNGalleryImageItem;
import ctrip.business.plugin.crn.photobrowser.CRNGalleryParams;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

@ProguardKeep
public class GalleryV2PluginTask {
    /**
     * Robust patch redirect: each method first asks PatchProxy whether a patch handles the call,
     * and returns early (or returns the patch's result) when it does.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing when the activity is null or already finishing, or when the params are null, so
     * no gallery is opened over an activity that is going away.
     */
    public static void openNewGalleryPager(final Activity activity, CRNGalleryParams crnGalleryParams) {
        if (PatchProxy.proxy(new Object[]{activity, crnGalleryParams}, null, changeQuickRedirect, true, 41572, new Class[]{Activity.class, CRNGalleryParams.class}).isSupported || activity == null || activity.isFinishing() || crnGalleryParams == null) {
            return;
        }
        final GalleryV2Option.Builder builder = new GalleryV2Option.Builder();
        builder.setGalleryTitle(crnGalleryParams.galleryTitle);
        builder.setBuChanel(crnGalleryParams.buChanel);
        builder.setPageId(crnGalleryParams.pageId);
        builder.setCrnBottomViewUrl(crnGalleryParams.crnBottomViewUrl);
        // Only code "1" (Type43) and code "2" (TypeR6) change the ratio; null or any other string
        // leaves the builder's own ratio untouched.
        String aspectRatio = crnGalleryParams.aspectRatio;
        if (aspectRatio != null) {
            if ("1".equals(aspectRatio)) {
                builder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.Type43);
            } else if ("2".equals(crnGalleryParams.aspectRatio)) {
                builder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.TypeR6);
            }
        }
        // These flags are boxed so the caller can leave them unset: a null skips the setter and
        // the builder's value stays, while true or false is passed through.
        Boolean isShowFirstNumber = crnGalleryParams.isShowFirstNumber;
        if (isShowFirstNumber != null) {
            builder.setShowFirstNumber(isShowFirstNumber.booleanValue());
        }
        Boolean isShowSecond = crnGalleryParams.isShowSecond;
        if (isShowSecond != null) {
            builder.setShowSecond(isShowSecond.booleanValue());
        }
        Boolean isShowSecondNumber = crnGalleryParams.isShowSecondNumber;
        if (isShowSecondNumber != null) {
            builder.setShowSecondNumber(isShowSecondNumber.booleanValue());
        }
        String bottomInfo = crnGalleryParams.bottomInfo;
        if (bottomInfo != null) {
            builder.setBottomInfo(bottomInfo);
        }
        String bottomInfoUrl = crnGalleryParams.bottomInfoUrl;
        if (bottomInfoUrl != null) {
            builder.setBottomInfoUrl(bottomInfoUrl);
        }
        // A null list skips setItems entirely rather than setting an empty list; a non-null list
        // is converted item by item in its original order.
        List<CRNGalleryImageItem> items = crnGalleryParams.items;
        if (items != null) {
            builder.setItems(transList(items));
        }
        GalleryImageBrowserConfigs galleryImageBrowserConfigs = crnGalleryParams.imageBrowserConfigs;
        if (galleryImageBrowserConfigs != null) {
            builder.setImageBrowserConfigs(galleryImageBrowserConfigs);
        }
        // The builder is final so the Runnable can capture it; build() is called inside the
        // Runnable, so the option is assembled on the UI thread from the settings made above.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41574, new Class[0]).isSupported) {
                    return;
                }
                Gallery.openGalleryV2Page(activity, builder.build());
            }
        });
    }

    /**
     * Copies the fields shared with the base ImageItem: the CRN url becomes largeUrl and
     * thumbnailURL becomes smallUrl, while the name, description, jump URL and group fields are
     * copied one to one.
     */
    private static void transGalleryV2ImageItem(CRNGalleryImageItem crnItem, ImageItem imageItem) {
        imageItem.largeUrl = crnItem.url;
        imageItem.smallUrl = crnItem.thumbnailURL;
        imageItem.name = crnItem.name;
        imageItem.description = crnItem.imageDescription;
        imageItem.titleJumpUrl = crnItem.titleJumpUrl;
        imageItem.groupCount = crnItem.groupCount;
        imageItem.groupId = crnItem.groupId;
        imageItem.itemIdInGroup = crnItem.itemIdInGroup;
    }

    /**
     * Returns null for a null list and a new, possibly empty, list otherwise, with one converted
     * item per input item in the same order.
     */
    private static ArrayList<GalleryV2ImageItem> transList(List<CRNGalleryImageItem> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 41573, new Class[]{List.class});
        if (proxy.isSupported) {
            return (ArrayList) proxy.result;
        }
        if (list == null) {
            return null;
        }
        ArrayList<GalleryV2ImageItem> imageItems = new ArrayList<>();
        for (CRNGalleryImageItem crnItem : list) {
            GalleryV2ImageItem galleryV2ImageItem = new GalleryV2ImageItem();
            String classA = crnItem.classA;
            if (classA != null) {
                galleryV2ImageItem.setClassA(classA);
            }
            String classB = crnItem.classB;
            if (classB != null) {
                galleryV2ImageItem.setClassB(classB);
            }
            String copyright = crnItem.copyright;
            if (copyright != null) {
                galleryV2ImageItem.setCopyright(copyright);
            }
            // Code "1" selects video, "2" selects 360 and "3" selects VR; null or any other value
            // leaves the item's default image type.
            String imageType = crnItem.imageType;
            if (imageType != null) {
                if ("1".equals(imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VIDEO);
                } else if ("2".equals(crnItem.imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_360);
                } else if ("3".equals(crnItem.imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VR);
                }
            }
            // The shared ImageItem fields are filled after the V2-specific setters, just before
            // the item is added to the result.
            transGalleryV2ImageItem(crnItem, galleryV2ImageItem);
            imageItems.add(galleryV2ImageItem);
        }
        return imageItems;
    }
}
