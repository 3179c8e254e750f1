/*
 * Exposes a React Native module named "PhotoBrowser" that lets script code open native image
 * galleries and change the images of an open viewer. Each bridge method moves its work onto the UI
 * thread and converts ReadableArray and ReadableMap input into CRNImageItem and Meta objects
 * through ReactNativeJson. The work then either starts a gallery activity, hands off to a task
 * class, or posts an event on CtripEventBus for a viewer that is already open. The module
 * registers on the event bus in its constructor and unregisters in onCatalystInstanceDestroy.
 * While registered, it relays load-more events from the viewer back to script code as a
 * CtripEventCenter message. The show method also writes static fields on Gallery before it starts
 * an activity.
 */
package ctrip.business.plugin.crn.module;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativePhotoBrowserSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivity;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.photobrowser.CRNGalleryParams;
import ctrip.business.plugin.crn.photobrowser.CRNImageItem;
import ctrip.business.plugin.task.GalleryV2PluginTask;
import ctrip.business.plugin.task.OpenNativePhotoViewDetailPageTask;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module is registered under NAME, and getName returns the same literal, so the two must
 * change together.
 */
@ReactModule(name = NativePhotoBrowserModule.NAME)
public class NativePhotoBrowserModule extends NativePhotoBrowserSpec {
    public static final String NAME = "PhotoBrowser";
    /**
     * Hook read by PatchProxy.proxy at the top of every method. When the proxy reports the call as
     * supported, the method returns at once without running its own body. The inner runnables
     * carry their own copy of this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Input shape for addPhotos, where ReactNativeJson.convertToPOJO fills it from a map.
     * showWithScrollCallback also builds one by hand and passes it to
     * OpenNativePhotoViewDetailPageTask.open. It uses public fields and a no-argument constructor
     * so it can be filled field by field.
     */
    @ProguardKeep
    public static class GalleryShowParams {
        public Meta meta;
        public List<CRNImageItem> photoList;
        public String shareDataList;
        public int showPhotoIndex;

        public GalleryShowParams() {
        }
    }

    @ProguardKeep
    public static class GalleryWithCallbackShowParams {
        public Meta meta;
        public List<CRNImageItem> photoList;
        public String shareDataList;
        public int showPhotoIndex;

        public GalleryWithCallbackShowParams() {
        }
    }

    /**
     * Display options parsed from the script meta map. In this class, show reads businessCode,
     * isThumbnailMode, hideSaveImageButton and pageId. showWithScrollCallback hands the whole
     * object on unread.
     */
    @ProguardKeep
    public static class Meta {
        public String businessCode;
        public int describeStyle;
        public boolean hideIndexIndicator;
        public boolean hideSaveImageButton;
        public boolean isThumbnailMode;
        public Map logExtra;
        public String pageId;
        public List<String> rightCustomImageStrings;

        public Meta() {
        }
    }

    /**
     * Registering here lets onGalleryLoadMore receive events for the life of the module. It pairs
     * with the unregister call in onCatalystInstanceDestroy.
     */
    public NativePhotoBrowserModule(ReactApplicationContext context) {
        super(context);
        CtripEventBus.register(this);
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void addPhotos(final ReadableMap images) {
        if (PatchProxy.proxy(new Object[]{images}, this, changeQuickRedirect, false, 41304, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // The conversion and the event post both run inside this runnable on the UI thread, not on
        // the calling thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41314, new Class[0]).isSupported) {
                    return;
                }
                GalleryShowParams galleryShowParams = ReactNativeJson.convertToPOJO(images, GalleryShowParams.class);
                ArrayList<ImageItem> images2 = new ArrayList<>();
                // If the map does not convert or has no photoList, the list stays empty and the
                // refresh event is still posted with zero items.
                if (galleryShowParams != null && galleryShowParams.photoList != null) {
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    for (CRNImageItem crnImageItem : galleryShowParams.photoList) {
                        imageItems.add(crnImageItem.toImageItem());
                    }
                    images2.addAll(imageItems);
                }
                PhotoViewDetailActivity.RefreshImageItemsEvent event = new PhotoViewDetailActivity.RefreshImageItemsEvent();
                event.photoList = images2;
                CtripEventBus.post(event);
            }
        });
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void closePhotoBrowser(ReadableMap param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 41306, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41316, new Class[0]).isSupported) {
                    return;
                }
                OpenNativePhotoViewDetailPageTask.close();
            }
        });
    }

    @Override // com.facebook.react.bridge.NativeModule, com.facebook.fbreact.specs.NativePhotoBrowserSpec
    @NonNull
    public String getName() {
        return "PhotoBrowser";
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void insertFrontPhotos(final ReadableArray data, final ReadableArray param) {
        if (PatchProxy.proxy(new Object[]{data, param}, this, changeQuickRedirect, false, 41305, new Class[]{ReadableArray.class, ReadableArray.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41315, new Class[0]).isSupported) {
                    return;
                }
                ArrayList<ImageItem> images = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        CRNImageItem crnImageItem = ReactNativeJson.convertToPOJO(data.getMap(i), CRNImageItem.class);
                        // Entries that fail to convert are dropped. For example, three maps where
                        // the middle one converts to null give a two-item list.
                        if (crnImageItem != null) {
                            images.add(crnImageItem.toImageItem());
                        }
                    }
                }
                // Unlike addPhotos, no event is posted when nothing converted, so the viewer's
                // list is left unchanged.
                if (!images.isEmpty()) {
                    PhotoViewDetailActivity.InsertFrontPhotoEvent event = new PhotoViewDetailActivity.InsertFrontPhotoEvent();
                    event.photoList = images;
                    CtripEventBus.post(event);
                }
            }
        });
    }

    @Override // com.facebook.react.bridge.BaseJavaModule, com.facebook.react.bridge.NativeModule
    public void onCatalystInstanceDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41308, new Class[0]).isSupported) {
            return;
        }
        super.onCatalystInstanceDestroy();
        // After this, onGalleryLoadMore stops receiving events once the bridge instance is torn
        // down.
        CtripEventBus.unregister(this);
    }

    @Subscribe
    public void onGalleryLoadMore(final PhotoViewDetailActivity.LoadMoreGalleryEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41307, new Class[]{PhotoViewDetailActivity.LoadMoreGalleryEvent.class}).isSupported || event == null || !event.fromCRN) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41317, new Class[0]).isSupported) {
                    return;
                }
                JSONObject params = new JSONObject();
                try {
                    JSONObject data = new JSONObject();
                    data.put("listIndex", event.listIndex);
                    data.put("imageItem", event.imageItem.toJSon());
                    params.put("scrollCallbackInfo", data);
                    CtripEventCenter.getInstance().sendMessage("crn_inner_photo_browser_scroll", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void show(final ReadableArray data, final ReadableArray shareData, final double index, final ReadableMap meta) {
        if (PatchProxy.proxy(new Object[]{data, shareData, new Double(index), meta}, this, changeQuickRedirect, false, 41301, new Class[]{ReadableArray.class, ReadableArray.class, Double.TYPE, ReadableMap.class}).isSupported) {
            return;
        }
        // The activity is read on the calling thread before the runnable is queued, so the one
        // that was current at call time is used.
        final Activity activity = getCurrentActivity();
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41311, new Class[0]).isSupported) {
                    return;
                }
                ArrayList<ImageItem> images = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        CRNImageItem crnImageItem = ReactNativeJson.convertToPOJO(data.getMap(i), CRNImageItem.class);
                        if (crnImageItem != null) {
                            images.add(crnImageItem.toImageItem());
                        }
                    }
                }
                // Stores the share data as a JSONArray in a static field. A failed conversion sets
                // the field to null instead of keeping the value from an earlier call.
                try {
                    Gallery.hybridShareDataList = ReactNativeJson.convertArrayToJson(shareData);
                } catch (Exception e) {
                    Gallery.hybridShareDataList = null;
                }
                // The same share data is converted again into a string for the intent. It stays ""
                // when shareData is null, when conversion returns null, or when it throws.
                String sharedList = "";
                try {
                    if (shareData != null) {
                        JSONArray json = ReactNativeJson.convertArrayToJson(shareData);
                        if (json != null) {
                            sharedList = json.toString();
                        }
                    }
                } catch (Exception e2) {
                }
                // A missing meta or activity ends the call before any activity starts.
                // Gallery.hybridShareDataList has already been overwritten by then.
                Meta meta1 = ReactNativeJson.convertToPOJO(meta, Meta.class);
                if (meta1 == null) {
                    LogUtil.e("NativePhotoBrowserModule show no meta parameters.");
                    return;
                }
                if (activity == null) {
                    LogUtil.e("NativePhotoBrowserModule show no current activity.");
                    return;
                }
                Gallery.galleryBusinessCode = meta1.businessCode;
                // Thumbnail mode starts GalleryActivity without the index or pageId, and adds
                // FLAG_ACTIVITY_NEW_TASK. Its startActivity call is not wrapped in a try block,
                // unlike the detail path below.
                if (meta1.isThumbnailMode) {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("gallery_images", images);
                    intent.putExtra("gallery_hide_download", meta1.hideSaveImageButton);
                    intent.putExtra("ShareDataList", sharedList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Gallery.isShowGallaryFromLargeImage = false;
                    activity.startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(activity, GalleryDetailActivity.class);
                intent2.putExtra("gallery_images", images);
                intent2.putExtra("gallery_hide_download", meta1.hideSaveImageButton);
                // The double index is cast to int, which truncates toward zero; for example, 2.9
                // becomes 2.
                intent2.putExtra("gallery_index", (int) index);
                intent2.putExtra("ShareDataList", sharedList);
                intent2.putExtra("requestPageId", meta1.pageId);
                // This static flag is set just before launch: true for the detail gallery, false
                // for the thumbnail grid.
                Gallery.isShowGallaryFromLargeImage = true;
                try {
                    // An exception from startActivity is printed, and the call ends without
                    // opening anything.
                    activity.startActivity(intent2);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        });
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void showNewGalleryBrowser(final ReadableMap param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 41302, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41312, new Class[0]).isSupported) {
                    return;
                }
                CRNGalleryParams galleryShowParams = ReactNativeJson.convertToPOJO(param, CRNGalleryParams.class);
                // Both a failed conversion and a missing items list only log an error, and nothing
                // opens.
                if (galleryShowParams == null || galleryShowParams.items == null) {
                    LogUtil.e("galleryShowParams or images null");
                } else {
                    GalleryV2PluginTask.openNewGalleryPager(NativePhotoBrowserModule.this.getCurrentActivity(), galleryShowParams);
                }
            }
        });
    }

    @Override // com.facebook.fbreact.specs.NativePhotoBrowserSpec
    public void showWithScrollCallback(final ReadableArray data, final ReadableArray shareData, final double index, final ReadableMap meta) {
        if (PatchProxy.proxy(new Object[]{data, shareData, new Double(index), meta}, this, changeQuickRedirect, false, 41303, new Class[]{ReadableArray.class, ReadableArray.class, Double.TYPE, ReadableMap.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41313, new Class[0]).isSupported) {
                    return;
                }
                ArrayList<CRNImageItem> images = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        CRNImageItem crnImageItem = ReactNativeJson.convertToPOJO(data.getMap(i), CRNImageItem.class);
                        if (crnImageItem != null) {
                            images.add(crnImageItem);
                        }
                    }
                }
                // Nothing opens when no entry converts. The share data is only serialized after at
                // least one image is present.
                if (!images.isEmpty()) {
                    String sharedList = "";
                    try {
                        if (shareData != null) {
                            JSONArray json = ReactNativeJson.convertArrayToJson(shareData);
                            if (json != null) {
                                sharedList = json.toString();
                            }
                        }
                    } catch (Exception e) {
                    }
                    GalleryShowParams galleryShowParams = new GalleryShowParams();
                    galleryShowParams.photoList = images;
                    galleryShowParams.showPhotoIndex = (int) index;
                    // A meta map that fails to convert leaves meta null, and it is passed on as
                    // is; show would stop at this point instead.
                    galleryShowParams.meta = ReactNativeJson.convertToPOJO(meta, Meta.class);
                    galleryShowParams.shareDataList = sharedList;
                    // The current activity is read here, at run time on the UI thread, rather than
                    // captured beforehand as in show.
                    OpenNativePhotoViewDetailPageTask.open(NativePhotoBrowserModule.this.getCurrentActivity(), galleryShowParams, InvokFromPlatform.CRN);
                }
            }
        });
    }
}
