/*
 * Static entry points that open the image-viewing pages, plus image helpers used around them. Each
 * launcher builds an Intent for GalleryActivity, GalleryDetailActivity, PhotoViewDetailActivity or
 * GalleryV2Activity. Small options travel as Intent extras under the key constants declared here;
 * image lists and callbacks for the photo detail page and the V2 option are held by a manager
 * object instead. Static fields hold state shared with the opened pages, such as the business code
 * attached to log events and the large-or-small flag each gallery launcher sets. Every method
 * first offers its call to PatchProxy.proxy and runs its own body only when the result is not
 * marked supported.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Manager;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.share.CTShare;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery {
    /**
     * Keys under which the launchers store Intent extras. Some launchers write the same keys as
     * literal strings ("customPageId", "requestPageId", "gallery_hide_download",
     * "gallery_logExtra", "GalleryDetailOption"), so changing a constant's value does not change
     * those writes.
     */
    public static final String CUSTOM_PAGEID = "customPageId";
    public static final String GALLERY_CATEGORY_INDEX = "gallery_category_index";
    public static final String GALLERY_DESCRIBESTYLE = "gallery_describestyle";
    public static final String GALLERY_DETAIL_OPTION = "GalleryDetailOption";
    public static final String GALLERY_HIDE_DOWNLOAD = "gallery_hide_download";
    public static final String GALLERY_IMAGES = "gallery_images";
    public static final String GALLERY_INDEX = "gallery_index";
    public static final String GALLERY_LOGEXTRA = "gallery_logExtra";
    public static final String GALLERY_REQUESTPAGEID = "requestPageId";
    public static final String GALLERY_RIGHTCUSTOMIMAGEARRAY = "rightCustomImageStrings";
    public static final String GALLERY_SCROLLX = "gallery_scrollx";
    public static final String GALLERY_SHAREDATALIST = "ShareDataList";
    public static final String GALLERY_SHOWPAGECONTROL = "gallery_showPageControl";
    public static final String GALLERY_WH_PROPORTION = "GALLERY_WH_PROPORTION";
    public static final String VIDEOPLAYER_INSTANCEID = "VideoPlayerInstanceId";
    /**
     * Sent as "businessCode" with every event from logCode and logTrace, and stays null until some
     * code assigns it.
     */
    public static String galleryBusinessCode;
    public static JSONArray hybridShareDataList;
    /**
     * showSmallImages sets this to false and each showLargeImages overload sets it to true just
     * before starting its page, so it records which kind of gallery was opened last.
     */
    public static boolean isShowGallaryFromLargeImage;
    public static CTShare.CTShareDataSourceListener nativeShareDataSourceListener;
    public static OnClickImageAlbumBtn onClickImageAlbumBtn;
    public static onGalleryShareClickListener onGalleryShareClickListener;
    public static Integer safeInsetTop;
    /** When true (the default) the large-image page drops the per-opening listeners above when it closes. */
    public static boolean clearOnDestroy = true;
    /** The large-image page's close callback of the current opening, dropped with the listeners. */
    public static PhotoViewDetailEvent detailCallback;
    /**
     * Every method passes this field to PatchProxy.proxy and skips its own body when the returned
     * result is marked supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect = null;

    @Deprecated
    public interface CustomBgAdapter {
        View onCreateView(int i, ImageItem imageItem);

        void onDestoryView(View view, int i, ImageItem imageItem);

        void onImageLoadSuccess(@Nullable View view, Bitmap bitmap, int i, ImageItem imageItem);
    }

    public interface GalleryCustomBgAdapter {
        void onCurrentImageCoverLoadSuccess(Bitmap bitmap, int i, ImageItem imageItem);
    }

    public interface OnClickImageAlbumBtn {
        void onclick();
    }

    public interface OnDescriptionClickListener {
        void onDescriptionClick(GalleryCallbackModel galleryCallbackModel);
    }

    public interface OnGalleryUserInfoClickListener {
        void onClickAttention(ImageItem imageItem);

        void onClickUserHead(ImageItem imageItem);

        String onPraiseClick(ImageItem imageItem, boolean z);
    }

    public interface OnRightCustomClickListener {
        void OnClickListener(GalleryCallbackModel galleryCallbackModel);
    }

    public interface OnScrollRightEndBlockListener {
        void onScrollRightEnd();
    }

    public interface onGalleryShareClickListener {
        void onShareBtnClick(ImageItem imageItem);
    }

    /**
     * Returns bm rotated by orientationDegree about its centre. createBitmap sizes the result to
     * the rotated bounds, so 90 turns a 400x300 bitmap into 300x400, and the true filter flag
     * smooths the resampling. The angle usually comes from readPictureDegree. An OutOfMemoryError
     * while allocating yields null, which callers must handle.
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {
        Object[] objArr = {bm, new Integer(orientationDegree)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 32013, new Class[]{Bitmap.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, bm.getWidth() / 2.0f, bm.getHeight() / 2.0f);
        try {
            Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            return bm1;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Parses a JSON array of objects into ImageItem instances, in array order. A string that is
     * not a JSON array, or an element that fails, stops parsing, prints the stack trace and
     * returns the items built so far. The result is therefore a list that may be empty or shorter
     * than the array.
     */
    public static ArrayList<ImageItem> jsonArrayToArrayList(String json) {
        Object[] objArr = {json};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 32008, new Class[]{String.class});
        if (proxy.isSupported) {
            return (ArrayList) proxy.result;
        }
        ArrayList<ImageItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ImageItem info = new ImageItem(o);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Logs an action event named logName carrying galleryBusinessCode. logTrace differs only in
     * sending the same map through UBTLogUtil.logTrace.
     */
    public static void logCode(String logName) {
        if (PatchProxy.proxy(new Object[]{logName}, null, changeQuickRedirect, true, 32010, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> logs = new HashMap<>();
        logs.put("businessCode", galleryBusinessCode);
        UBTLogUtil.logAction(logName, logs);
    }

    /**
     * The map is built anew on each call, so a business code changed later does not affect events
     * already sent.
     */
    public static void logTrace(String logName) {
        if (PatchProxy.proxy(new Object[]{logName}, null, changeQuickRedirect, true, 32011, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap<String, Object> logs = new HashMap<>();
        logs.put("businessCode", galleryBusinessCode);
        UBTLogUtil.logTrace(logName, logs);
    }

    public static void openGalleryV2Page(Activity activity, GalleryV2Option option) {
        // Nothing happens for a null or finishing activity, a null option or an option whose items
        // are null.
        if (PatchProxy.proxy(new Object[]{activity, option}, null, changeQuickRedirect, true, 32014, new Class[]{Activity.class, GalleryV2Option.class}).isSupported || activity == null || activity.isFinishing() || option == null || option.getItems() == null) {
            return;
        }
        // The Intent carries no data; the option is held by the GalleryV2Manager singleton, and a
        // later call replaces the stored option.
        GalleryV2Manager.getInstance().setGalleryOption(option);
        Intent intent = new Intent();
        intent.setClass(activity, GalleryV2Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Groups items by category into catetoryItems and records each new category in categoryArray
     * in first-seen order. For example, items with categories A, B, A give categoryArray [A, B],
     * with A mapped to the first and third items and B to the second. Both collections are filled
     * in place, and a category already present in catetoryItems is appended to without being added
     * to categoryArray again.
     */
    public static void parseModle(ArrayList<ImageItem> array, ArrayList<String> categoryArray, HashMap<String, ArrayList<ImageItem>> catetoryItems) {
        if (PatchProxy.proxy(new Object[]{array, categoryArray, catetoryItems}, null, changeQuickRedirect, true, 32009, new Class[]{ArrayList.class, ArrayList.class, HashMap.class}).isSupported) {
            return;
        }
        Iterator<ImageItem> it = array.iterator();
        while (it.hasNext()) {
            ImageItem item = it.next();
            String category = item.category;
            // items without a category are skipped
            if (StringUtil.emptyOrNull(category)) {
                continue;
            }
            ArrayList<ImageItem> items = catetoryItems.get(category);
            if (items == null) {
                items = new ArrayList<>();
                catetoryItems.put(category, items);
                categoryArray.add(category);
            }
            items.add(item);
        }
    }

    public static void parseStorageModle(ArrayList<ImageItem> array, ArrayList<String> categoryArray, HashMap<String, ArrayList<ImageItem>> catetoryItems) {
    }

    /**
     * Reads the EXIF Orientation tag of the file at path and maps it to a rotation in degrees: 3
     * gives 180, 6 gives 90 and 8 gives 270. Any other value, including the default 1 used when
     * the tag is missing, gives 0. An IOException while reading also gives 0.
     */
    public static int readPictureDegree(String path) {
        Object[] objArr = {path};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 32012, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public enum ElementStyle {
        DEFAULT,
        ONLY_BASIC_VIDEO;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Puts the items, start position, business code and share-button flag directly into the Intent
     * under literal keys, then turns off the transition animation. Because of that final call,
     * context has to be an Activity.
     */
    public static void openPhotoViewDetailPage(Context context, int indexIndex, String businessCode, ArrayList<ImageItem> items, boolean needHideShareBtn) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(indexIndex), businessCode, items, new Byte(needHideShareBtn ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 32015, new Class[]{Context.class, Integer.TYPE, String.class, ArrayList.class, Boolean.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, PhotoViewDetailActivity.class);
        intent.putExtra("position", indexIndex);
        intent.putExtra("businessCode", businessCode);
        intent.putExtra("images", items);
        intent.putExtra("needHideShareBtn", needHideShareBtn);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openPhotoViewDetailPage(Activity activity, PhotoViewDetailOption photoViewDetailOption, PhotoViewDetailEvent photoViewDetailEvent) {
        // Nothing happens for a null activity or option, or when images is null or empty.
        if (PatchProxy.proxy(new Object[]{activity, photoViewDetailOption, photoViewDetailEvent}, null, changeQuickRedirect, true, 32016, new Class[]{Activity.class, PhotoViewDetailOption.class, PhotoViewDetailEvent.class}).isSupported || activity == null || photoViewDetailOption == null || photoViewDetailOption.images == null || photoViewDetailOption.images.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, PhotoViewDetailActivity.class);
        // The current time in milliseconds, as a string, is the key under which the images, right
        // custom image strings and callback are stored in PhotoViewDetailDataManager. Only that
        // key goes into the Intent, under PhotoViewDetailActivity.INTENT_KEY.
        String time = "" + System.currentTimeMillis();
        PhotoViewDetailDataManager.putData(time, photoViewDetailOption.images);
        PhotoViewDetailDataManager.putImageArrayStringItem(time, photoViewDetailOption.rightCustomImageArrayStringItem);
        PhotoViewDetailDataManager.putCallback(time, photoViewDetailEvent);
        intent.putExtra(PhotoViewDetailActivity.INTENT_KEY, time);
        intent.putExtra("position", photoViewDetailOption.position);
        intent.putExtra("businessCode", photoViewDetailOption.businessCode);
        intent.putExtra("hideIndexIndicator", photoViewDetailOption.hideIndexIndicator);
        intent.putExtra("requestPageId", photoViewDetailOption.pageId);
        intent.putExtra("customPageId", photoViewDetailOption.customPageId);
        intent.putExtra("fromPlatform", photoViewDetailOption.platform);
        // fromCRN is true only when platform is InvokFromPlatform.CRN; the platform itself is sent
        // in fromPlatform.
        intent.putExtra("fromCRN", photoViewDetailOption.platform == InvokFromPlatform.CRN);
        intent.putExtra("gallery_hide_download", photoViewDetailOption.hideDownload);
        intent.putExtra("needHideShareBtn", photoViewDetailOption.needHideShareBtn);
        intent.putExtra(GALLERY_SHAREDATALIST, photoViewDetailOption.shareDataListString);
        intent.putExtra(VIDEOPLAYER_INSTANCEID, photoViewDetailOption.videoId);
        intent.putExtra(GALLERY_DESCRIBESTYLE, photoViewDetailOption.describeStyle);
        Map map = photoViewDetailOption.logExtra;
        // Without logExtra, the Intent has no "gallery_logExtra" extra at all.
        if (map != null) {
            intent.putExtra("gallery_logExtra", (Serializable) map);
        }
        intent.putExtra(GALLERY_SHOWPAGECONTROL, photoViewDetailOption.showPageControl);
        // CtripBaseActivity callers have their default animation switched off before the launch.
        // overridePendingTransition(0, 0) after startActivity then removes the system transition,
        // so the page appears without animation.
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).ignoreDefaultAnim(true);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens GalleryActivity with the images and the width-to-height proportion.
     * FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity context, such as the application
     * context.
     */
    public static void showSmallImages(Context context, ArrayList<ImageItem> array, double WH_proportion) {
        if (PatchProxy.proxy(new Object[]{context, array, new Double(WH_proportion)}, null, changeQuickRedirect, true, 32001, new Class[]{Context.class, ArrayList.class, Double.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, array);
        intent.putExtra(GALLERY_WH_PROPORTION, WH_proportion);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);
    }

    /**
     * Same launch without a proportion but with the share data list and the right custom image
     * strings passed as raw strings.
     */
    public static void showSmallImages(Context context, ArrayList<ImageItem> array, String shareDataList, String rightCustomImageStrings) {
        if (PatchProxy.proxy(new Object[]{context, array, shareDataList, rightCustomImageStrings}, null, changeQuickRedirect, true, 32002, new Class[]{Context.class, ArrayList.class, String.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, array);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GALLERY_SHAREDATALIST, shareDataList);
        intent.putExtra(GALLERY_RIGHTCUSTOMIMAGEARRAY, rightCustomImageStrings);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);
    }

    /**
     * Opens the large-image page at the first image (index 0).
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> array) {
        if (PatchProxy.proxy(new Object[]{context, array}, null, changeQuickRedirect, true, 32003, new Class[]{Context.class, ArrayList.class}).isSupported) {
            return;
        }
        showLargeImages(context, array, 0);
    }

    /**
     * Sends the whole option as one extra under "GalleryDetailOption", the same value as
     * GALLERY_DETAIL_OPTION.
     */
    public static void showLargeImages(Context context, GalleryDetailOption galleryDetailOption) {
        if (PatchProxy.proxy(new Object[]{context, galleryDetailOption}, null, changeQuickRedirect, true, 32004, new Class[]{Context.class, GalleryDetailOption.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra("GalleryDetailOption", galleryDetailOption);
        isShowGallaryFromLargeImage = true;
        context.startActivity(intent);
    }

    /**
     * Only the images and the start index go into the Intent. Unlike showSmallImages, no NEW_TASK
     * flag is added here.
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> array, int index) {
        if (PatchProxy.proxy(new Object[]{context, array, new Integer(index)}, null, changeQuickRedirect, true, 32005, new Class[]{Context.class, ArrayList.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, array);
        intent.putExtra(GALLERY_INDEX, index);
        isShowGallaryFromLargeImage = true;
        context.startActivity(intent);
    }

    /**
     * Adds the hide-download flag, the share data list and the right custom image strings to the
     * basic images-and-index launch.
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> array, int index, boolean hideDownloadBtn, String shareDataList, String rightCustomImageStrings) {
        if (PatchProxy.proxy(new Object[]{context, array, new Integer(index), new Byte(hideDownloadBtn ? (byte) 1 : (byte) 0), shareDataList, rightCustomImageStrings}, null, changeQuickRedirect, true, 32006, new Class[]{Context.class, ArrayList.class, Integer.TYPE, Boolean.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, array);
        intent.putExtra(GALLERY_INDEX, index);
        intent.putExtra(GALLERY_HIDE_DOWNLOAD, hideDownloadBtn);
        intent.putExtra(GALLERY_SHAREDATALIST, shareDataList);
        intent.putExtra(GALLERY_RIGHTCUSTOMIMAGEARRAY, rightCustomImageStrings);
        isShowGallaryFromLargeImage = true;
        context.startActivity(intent);
    }

    /**
     * Also sends the horizontal scroll offset and category index, and starts the page for a result
     * with request code 0. Context must therefore be an Activity, and that activity's
     * onActivityResult receives the page's result.
     */
    public static void showLargeImages(Context context, ArrayList<ImageItem> array, int index, int scrollx, int categoryIndex, String shareDataList, String rightCustomImageStrings) {
        if (PatchProxy.proxy(new Object[]{context, array, new Integer(index), new Integer(scrollx), new Integer(categoryIndex), shareDataList, rightCustomImageStrings}, null, changeQuickRedirect, true, 32007, new Class[]{Context.class, ArrayList.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, array);
        intent.putExtra(GALLERY_INDEX, index);
        intent.putExtra(GALLERY_SCROLLX, scrollx);
        intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
        intent.putExtra(GALLERY_SHAREDATALIST, shareDataList);
        intent.putExtra(GALLERY_RIGHTCUSTOMIMAGEARRAY, rightCustomImageStrings);
        isShowGallaryFromLargeImage = true;
        ((Activity) context).startActivityForResult(intent, 0);
    }
}
