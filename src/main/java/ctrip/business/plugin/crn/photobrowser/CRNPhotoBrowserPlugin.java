/*
 * Bridges a React Native page to the native photo galleries. Each bridge method turns the incoming
 * ReadableMap into a parameter object and either starts a gallery activity, hands off to
 * OpenNativePhotoViewDetailPageTask, or posts an event that an open PhotoViewDetailActivity
 * consumes. show writes static Gallery fields (share data, business code, detail-mode flag), so
 * every call overwrites what the previous call left there. In the opposite direction,
 * onGalleryLoadMore receives load-more events from the detail page and passes them back to the JS
 * side as a CtripEventCenter message. showNewGalleryBrowser and openNewGalleryPager build a
 * GalleryV2Option and open the newer gallery on the UI thread.
 */
package ctrip.business.plugin.crn.photobrowser;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivity;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.task.OpenNativePhotoViewDetailPageTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRNPhotoBrowserPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        // Registration happens here, so onGalleryLoadMore gets LoadMoreGalleryEvent posts only
        // after the framework has asked for the plugin name.
        CtripEventBus.register(this);
        return "PhotoBrowser";
    }

    @CRNPluginMethod("show")
    public void show(Activity activity, String renderId, ReadableMap params, Callback callback) {
        // convertToPOJO can yield null, and the parsed object can have a null photoList. Both
        // cases go to the else branch, which only logs. An empty photoList still opens a gallery
        // with no images.
        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(params, GalleryShowParams.class);
        if (galleryShowParams != null && galleryShowParams.photoList != null) {
            ArrayList<ImageItem> images = new ArrayList<>();
            for (CRNImageItem crnImage : galleryShowParams.photoList) {
                images.add(crnImage.toImageItem());
            }

            String shareJson = null;

            try {
                // Gallery.hybridShareDataList is static and is set again on every show. An input
                // of "[]" parses to length 0 and is stored as null. Any parse exception also
                // leaves it null, so a failed call never keeps the array from an earlier call.
                Gallery.hybridShareDataList = new JSONArray(galleryShowParams.shareDataList);
                if (Gallery.hybridShareDataList.length() == 0) {
                    Gallery.hybridShareDataList = null;
                }
            } catch (Exception e) {
                Gallery.hybridShareDataList = null;
                LogUtil.e("parse hybridShareDataList error");
            }

            try {
                //shareDataList为json数组
                if (galleryShowParams.shareDataList != null && galleryShowParams.shareDataList.length() > 0) {
                    JSONArray shareDataList = new JSONArray(galleryShowParams.shareDataList);
                    shareJson = shareDataList.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Meta meta = galleryShowParams.meta;
            // A missing meta becomes a default Meta with every boolean false and null strings.
            // That means detail mode, a visible save button, and a null business code.
            if (meta == null) {
                meta = new Meta();
            }

            // This is a static global read by the gallery screens, so a later show with no
            // businessCode resets it to null.
            Gallery.galleryBusinessCode = meta.businessCode;

            // Thumbnail mode opens the grid GalleryActivity with FLAG_ACTIVITY_NEW_TASK and does
            // not pass showPhotoIndex or pageId. Detail mode opens GalleryDetailActivity at
            // showPhotoIndex without that flag.
            if (meta.isThumbnailMode) {
                Intent galleryListIntent = new Intent(activity, GalleryActivity.class);
                galleryListIntent.putExtra("gallery_images", images);
                galleryListIntent.putExtra("gallery_hide_download", meta.hideSaveImageButton);
                galleryListIntent.putExtra("ShareDataList", shareJson);
                galleryListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Gallery.isDetailMode is set before startActivity so the started screen sees the
                // mode that matches this launch.
                Gallery.isDetailMode = false;
                activity.startActivity(galleryListIntent);
            } else {
                Intent intent = new Intent(activity, GalleryDetailActivity.class);
                intent.putExtra("gallery_images", images);
                intent.putExtra("gallery_hide_download", meta.hideSaveImageButton);
                intent.putExtra("gallery_index", galleryShowParams.showPhotoIndex);
                intent.putExtra("ShareDataList", shareJson);
                intent.putExtra("requestPageId", meta.pageId);
                Gallery.isDetailMode = true;
                activity.startActivity(intent);
            }
        }else {
            LogUtil.e("galleryShowParams or images null");
            return;
        }
    }

    @CRNPluginMethod("showWithScrollCallback")
    public void showWithScrollCallback(Activity activity, String renderId, ReadableMap params, Callback callback) {
        // This method parses into the GalleryShowParams of NativePhotoBrowserModule, not this
        // class's own, and unlike show it rejects an empty photoList. Opening the page and any
        // later scroll callbacks are handled by OpenNativePhotoViewDetailPageTask, tagged with the
        // CRN platform.
        ctrip.business.plugin.crn.module.NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(params, ctrip.business.plugin.crn.module.NativePhotoBrowserModule.GalleryShowParams.class);
        if (galleryShowParams == null || galleryShowParams.photoList == null || galleryShowParams.photoList.size() == 0) {
            LogUtil.e("galleryShowParams or images null");
            return;
        }

        OpenNativePhotoViewDetailPageTask.open(activity, galleryShowParams, InvokFromPlatform.CRN);
    }

    @CRNPluginMethod("closePhotoBrowser")
    public void closePhotoBrowser(Activity activity, String renderId, ReadableMap params, Callback callback) {
        // The incoming parameters are ignored, and closing is left entirely to the task.
        OpenNativePhotoViewDetailPageTask.close();
    }

    @CRNPluginMethod("addPhotos")
    public void addPhotos(Activity activity, String renderId, ReadableMap params, Callback callback) {
        // The only input used is photoList. Other fields of the parsed object are read nowhere in
        // this method.
        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(params, GalleryShowParams.class);
        if (galleryShowParams == null) {
            LogUtil.e("galleryShowParams null");
            return;
        }
        ArrayList<ImageItem> images = new ArrayList<>();
        // A null photoList still posts a RefreshImageItemsEvent, carrying an empty list.
        if (galleryShowParams.photoList != null) {
            List<ImageItem> imageItems = new ArrayList<>();
            for (CRNImageItem crn : galleryShowParams.photoList) {
                imageItems.add(crn.toImageItem());
            }
            images.addAll(imageItems);
        }
        PhotoViewDetailActivity.RefreshImageItemsEvent refreshImageItemsEvent =
                new PhotoViewDetailActivity.RefreshImageItemsEvent();
        refreshImageItemsEvent.photoList = images;
        // Delivery depends on a PhotoViewDetailActivity being subscribed at this moment. If no
        // page is open, the event has no effect.
        CtripEventBus.post(refreshImageItemsEvent);
    }

    @CRNPluginMethod("insertFrontPhotos")
    public void insertFrontPhotos(Activity activity, String renderId, ReadableMap params, Callback callback) {

        GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(params, GalleryShowParams.class);
        // Unlike addPhotos, a null photoList here returns without posting, so nothing is inserted.
        if (galleryShowParams == null || galleryShowParams.photoList == null) {
            LogUtil.e("galleryShowParams or images null");
            return;
        }
        ArrayList<ImageItem> insertImages = new ArrayList<>();
        for (CRNImageItem crnImage : galleryShowParams.photoList) {
            insertImages.add(crnImage.toImageItem());
        }

        PhotoViewDetailActivity.InsertFrontPhotoEvent insertFrontPhotoEvent = new PhotoViewDetailActivity.InsertFrontPhotoEvent();
        insertFrontPhotoEvent.photoList = insertImages;
        CtripEventBus.post(insertFrontPhotoEvent);
    }

    @Subscribe
    public void onGalleryLoadMore(PhotoViewDetailActivity.LoadMoreGalleryEvent event) {
        // Events not marked fromCRN belong to other callers and are ignored, so only detail pages
        // opened from React Native trigger the message below.
        if (event == null || event.fromCRN == false) {
            return;
        }

        // The payload has the form {"scrollCallbackInfo": {"listIndex": n, "imageItem": {...}}}.
        // Pages listen for it under the "crn_inner_photo_browser_scroll" name.
        JSONObject crnPageEvent = new JSONObject();
        try {
            JSONObject scrollCallbackInfo = new JSONObject();
            scrollCallbackInfo.put("listIndex", event.listIndex);
            scrollCallbackInfo.put("imageItem", event.imageItem.toJSon());

            crnPageEvent.put("scrollCallbackInfo", scrollCallbackInfo);
            CtripEventCenter.getInstance().sendMessage("crn_inner_photo_browser_scroll", crnPageEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 新版图片浏览器的API
     */
    @CRNPluginMethod("showNewGalleryBrowser")
    public  void showNewGalleryBrowser(Activity currentActivity, String renderId, ReadableMap params, final Callback callback) {
        CRNGalleryParams galleryShowParams = ReactNativeJson.convertToPOJO(params, CRNGalleryParams.class);

        // Only a null items list is rejected. An empty list is still passed to
        // openNewGalleryPager.
        if (galleryShowParams == null || galleryShowParams.items == null) {
            LogUtil.e("galleryShowParams or images null");
            return;
        }
        openNewGalleryPager(currentActivity,galleryShowParams);
    }

    /**
     * Each optional field is applied only when it is non-null, so any field left out of the JS
     * params keeps the builder's default. The builder is captured in the Runnable and built on the
     * UI thread, just before the page opens.
     */
    public static void openNewGalleryPager(final Activity activity, CRNGalleryParams galleryParams) {
        final GalleryV2Option.Builder builder = new GalleryV2Option.Builder();

        if (galleryParams.items != null) {
            builder.setItems(transList(galleryParams.items));
        }

        if (galleryParams.galleryTitle != null) {
            builder.setGalleryTitle(galleryParams.galleryTitle);
        }
        if(galleryParams.buChanel != null){
            builder.setBuChanel(galleryParams.buChanel);
        }
        if (null != galleryParams.aspectRatio) {
            // aspectRatio "1" selects Type43 and "2" selects TypeR6. Any other string leaves the
            // builder's default ratio unchanged.
            if ("1".equals(galleryParams.aspectRatio)) {
                builder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.Type43);
            } else if ("2".equals(galleryParams.aspectRatio)) {
                builder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.TypeR6);
            }
        }

        // The Boolean flags are boxed so that "absent" can be told apart from false. Calling
        // booleanValue is reached only after the null check.
        if (galleryParams.isShowFirstNumber != null) {
            builder.setShowFirstNumber(galleryParams.isShowFirstNumber.booleanValue());
        }
        if (galleryParams.isShowSecondNumber != null) {
            builder.setShowSecondNumber(galleryParams.isShowSecondNumber.booleanValue());
        }
        if (galleryParams.isShowSecond != null) {
            builder.setShowSecond(galleryParams.isShowSecond.booleanValue());
        }
        if (galleryParams.isShowSpecial != null) {
            builder.setShowSpecial(galleryParams.isShowSpecial.booleanValue());
        }

        if (null != galleryParams.bottomInfoUrl) {
            builder.setBottomInfoUrl(galleryParams.bottomInfoUrl);
        }
        if (null != galleryParams.bottomInfo) {
            builder.setBottomInfo(galleryParams.bottomInfo);
        }
        if (null != galleryParams.allKey) {
            builder.setAllKey(galleryParams.allKey);
        }
        if (null != galleryParams.otherKey) {
            builder.setOtherKey(galleryParams.otherKey);
        }
        if (null != galleryParams.specialKey) {
            builder.setSpecialKey(galleryParams.specialKey);
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gallery.openGalleryV2Page(activity, builder.build());
            }
        });
    }

    /**
     * Parsed by field name from the ReadableMap in show, addPhotos and insertFrontPhotos.
     * shareDataList holds a JSON array encoded as a string, not a list.
     */
    public static class GalleryShowParams {
        public int showPhotoIndex;
        public List<CRNImageItem> photoList;
        public Meta meta;
        public String shareDataList;
    }

    /**
     * When a boolean is missing from the map it stays false, which matches the defaults used when
     * meta itself is absent.
     */
    public static class Meta {
        public boolean hideSaveImageButton;
        public boolean isThumbnailMode;
        public boolean hideIndexIndicator;//用于隐藏索引指示器

        public List<String> rightCustomImageStrings;    //用于定制的图片列表
        public String businessCode;
        public String pageId;
    }

    /**
     * A null input returns null, and openNewGalleryPager never passes null. For imageType, "1"
     * maps to video, "2" to 360 and "3" to VR. Any other value keeps the item's default type.
     * After that, the common fields are copied by transGalleryV2ImageItem.
     */
    private static ArrayList<GalleryV2ImageItem> transList(List<CRNGalleryImageItem> crnImageItemList) {
        if (crnImageItemList == null) return null;
        ArrayList<GalleryV2ImageItem> galleryV2ImageItemList = new ArrayList<>();
        for (CRNGalleryImageItem crnImageItem : crnImageItemList) {
            GalleryV2ImageItem galleryV2ImageItem = new GalleryV2ImageItem();
            if (crnImageItem.classA != null)
                galleryV2ImageItem.setClassA(crnImageItem.classA);
            if (crnImageItem.classB != null)
                galleryV2ImageItem.setClassB(crnImageItem.classB);
            if (crnImageItem.classS != null)
                galleryV2ImageItem.setClassS(crnImageItem.classS);
            if (crnImageItem.copyright != null)
                galleryV2ImageItem.setCopyright(crnImageItem.copyright);
            if (crnImageItem.isSpecial != null)
                galleryV2ImageItem.setSpecial(crnImageItem.isSpecial);
            if (crnImageItem.imageType != null) {
                if ("1".equals(crnImageItem.imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VIDEO);
                } else if ("2".equals(crnImageItem.imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_360);
                } else if ("3".equals(crnImageItem.imageType)) {
                    galleryV2ImageItem.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VR);
                }
            }
            transGalleryV2ImageItem(crnImageItem, galleryV2ImageItem);
            galleryV2ImageItemList.add(galleryV2ImageItem);
        }
        return galleryV2ImageItemList;
    }

    /**
     * The parameter type is ImageItem, so any ImageItem subclass can be filled, including the
     * GalleryV2ImageItem built in transList. Fields are copied without null checks, so a missing
     * url or name becomes null on the target.
     */
    public static void transGalleryV2ImageItem(CRNGalleryImageItem crnImageItem,ImageItem galleryV2ImageItem) {
        galleryV2ImageItem.largeUrl = crnImageItem.url;
        galleryV2ImageItem.smallUrl = crnImageItem.thumbnailURL;
        galleryV2ImageItem.name = crnImageItem.name;
        galleryV2ImageItem.description = crnImageItem.imageDescription;
        galleryV2ImageItem.titleJumpUrl = crnImageItem.titleJumpUrl;
        galleryV2ImageItem.groupCount = crnImageItem.groupCount;
        galleryV2ImageItem.groupId = crnImageItem.groupId;
        galleryV2ImageItem.itemIdInGroup = crnImageItem.itemIdInGroup;
    }

    /**
     * Has the same fields as GalleryShowParams and is kept as a separate type.
     */
    public static class GalleryWithCallbackShowParams {
        public int showPhotoIndex;
        public List<CRNImageItem> photoList;
        public Meta meta;
        public String shareDataList;
    }
}
