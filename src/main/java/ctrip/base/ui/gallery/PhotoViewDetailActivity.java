/*
 * Hosts a full-screen image and video browser. onCreate collects the image list and display
 * options, from PhotoViewDetailDataManager entries keyed by intentKey, a static hand-off list or
 * the launching intent, and passes them to a GalleryView as one GalleryOption. Event-bus
 * subscribers let other code close the browser or add items at the front or back of the list.
 * GalleryView callbacks report group changes outward as LoadMoreGalleryEvent posts. Orientation
 * follows the device sensor, but only while system auto-rotate is on, or the video player's own
 * buttons. On finish or destroy the close callback fires at most once and the data-manager entries
 * for this key are removed.
 */
package ctrip.base.ui.gallery;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CtripNotchUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerEvent;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerSensorEvent;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.AppBridgeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@UIWatchIgnore
public class PhotoViewDetailActivity extends CtripBaseActivity {

    /**
     * Most methods first ask PatchProxy whether a replacement is registered through this field;
     * when the returned result reports isSupported, the method returns that result instead and
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static hand-off list for launchers that set it before starting the activity; initImages
     * takes it and nulls it, so each list feeds one launch only.
     */
    public static ArrayList<ImageItem> initalImages;
    public CTVideoPlayerModel.DescribeStyleEnum describeStyle;
    private GalleryView mGalleryView;
    /**
     * Intent extra name whose value keys the callback, image data and right-button image stored in
     * PhotoViewDetailDataManager.
     */
    public static String INTENT_KEY = "intentKey";

    private boolean hideIndexIndicator;

    /**
     * Index of the image to open first; initData finishes the activity when it is negative.
     */
    private int position;
    private int currentListIndex;
    private String pageId;

    private boolean fromCRN;

    private String businessCode;

    private String customPageId;
    /**
     * Starts as an empty list, so it stays empty and initData finishes the activity when a key is
     * given but the manager holds no ArrayList for it.
     */
    private ArrayList<ImageItem> allImageList = new ArrayList<>();
    private Bitmap mRightCustomBitmap;
    private static final String DEFAULT_PAGE_CODE = "platform_image_broswing";
    private boolean mNeedHideShareBtn;
    private boolean hideDownload;
    private ProgressBar mProgressBar;
    /**
     * Stays null when the share extra is missing, unparsable or an empty array, so GalleryView
     * always gets either null or a non-empty array.
     */
    private JSONArray shareDataListJSONArray = null;
    private String intentKey;
    /**
     * Close listener taken from the data manager; callbackClose clears it after use.
     */
    private PhotoViewDetailEvent callkback;

    private boolean showPageControl; // 是否显示页码
    /**
     * Set on the first callbackClose call, even when no callback exists, so the later call from
     * onDestroy after finish does nothing.
     */
    private boolean hasCallBackClose; // 防止图片浏览器重复关闭
    /**
     * When non-empty the video player is shared with the caller, so onDestroy does not release the
     * gallery view.
     */
    private String mVideoPlayerInstanceId;//启动时的参数，用于复用播放器
    /**
     * Initialized true and not reassigned in this class, so every video model built here offsets
     * the status bar.
     */
    private boolean isOffsetStatusBarInFullScreen = true; // 全屏模式下是否偏移状态栏（沉浸式状态栏）

    /**
     * Non-null only while a sensor listener is registered; it stays null when privacy restrictions
     * are active.
     */
    private CTVideoPlayerSensorEvent ctDebugSensorEvent;

    private Map logExtra;

    /**
     * Notifies the close callback and sends the close log message, keyed by the requesting page
     * id. The flag is set before the null check, so a second call never reaches the callback even
     * if the first found none.
     */
    private void callbackClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32342, new Class[0]).isSupported) {
            return;
        }
        if (!hasCallBackClose) {
            hasCallBackClose = true;
            if (callkback != null) {
                callkback.onClose();
                GalleryUtil.sendGalleryDetailCloseEventMsg("ct_image_browser_close", pageId);
                callkback = null;
            }
        }
    }

    @ProguardKeep
    public static class CloseEvent {
    }

    /**
     * Disables the exit animation and reports the close right away, without waiting for onDestroy.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32335, new Class[0]).isSupported) {
            return;
        }
        super.finish();
        overridePendingTransition(0, 0);
        callbackClose();
    }

    @ProguardKeep
    public static class RefreshImageItemsEvent {
        public List<ImageItem> photoList;
    }

    @ProguardKeep
    public static class LoadMoreGalleryEvent {
        public ImageItem imageItem;
        public boolean fromCRN;
        public int listIndex;
    }

    /**
     * Main-thread subscriber; any CloseEvent post runs the gallery's animated close instead of
     * finishing immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePhotoBrowserEvent(CloseEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32331, new Class[]{CloseEvent.class}).isSupported) {
            return;
        }
        mGalleryView.closeCurrentViewAnimal();
    }


    /**
     * Orientation 0 locks landscape; any other value locks portrait. GalleryView is told which of
     * the two applies so it can adapt its layout.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void changeOrientationViewStyle(int orientation) {
        if (PatchProxy.proxy(new Object[]{new Integer(orientation)}, this, changeQuickRedirect, false, 32325, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mGalleryView.onOrientationChanged(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mGalleryView.onOrientationChanged(false);
        }
    }

    /**
     * @return base UBT Map 用于区分不同 biztype
     */
    private Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32344, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        // biztype comes from the businessCode extra and is null when the launcher did not pass
        // one.
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", businessCode);
        map.put("pageid", DEFAULT_PAGE_CODE);
        map.put("mode", "page");
        return map;
    }

    /**
     * Main-thread subscriber that prepends items; a null or empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertFrontImageItems(InsertFrontPhotoEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32330, new Class[]{InsertFrontPhotoEvent.class}).isSupported) {
            return;
        }
        final List<ImageItem> photoList = event.photoList;
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        // Runs about 10 ms later on the gallery view's queue rather than inside the event
        // delivery.
        mGalleryView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32354, new Class[0]).isSupported) {
                    return;
                }
                mGalleryView.returnLeftData(photoList);
            }
        }, 10);
    }

    @ProguardKeep
    public static class InsertFrontPhotoEvent {
        public List<ImageItem> photoList;
    }


    /**
     * Main-thread subscriber that appends items to the right end of the gallery through
     * returnRightData, also after about 10 ms; a null or empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshImageItems(RefreshImageItemsEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 32329, new Class[]{RefreshImageItemsEvent.class}).isSupported) {
            return;
        }
        final List<ImageItem> photoList = event.photoList;
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        mGalleryView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32353, new Class[0]).isSupported) {
                    return;
                }
                mGalleryView.returnRightData(photoList);
            }
        }, 10);
    }


    /**
     * Supplies the biztype, pageid and mode map from getLogBaseMap as this page's log data.
     */
    @Override
    public Map<String, Object> getPageCodeData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32322, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        return getLogBaseMap();
    }

    @Override
    public String getPageCode() {
        return DEFAULT_PAGE_CODE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 32321, new Class[]{Bundle.class}).isSupported)
            return;
        // The window background is made transparent and the bus registered before any view exists.
        // Images are read before the layout is inflated, and initView must run before setSaftTop
        // and initData because both use mGalleryView. initData comes last because it may finish
        // the activity.
        super.onCreate(savedInstanceState);
        setWindowBackground();
        CtripEventBus.register(this);
        isSlideSwitch = false;
        initImages();
        registerSensorEventListener();
        position = getIntent().getIntExtra("position", 0);
        businessCode = getIntent().getStringExtra("businessCode");
        pageId = getIntent().getStringExtra("requestPageId");
        customPageId = getIntent().getStringExtra("customPageId");
        // Defaults: the share button is hidden and fromCRN is true unless the intent says
        // otherwise; download, the index indicator and page control default to not hidden, visible
        // and off.
        mNeedHideShareBtn = getIntent().getBooleanExtra("needHideShareBtn", true);
        hideDownload = getIntent().getBooleanExtra("gallery_hide_download", false);
        fromCRN = getIntent().getBooleanExtra("fromCRN", true);
        hideIndexIndicator = getIntent().getBooleanExtra("hideIndexIndicator", false);
        mVideoPlayerInstanceId = getIntent().getStringExtra("VideoPlayerInstanceId");
        // The cast yields null when the extra is absent, and GalleryOption receives that null as
        // is.
        describeStyle = (CTVideoPlayerModel.DescribeStyleEnum) getIntent().getSerializableExtra("gallery_describestyle");
        logExtra = (Map) getIntent().getSerializableExtra("gallery_logExtra");
        showPageControl = getIntent().getBooleanExtra("gallery_showPageControl", false);
        setContentView(R.layout.crn_activity_photo_view_detail);
        initView();
        setSaftTop();
        initData();
    }

    /**
     * Picks the image source in a fixed priority order: a non-empty intentKey wins, then the
     * static initalImages, then the parcelable "images" extra. The intent lookup returns null when
     * that extra is missing, which initData treats as no images.
     */
    private void initImages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32324, new Class[0]).isSupported) {
            return;
        }
        intentKey = getIntent().getStringExtra(INTENT_KEY);
        if (!TextUtils.isEmpty(intentKey)) {
            // The callback is fetched whenever a key is present, even if no image list is stored
            // under it.
            callkback = PhotoViewDetailDataManager.getCallback(intentKey);
            Object data = PhotoViewDetailDataManager.getData(intentKey);
            if (data != null && data instanceof ArrayList)
                allImageList = (ArrayList<ImageItem>) PhotoViewDetailDataManager.getData(intentKey);
        } else if (initalImages != null) {
            allImageList = initalImages;
            initalImages = null;
        } else {
            allImageList = getIntent().getParcelableArrayListExtra("images");
        }
    }


    /**
     * Replaces any existing sensor listener, so calling this twice does not leave two registered.
     */
    public void registerSensorEventListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32339, new Class[0]).isSupported) {
            return;
        }
        if (ctDebugSensorEvent != null) {
            unregisterSensorEventListener();
        }
        // Under privacy restriction no sensor is used, and only the video player buttons can
        // rotate the screen.
        if (AppBridgeUtil.isPrivacyRestricted()) {
            return;
        }
        ctDebugSensorEvent = new CTVideoPlayerSensorEvent();
        ctDebugSensorEvent.registerSensorEventListener(this);
        ctDebugSensorEvent.setScreenOrientationListener(new CTVideoPlayerSensorEvent.ScreenOrientationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPortrait() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32360, new Class[0]).isSupported)
                    return;

                // Sensor changes only rotate the screen while the system auto-rotate switch is on.
                if (isOpenSystemRotation()) {
                    changeOrientationViewStyle(1);
                }

            }

            @Override
            public void onHorizontal() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32361, new Class[0]).isSupported)
                    return;

                if (isOpenSystemRotation()) {
                    changeOrientationViewStyle(0);
                }
            }
        });
    }


    //判断系统是否打开了旋转开关
    private boolean isOpenSystemRotation() {
        // Reads the system accelerometer-rotation setting: 1 means on, any other value off. A
        // missing setting is logged and also treated as off.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32341, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                return true;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Safe to call when nothing is registered, because of the null check; onDestroy relies on
     * this.
     */
    public void unregisterSensorEventListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32340, new Class[0]).isSupported) {
            return;
        }
        if (ctDebugSensorEvent != null) {
            ctDebugSensorEvent.unregisterSensorEventListener();
            ctDebugSensorEvent = null;
        }
    }


    /**
     * Parses the optional "ShareDataList" JSON string, turning empty or malformed input into null.
     * It then loads the base64 right-button image stored under intentKey and removes that stored
     * string straight after reading it.
     */
    private void initShareData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32328, new Class[0]).isSupported) {
            return;
        }
        try {
            final String shareContentJSONArrayStr = getIntent().getStringExtra("ShareDataList");
            if (shareContentJSONArrayStr != null) {
                shareDataListJSONArray = new JSONArray(shareContentJSONArrayStr);
                if (shareDataListJSONArray.length() == 0) {
                    shareDataListJSONArray = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareDataListJSONArray = null;
        }
        String rightCustom = PhotoViewDetailDataManager.getImageArrayStringItem(intentKey);
        if (!TextUtils.isEmpty(rightCustom)) {
            // Only decoded when the stored string is non-empty; otherwise mRightCustomBitmap stays
            // null and GalleryOption gets null.
            mRightCustomBitmap = GalleryUtil.base64ToBitmap(rightCustom);
        }
        PhotoViewDetailDataManager.removeImageArrayStringItem(intentKey);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32336, new Class[0]).isSupported) {
            return;
        }
        // Unregisters from the bus so no further close or item events reach a destroyed activity,
        // then releases shared state keyed by intentKey. callbackClose covers a destroy that
        // happens without finish having been called first.
        super.onDestroy();
        CtripEventBus.unregister(this);
        if (TextUtils.isEmpty(mVideoPlayerInstanceId)) { // 没有共享播放器才释放
            mGalleryView.release();
        }
        unregisterSensorEventListener();
        PhotoViewDetailDataManager.removeData(intentKey);
        PhotoViewDetailDataManager.removeCallback(intentKey);
        PhotoViewDetailDataManager.removeImageArrayStringItem(intentKey);
        callbackClose();
    }

    /**
     * Wires the gallery's group and close callbacks. The progress bar stays visible until
     * initData's deferred task hides it.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32326, new Class[0]).isSupported) {
            return;
        }
        mProgressBar = (ProgressBar) findViewById(R.id.gallery_progressbar);
        mGalleryView = (GalleryView) findViewById(R.id.hotel_gallery_view);
        mGalleryView.setOnLoadMoreListener(new GroupChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollToNextGroup(int groupIndex, ImageItem currentPicerItem, int lastGroupCount) {

                if (PatchProxy.proxy(new Object[]{new Integer(groupIndex), currentPicerItem, new Integer(lastGroupCount)}, this, changeQuickRedirect, false, 32347, new Class[]{Integer.TYPE, ImageItem.class, Integer.TYPE}).isSupported) {
                    return;
                }
                currentListIndex = groupIndex;
                LoadMoreGalleryEvent loadMoreGalleryEvent = new LoadMoreGalleryEvent();
                loadMoreGalleryEvent.imageItem = currentPicerItem;
                loadMoreGalleryEvent.listIndex = groupIndex;
                loadMoreGalleryEvent.fromCRN = fromCRN;
                CtripEventBus.post(loadMoreGalleryEvent);
                int lastCount = 0;
                int currentIndex = 0;
                // With no group data the counter uses the gallery-wide cell count and the group
                // index, e.g. groupIndex 7 of 20 cells gives (7, 20). Otherwise it uses the item's
                // own group, e.g. itemIdInGroup 2 with groupCount 5 gives (2, 5).
                if (currentPicerItem.groupCount == 0) {
                    lastCount = mGalleryView.getRelCellCount();
                    currentIndex = groupIndex;
                } else {
                    lastCount = currentPicerItem.groupCount;
                    currentIndex = currentPicerItem.itemIdInGroup;
                }
                mGalleryView.setViewText(currentIndex, lastCount, currentPicerItem.name, currentPicerItem.description);
            }

            @Override
            public void onCloseGallery(int currentPercent, ImageItem imageItem) {
                if (PatchProxy.proxy(new Object[]{new Integer(currentPercent), imageItem}, this, changeQuickRedirect, false, 32348, new Class[]{Integer.TYPE, ImageItem.class}).isSupported) {
                    return;
                }
                // The close callback fires inside finish, before currentListIndex is reset.
                finish();
                currentListIndex = 0;
            }
        });
    }

    /**
     * Stops and finishes when there are no images or position is negative. Otherwise it reads
     * share data, converts each item's video parameters into a player model, and defers building
     * the GalleryOption.
     */
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32327, new Class[0]).isSupported) {
            return;
        }
        if (allImageList == null || allImageList.size() == 0 || position < 0) {
            finish();
            return;
        }
        initShareData();

        // 将视频播放参数转换为对应的播放器model
        for (ImageItem imageItem : allImageList) {
            if (imageItem.videoPlayerModelParams != null) {
                imageItem.videoPlayerModel = buildCTVideoPlayerModel(imageItem.videoPlayerModelParams);
            }
        }

        // Posted with no delay on the gallery view, so the option is built after onCreate has
        // returned rather than during it.
        mGalleryView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32349, new Class[0]).isSupported) {
                    return;
                }
                GalleryView.GalleryOption self = new GalleryView.GalleryOption();
                self.arrayList = allImageList;
                self.thumbView = null;
                self.position = position;
                self.buName = businessCode;
                self.isShowLeftBackButton = true;
                self.needHideShareBtn = mNeedHideShareBtn;
                self.needHideTopDowloadBtn = hideDownload;
                self.rightCustomBitmap = mRightCustomBitmap;
                self.shareDataListJSONArray = shareDataListJSONArray;
                self.hideIndexIndicator = hideIndexIndicator;
                self.describeStyle = describeStyle;
                self.logExtra = logExtra;
                self.showPageControl = showPageControl;
                // A tap only closes the browser while the pager is visible; otherwise it is
                // ignored.
                self.listener = new GalleryView.GalleryClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCalleryClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32350, new Class[0]).isSupported) {
                            return;
                        }
                        if (mGalleryView.isViewPagerVisiableNew()) {
                            if (mGalleryView.isViewPagerVisiableNew()) {
                                mGalleryView.finishPageViewWithNoAnim();
                            }
                            finish();
                            mGalleryView.finishPageViewWithNoAnim();
                        }
                    }
                };
                // Description taps and right-button taps are only logged here, with the tapped
                // index and item plus the requesting page id; a null model is skipped.
                self.descriptionClickListener = new Gallery.OnDescriptionClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDescriptionClick(GalleryCallbackModel model) {
                        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 32351, new Class[]{GalleryCallbackModel.class}).isSupported) {
                            return;
                        }
                        if (model != null) {
                            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_description_text_click", model.currentIndex, model.imageItem, pageId);
                        }
                    }
                };
                self.rightCustomClickListener = new Gallery.OnRightCustomClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void OnClickListener(GalleryCallbackModel model) {
                        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 32352, new Class[]{GalleryCallbackModel.class}).isSupported) {
                            return;
                        }
                        if (model != null) {
                            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_right_custom_button_click", model.currentIndex, model.imageItem, pageId);
                        }
                    }
                };
                mGalleryView.initData(self);
                // The gallery becomes visible and the progress bar goes away only after initData
                // has received the full option.
                mGalleryView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, 0);

    }

    /**
     * Makes the window full screen and, on Android P and later, asks to lay out into the display
     * cutout, ignoring any failure there. It then sets the header offset from the cutout inset.
     */
    private void setSaftTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32343, new Class[0]).isSupported) {
            return;
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //刘海屏全屏显示
            try {
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                lp.layoutInDisplayCutoutMode=1;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }

        // Gallery.safeInsetTop is a static cache shared across launches. Once a positive inset is
        // known, later launches use inset plus 10 dp and skip the notch check, e.g. 80 px plus 30
        // px at density 3 gives 110 px.
        if (Gallery.safeInsetTop != null) {
            mGalleryView.setHeadOffsetHeight(Gallery.safeInsetTop + DeviceUtil.getPixelFromDip(10f));
            return;
        }

        // Before a notch result is known the header sits 5 dp above the status bar bottom, e.g. 72
        // px minus 15 px at density 3 gives 57 px.
        mGalleryView.setHeadOffsetHeight(DeviceUtil.getStatusBarHeight(this) - DeviceUtil.getPixelFromDip(5f));
        CtripNotchUtil.checkNotchScreen(this, new CtripNotchUtil.NotchScreenCheckListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNotchScreenNotExist() {
            }

            @Override
            public void onNotchScreenCheckException(@Nullable CtripNotchUtil.NotchScreenCheckException e) {
            }

            @Override
            public void onNotchScreenCheckResult(@Nullable CtripNotchUtil.NotchScreenCheckResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 32362, new Class[]{CtripNotchUtil.NotchScreenCheckResult.class}).isSupported) {
                    return;
                }
                int resultTop = 0;
                if (result != null) {
                    resultTop = result.getSafeInsetTop();
                }
                // Only a positive inset is cached and applied; a zero or null result keeps the
                // status-bar offset and leaves the cache empty, so the check runs again next
                // launch.
                if (resultTop > 0) {
                    Gallery.safeInsetTop = resultTop;
                    mGalleryView.setHeadOffsetHeight(Gallery.safeInsetTop + DeviceUtil.getPixelFromDip(10f));
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 32337, new Class[]{Integer.TYPE, KeyEvent.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only the first back press counts; key repeats from holding the button fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // GalleryView gets the first chance to consume back; otherwise the browser runs its
            // animated close instead of finishing at once.
            if (mGalleryView.onBackPressd()) {
                return true;
            }
            mGalleryView.closeCurrentViewAnimal();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setWindowBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32323, new Class[0]).isSupported) {
            return;
        }
        try {
            // The transparent window background lets the gallery's own animations show what lies
            // behind it; any failure is only logged.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builds a player model from the item's parameters that plays embedded in full screen and
     * shows its menu on first entry. Its event hooks route back into this activity for closing,
     * rotating, opening the entry schema URL and click logging.
     */
    public CTVideoPlayerModel buildCTVideoPlayerModel(final CTVideoPlayerPagerParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 32338, new Class[]{CTVideoPlayerPagerParams.class});
        if (result.isSupported) {
            return (CTVideoPlayerModel) result.result;
        }
        CTVideoPlayerModel.Builder builder = CTVideoPlayerPagerParams.buildBuilder(params);
        builder.setIsFullScreenEmbed(true);
        builder.setIsShowOperationMenuFirstIn(true);
        builder.setIsOffsetStatusBarInFullScreen(isOffsetStatusBarInFullScreen);
        builder.setCtVideoPlayerEvent(new CTVideoPlayerEvent() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEmbedWindowBackBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32355, new Class[0]).isSupported) {
                    return;
                }
                super.onEmbedWindowBackBtnClick();
                // The player's back button closes the whole browser with its animation, not just
                // the video.
                mGalleryView.closeCurrentViewAnimal();
            }

            @Override
            public void onClickToVerticalScreen() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32357, new Class[0]).isSupported) {
                    return;
                }
                super.onClickToVerticalScreen();
                // The player's screen buttons rotate even when system auto-rotate is off, unlike
                // the sensor path.
                changeOrientationViewStyle(1);
            }

            @Override
            public void onClickToHorizontalScreen() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32356, new Class[0]).isSupported) {
                    return;
                }
                super.onClickToHorizontalScreen();
                changeOrientationViewStyle(0);
            }

            @Override
            public void onFunctionButtonClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32358, new Class[0]).isSupported) {
                    return;
                }
                super.onFunctionButtonClick();
                // The router is only opened for a non-null, non-empty entry URL, but the click is
                // logged either way, with the gallery's current index and item.
                if (params != null && !TextUtils.isEmpty(params.entrySchemaUrl)) {
                    AppBridgeUtil.openRouterUri(PhotoViewDetailActivity.this, params.entrySchemaUrl);
                }
                GalleryUtil.sendGalleryDetailClickMsg("onFuncButtonClickCallback", mGalleryView.getCurrentIndex(), mGalleryView.getCurrentImageItem(), pageId);
            }

            @Override
            public void onTopRightCustomBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32359, new Class[0]).isSupported) {
                    return;
                }
                super.onTopRightCustomBtnClick();
                GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_right_custom_button_click", mGalleryView.getCurrentIndex(), mGalleryView.getCurrentImageItem(), pageId);
            }
        });
        return builder.build();
    }
    /**
     * Resumes foreground playback when the activity returns from the stopped state, pairing with
     * the pause in onStop.
     */
    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32333, new Class[0]).isSupported) {
            return;
        }
        super.onRestart();
        mGalleryView.switchToForegroundPlay();
    }

    /**
     * Pauses playback whenever the activity is no longer visible.
     */
    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32332, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        mGalleryView.switchToBackgroundPause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32334, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
    }
}
