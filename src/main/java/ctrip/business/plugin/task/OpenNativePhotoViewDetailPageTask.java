/*
 * Opens the native photo-detail page from a photo-browser request, and closes it again through the
 * event bus. open converts each CRNImageItem to an ImageItem, after imageModelTrans has rewritten
 * Flutter asset paths in place. It then copies display settings from the request's meta, or from
 * an empty Meta when none is given, into a PhotoViewDetailOption and passes that to
 * Gallery.openPhotoViewDetailPage. close posts a CloseEvent on CtripEventBus instead of holding a
 * reference to the open page.
 */
package ctrip.business.plugin.task;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.base.ui.gallery.PhotoViewDetailOption;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoBrowserModule;
import ctrip.business.plugin.crn.photobrowser.CRNImageItem;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ProguardKeep
public class OpenNativePhotoViewDetailPageTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void close() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41576, new Class[0]).isSupported) {
            return;
        }
        CtripEventBus.post(new PhotoViewDetailActivity.CloseEvent());
    }

    private static void imageModelTrans(CRNImageItem crnImageItem, InvokFromPlatform invokFromPlatform) {
        if (PatchProxy.proxy(new Object[]{crnImageItem, invokFromPlatform}, null, changeQuickRedirect, true, 41577, new Class[]{CRNImageItem.class, InvokFromPlatform.class}).isSupported || invokFromPlatform != InvokFromPlatform.FLUTTER) {
            return;
        }
        String imageUrl = crnImageItem.imageUrl;
        if (imageUrl != null && imageUrl.startsWith("/assets")) {
            StringBuilder sb = new StringBuilder();
            sb.append("asset:///flutter_assets");
            sb.append(crnImageItem.imageUrl);
            crnImageItem.imageUrl = sb.toString();
        }
        String imageThumbnailUrl = crnImageItem.imageThumbnailUrl;
        // Returning here only skips the thumbnail rewrite; the main image URL has already been
        // handled above.
        if (imageThumbnailUrl == null || !imageThumbnailUrl.startsWith("/assets")) {
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("asset:///flutter_assets");
        sb2.append(crnImageItem.imageThumbnailUrl);
        crnImageItem.imageThumbnailUrl = sb2.toString();
    }

    public static void open(Activity activity, NativePhotoBrowserModule.GalleryShowParams galleryShowParams, InvokFromPlatform invokFromPlatform) {
        Object[] objArr = {activity, galleryShowParams, invokFromPlatform};
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 41575, new Class[]{Activity.class, NativePhotoBrowserModule.GalleryShowParams.class, InvokFromPlatform.class}).isSupported) {
            return;
        }
        // A missing request or a null or empty photo list is logged, and no page is opened.
        if (galleryShowParams == null || galleryShowParams.photoList == null || galleryShowParams.photoList.size() == 0) {
            LogUtil.e("galleryShowParams or images null");
            return;
        }
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (CRNImageItem crnImageItem : galleryShowParams.photoList) {
            imageModelTrans(crnImageItem, invokFromPlatform);
            imageItems.add(crnImageItem.toImageItem());
        }
        PhotoViewDetailOption photoViewDetailOption = new PhotoViewDetailOption();
        NativePhotoBrowserModule.Meta meta = galleryShowParams.meta;
        if (meta == null) {
            meta = new NativePhotoBrowserModule.Meta();
        }
        String rightCustomImage = null;
        String shareDataListString = null;
        // The share list is parsed as a JSON array and written back out as a string; malformed
        // text is caught, leaving shareDataListString null while the page still opens.
        try {
            String shareDataList = galleryShowParams.shareDataList;
            if (shareDataList != null && shareDataList.length() > 0) {
                shareDataListString = new JSONArray(galleryShowParams.shareDataList).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first custom right-side image is used; an empty list makes get(0) throw, which
        // is caught and leaves rightCustomImage null.
        try {
            List<String> rightCustomImageStrings = meta.rightCustomImageStrings;
            if (rightCustomImageStrings != null) {
                rightCustomImage = meta.rightCustomImageStrings.get(0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // showPhotoIndex is passed through unchanged as the starting position; it is not checked
        // against the size of the image list.
        photoViewDetailOption.position = galleryShowParams.showPhotoIndex;
        photoViewDetailOption.businessCode = meta.businessCode;
        photoViewDetailOption.images = imageItems;
        photoViewDetailOption.hideDownload = meta.hideSaveImageButton;
        photoViewDetailOption.pageId = meta.pageId;
        photoViewDetailOption.platform = invokFromPlatform;
        photoViewDetailOption.shareDataListString = shareDataListString;
        photoViewDetailOption.rightCustomImageArrayStringItem = rightCustomImage;
        photoViewDetailOption.hideIndexIndicator = meta.hideIndexIndicator;
        // A describeStyle of 1 selects the expandable description; any other value gives NOMAL.
        photoViewDetailOption.describeStyle = meta.describeStyle == 1 ? CTVideoPlayerModel.DescribeStyleEnum.EXPANDABLE : CTVideoPlayerModel.DescribeStyleEnum.NOMAL;
        photoViewDetailOption.logExtra = meta.logExtra;
        Gallery.openPhotoViewDetailPage(activity, photoViewDetailOption, null);
    }
}
