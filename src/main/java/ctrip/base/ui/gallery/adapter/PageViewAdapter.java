/*
 * Supplies the pages of a full-screen gallery ViewPager. Each ImageItem becomes an image page (a
 * PhotoView over a placeholder ImageView), a video or live page hosting a CTVideoPlayer, and an
 * optional narrow trailing page shows a scroll-right hint. Image pages load a small image, then a
 * temporary large bitmap, then a large bitmap re-decoded at a size chosen from the temporary one,
 * then a local origin file if one exists; in-flight requests sit in mImageLoaderManager. Players
 * are kept in ctVideoPlayerMap by page position for selection, orientation, background and mute
 * calls. Opening and closing animate a view between the thumbnail rectangle and its full-screen
 * box while fading the background. Most methods first pass their arguments to PatchProxy and
 * return its result instead when isSupported is true.
 */
package ctrip.base.ui.gallery.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.commoncomponent.R;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Util;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.MediaOffestRuleModel;
import ctrip.base.ui.gallery.OriginImageActionManager;
import ctrip.base.ui.gallery.PanoramaConfig;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.base.ui.gallery.UpDownRelativeLayout;
import ctrip.base.ui.gallery.ViewPagerFixed;
import ctrip.base.ui.gallery.hiai.VersionBaseUtils;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoViewAttacher;
import ctrip.base.ui.gallery.util.GalleryGuideUtil;
import ctrip.base.ui.gallery.util.GalleryLogUtil;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.gallery.util.QRScanDialogFragment;
import ctrip.base.ui.gallery.util.UriUtis;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerEvent;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerViewTouchEvent;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerCoverLoadListener;
import ctrip.base.ui.videoplayer.player.event.OnVideoPlayerMuteChangeListener;
import ctrip.base.ui.videoplayer.player.model.VideoBusinessInfo;
import ctrip.base.ui.videoplayer.player.model.VideoMetadata;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryPraiseView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.bridge.AppBridgeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnOriginDownloadFinish so the origin image manager can ask the adapter to reload a
 * page once that page's origin file is available locally.
 */
public class PageViewAdapter extends PagerAdapter implements OriginImageActionManager.OnOriginDownloadFinish {
    private static final String TAG = "PageViewAdapter";
    /**
     * Passed to PatchProxy.proxy at the top of most methods; when a call is reported as supported,
     * the proxied result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backing items. Pager positions index it directly, except that getPosition maps them through
     * a modulo when isInfiniteLoop is true. setData replaces it as a whole.
     */
    public List<ImageItem> arrayList;
    private LayoutInflater inflater;
    /**
     * Set the first time the first-in page tries its opening animation, and not reset anywhere in
     * this class, so at most one page plays the thumbnail-to-full-screen entry while the pager
     * instantiates its neighbours.
     */
    private boolean hasAnimalIn;
    private GalleryView.GalleryGoneListener listener;
    private ViewPagerFixed viewPage;
    private GalleryView.GalleryOption galleryOption;
    /**
     * Page object the pager last passed to setPrimaryItem; getPrimaryItem hands it to the close,
     * mute and live-button logic.
     */
    private View mCurrentView;

    private final GalleryView galleryView;

    private Activity activity;
    private View mDefaultBgView;
    /**
     * May be null; in that case loadRelOriginBitmap returns at once and no origin image is ever
     * loaded.
     */
    private OriginImageActionManager originImageDownloadManager = null;


    private ActionSheet mActionSheet;

    /**
     * These values are stored on the PhotoView under R.id.load_image_type to record which stage is
     * showing: BIG once the large bitmap is set, SMALL after the small one, ERRO after a failure.
     * END_TAG is set on the end-tip page view itself.
     */
    private final static String BIG_IMAGE_TAG = "big_image_tag";
    private final static String SMALL_IMAGE_TAG = "small_image_tag";
    private final static String ERRO_IMAGE_TAG = "erro_image_tag";
    private final static String END_TAG = "end_tag";

    /**
     * True when both a scroll-right tip text and a tip type are configured; getCount then adds one
     * trailing page at index arrayList.size().
     */
    private boolean hasEndTips;

    /**
     * True only when the device config check and the gallery option both enable SR. Together with
     * a non-empty smallUrl, it makes the small image the final one, and the large load then starts
     * only if the small load fails.
     */
    private boolean mConfigSupport;

    /**
     * When true, getCount reports Integer.MAX_VALUE and getPosition wraps positions modulo the
     * list size, offset by isAddPosition.
     */
    private boolean isInfiniteLoop = false;
    private int isAddPosition;

    /**
     * Players of instantiated video and live pages, keyed by the position passed to
     * instantiateItem. destroyItem removes an entry, and releaseAllPlayers releases and clears
     * them all.
     */
    private final Map<Integer, CTVideoPlayer> ctVideoPlayerMap = new HashMap<>();

    /**
     * First bitmap loaded for each item whose page is within one page of mCurrentPosition.
     * doCallbackCurrentBitmap reads it, and it is dropped when that page is destroyed.
     */
    private final Map<ImageItem, Bitmap> mCurrentBitmapMap = new HashMap<>();

    /**
     * Position whose page may run the opening animation. It is 0 unless setFirstInPosition is
     * called before pages are instantiated.
     */
    private int firstInPosition = 0;
    final Gallery.CustomBgAdapter customBgAdapter;
    private final Gallery.GalleryCustomBgAdapter mGalleryCustomBgAdapter;
    /**
     * Holds in-flight DataSources keyed by URL. Each load registers its source after starting it,
     * and each callback removes it again by the same URL.
     */
    final PageViewAdapterImageLoaderManager mImageLoaderManager = new PageViewAdapterImageLoaderManager();

    public PageViewAdapter(GalleryView galleryView, Activity activity, View mDefaultBgView, List<ImageItem> arrayList,
                           ViewPagerFixed viewPage, GalleryView.GalleryOption galleryOption,
                           GalleryView.GalleryGoneListener listener, OriginImageActionManager originImageDownloadManager) {
        // Registering this adapter as the callback lets onOriginDownloadFinish reload a visible
        // page once its origin file has been downloaded.
        this.originImageDownloadManager = originImageDownloadManager;
        if (this.originImageDownloadManager != null) {
            this.originImageDownloadManager.setOnDownloadFinishCallback(this);
        }
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mDefaultBgView = mDefaultBgView;
        this.arrayList = arrayList;
        this.viewPage = viewPage;
        this.listener = listener;
        this.galleryOption = galleryOption;
        this.galleryView = galleryView;

        // SR support needs both the device-level check and the per-gallery option;
        // VersionBaseUtils is initialised only when both hold.
        mConfigSupport = (VersionBaseUtils.isMCDConfigSupportSR() && galleryOption.isSupportHWSR);
        if (mConfigSupport) {
            //支持去初始化
            VersionBaseUtils.init();
        }
        hasEndTips = !TextUtils.isEmpty(this.galleryOption.scrollRightTips) && this.galleryOption.scrollRightTipsType != null;
        customBgAdapter = galleryOption.customBgAdapter;
        mGalleryCustomBgAdapter = galleryOption.galleryCustomBgAdapter;
    }


    /**
     * Replaces the list and asks the pager to rebuild. Only the end-tip view returns POSITION_NONE
     * from getItemPosition, so existing item pages keep their views while the tip page is
     * recreated at the new last index.
     */
    public void setData(ArrayList<ImageItem> arrayList) {
        if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 32443, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Maps a pager position to a list index. With looping on, e.g. 3 items, isAddPosition 1 and
     * position 5 give (5+1)%3 = 0. Without looping the position is returned unchanged.
     */
    private int getPosition(int paramsPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(paramsPosition)}, this, changeQuickRedirect, false, 32447, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        if (isInfiniteLoop) {
            return (paramsPosition + isAddPosition) % arrayList.size();
        }
        return paramsPosition;
    }



    /**
     * Left empty, and saveState returns null, so the pager keeps no adapter state across
     * recreation; pages are rebuilt from arrayList.
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Removes the page view first, then drops the player entry and cached bitmap for positions
     * inside the list. The end-tip page maps to arrayList.size(), so only its view is removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int arg1, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(arg1), object}, this, changeQuickRedirect, false, 32440, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}).isSupported) {
            return;
        }
        int realPosition = getPosition(arg1);
        container.removeView((View) object);
        if (realPosition >= arrayList.size()) {
            return;
        }
        ImageItem imageItem  = arrayList.get(realPosition);
        onRemoveView(realPosition);
        removeFromCurrentBitmapMap(imageItem);
    }

    /**
     * Uses the GalleryView container height. While that is not yet positive it falls back to the
     * screen height minus the status bar, e.g. 2200-60 = 2140. Without a view or options it uses
     * the full screen height.
     */
    public int getContainerMaxHight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32432, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        if (galleryView == null || galleryOption == null) {
            return DeviceUtil.getScreenHeight();
        }
        int ret = galleryView.getContainerMaxHight();
        return ret <= 0 ? DeviceUtil.getScreenHeight() - galleryOption.statusBarHeight : ret;
    }

    /**
     * Width counterpart of getContainerMaxHight: the container width when positive, otherwise the
     * screen width, with no status-bar correction.
     */
    public int getContainerMaxWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32433, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        if (galleryView != null) {
            int ret = galleryView.getContainerMaxWidth();
            return ret <= 0 ? DeviceUtil.getScreenWidth() : ret;
        }
        return DeviceUtil.getScreenWidth();
    }

    /**
     * Chooses the decode size for the large bitmap from the temporary bitmap's shape. With no
     * bitmap the target is three screens in each direction. A tall image narrower in ratio than
     * the container is sized to fill the container width. A wide image at or above the container
     * ratio fills the container height. The result is clamped by resize to the render limit, and
     * then by resizeForDraw to the memory budget.
     */
    private DisplayImageOptions getLargeDisplayImageOptions(Bitmap loadedBitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{loadedBitmap}, this, changeQuickRedirect, false, 32434, new Class[]{Bitmap.class});
        if (proxy.isSupported) {
            return (DisplayImageOptions)proxy.result;
        }

        float targetWidth = DeviceUtil.getScreenWidth();
        targetWidth = targetWidth * 3;
        float targetHeight = DeviceUtil.getScreenHeight();
        targetHeight = targetHeight * 3;

        if (loadedBitmap != null) {
            float maxWidth = getContainerMaxWidth();
            float maxHeight = getContainerMaxHight();

            float bitWidth = loadedBitmap.getWidth();
            float bitHeight = loadedBitmap.getHeight();


            float screenRatio = maxWidth / maxHeight;
            float smallBitRatio = bitWidth / bitHeight;

            // E.g. a 1080x2000 container (ratio 0.54) and a 500x2000 bitmap (ratio 0.25, tall)
            // give width 1080 and height 2000*1080/500 = 4320. With a 4096 limit, resize then
            // turns this into 1009x4036.
            if (smallBitRatio < screenRatio && bitHeight > bitWidth) {
                targetHeight = bitHeight * maxWidth / bitWidth;
                targetWidth = maxWidth;
            } else if (smallBitRatio >= screenRatio && bitWidth >= bitHeight) {
                targetWidth = bitWidth * maxHeight / bitHeight;
                targetHeight = maxHeight;

            }
            float[] sizes = resize(targetWidth, targetHeight);
            targetWidth = sizes[0];
            targetHeight = sizes[1];
        }
        float[] sizesForDraw = resizeForDraw(targetWidth, targetHeight);
        targetWidth = sizesForDraw[0];
        targetHeight = sizesForDraw[1];
        return getLargeDisplayImageOptions(new Size((int) (targetWidth), (int) (targetHeight)));


    }

    /**
     * Shrinks the width by 10% per pass, keeping the aspect ratio, until width*height*8 is at most
     * 100 MiB (104857600). E.g. 4000x4000 gives 128000000, and one pass yields 3600x3600 =
     * 103680000, which is under the budget. The 10% step is truncated to an int before it is
     * subtracted.
     */
    private float[] resizeForDraw(float targetWidth, float targetHeight) {

        float heightWidth = targetHeight / targetWidth;

        while (targetWidth * targetHeight * (8.0f) > (100 * 1024 * 1024.0f)) {

            targetWidth -= (int) (targetWidth * 0.1);
            targetHeight = heightWidth * targetWidth;
        }
        float[] result = new float[2];
        result[0] = targetWidth;
        result[1] = targetHeight;
        return result;
    }

    /**
     * Caps each side at the render limit from GalleryUtil, raised to at least 4096. A side above
     * the limit becomes limit-60 and the other side follows the ratio. Width is checked first, so
     * the new height can still exceed the limit and be cut again. E.g. 5000x3000 with limit 4096
     * becomes 4036x2421.6.
     */
    private float[] resize(float targetWidth, float targetHeight) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(targetWidth), new Float(targetHeight)}, this, changeQuickRedirect, false, 32436, new Class[]{Float.TYPE, Float.TYPE});
        if (proxy.isSupported) {
            return (float[])proxy.result;
        }

        float[] result = new float[2];

        int limit = GalleryUtil.getOpenglRenderLimitValue();
        if (limit < 4096) {
            limit = 4096;
        }
        float heightWidth = targetHeight / targetWidth;
        if (targetWidth > limit) {
            targetWidth = limit - 60;
            targetHeight = heightWidth * targetWidth;
        }

        if (targetHeight > limit) {
            targetHeight = limit - 60;
            targetWidth = targetHeight / heightWidth;
        }
        result[0] = targetWidth;
        result[1] = targetHeight;
        return result;
    }

    public int getScreenWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32438, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }

        return DeviceUtil.getScreenWidth();
    }

    public int getScreenHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32439, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }

        return DeviceUtil.getScreenHeight();
    }

    /**
     * Options for the small and temporary loads: RGB_565, disk caching and FIT_CENTER. Unlike the
     * large options, it sets no cacheInMemory flag and no resize size, so the bitmap's natural
     * size later decides the large decode size.
     */
    private DisplayImageOptions getTempDisplayImageOptions() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32437, new Class[0]);
        if (proxy.isSupported) {
            return (DisplayImageOptions)proxy.result;
        }

        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.showImageForEmptyUri(null);
        displayImageOptionsBuilder.showImageOnFail(null);
        displayImageOptionsBuilder.showImageOnLoading(null);
        displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.setStaticImage(true);
        displayImageOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
        displayImageOptionsBuilder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        displayImageOptionsBuilder.setUbtMapData(getImageLoaderUbtMapData());
        displayImageOptionsBuilder.setAvifEnable(true);
        return displayImageOptionsBuilder.build();

    }

    /**
     * Real item count, unlike getCount, which adds the end-tip page or reports Integer.MAX_VALUE
     * when looping.
     */
    public int getRelCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32442, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32441, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        if (arrayList == null) {
            return 0;
        }

        if (isInfiniteLoop) {
            return Integer.MAX_VALUE;
        } else {
            // The extra page sits at index arrayList.size(); instantiateItem builds it with
            // createEndTipsView.
            if (hasEndTips) {
                return arrayList.size() + 1;
            } else {
                return arrayList.size();
            }
        }

    }


    /**
     * Returning POSITION_NONE for the end-tip view makes notifyDataSetChanged destroy and recreate
     * it, so it follows the list end; all other pages use PagerAdapter's default.
     */
    @Override
    public int getItemPosition(Object object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 32449, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        View view = (View) object;
        if (END_TAG.equals(String.valueOf(view.getTag()))) {
            return PagerAdapter.POSITION_NONE;
        }
        return PageViewAdapter.super.getItemPosition(object);
    }

    /**
     * The end-tip page is one third of the pager width, so it appears beside the last item rather
     * than as a full page.
     */
    @Override
    public float getPageWidth(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32448, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (float)proxy.result;
        }
        if (hasEndTips && position == arrayList.size()) {
            return 0.33333334f;
        }
        return super.getPageWidth(position);
    }

    /**
     * instantiateItem returns each root view as its own key object, so a plain equality check
     * identifies the page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, object}, this, changeQuickRedirect, false, 32456, new Class[]{View.class, Object.class});
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        return view.equals(object);
    }

    /**
     * Reads the current alpha of the default background drawable, or 0 when it has none. mutate
     * keeps alpha changes from spreading to other users of the same drawable state. The animations
     * capture this value once and scale it by the animated fraction.
     */
    private int getBgAlpha() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32508, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        int r = 0;
        if (mDefaultBgView.getBackground() != null) {
            r = mDefaultBgView.getBackground().mutate().getAlpha();
        }
        return r;
    }

    /**
     * Called on every animation frame and every drag step; does nothing when the background view
     * has no drawable.
     */
    public void setBgAlpha(int a) {
        if (PatchProxy.proxy(new Object[]{new Integer(a)}, this, changeQuickRedirect, false, 32507, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mDefaultBgView.getBackground() != null) {
            mDefaultBgView.getBackground().mutate().setAlpha(a);
        }
    }

    /**
     * Routes a scanned QR string by its UriUtis type. In-app schemes jump directly. External http
     * links and unrecognised text go through a confirmation dialog. ctrip-ubt strings go to the
     * UBT agent. App links whose path contains the normal-scan segment first get a Base64 JSON of
     * build, version, client id and auth appended as a query.
     */
    private void jumpFromQRcode(String qrCode) {
        if (PatchProxy.proxy(new Object[]{qrCode}, this, changeQuickRedirect, false, 32457, new Class[]{String.class}).isSupported) {
            return;
        }
        UriUtis.UriType uriType = UriUtis.obtainUriTypeFromQrcode(qrCode);

        boolean isNormalScan;
        boolean isAppUri = uriType == UriUtis.UriType.INNER
                || uriType == UriUtis.UriType.INNER_HTTP
                || uriType == UriUtis.UriType.CRN;
        // The string is lower-cased only for the path test; qrCode keeps its case for the jump. A
        // parse failure or a null path is caught and counts as not a normal scan.
        try {
            String path = Uri.parse(qrCode.toLowerCase()).getPath();
            isNormalScan = isAppUri && path.contains("/qr/scan/normal");
        } catch (Exception e) {
            isNormalScan = false;
        }
        if (isNormalScan) {
            JSONObject object = new JSONObject();
            try {
                object.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                object.put("versionCode", AppBridgeUtil.getGrayVersion());
                String versionName = H5Util.getAppVersion(activity);
                object.put("versionName", versionName);
                object.put("cid", ClientID.getClientID());
                object.put("auth", AppBridgeUtil.getUserAuth());

                // The JSON is Base64-encoded with DEFAULT flags and appended after a '?', so the
                // whole encoded block forms the query.
                String basic = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
                qrCode = qrCode + "?" + basic;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        switch (uriType) {
            case INNER:
                //ctrip://
                if (!qrCode.startsWith("ctrip://")) {
                    //base64解析
                    String content = (String) CtripURLUtil.getValueMap(Uri.parse(qrCode)).get("app_open_url");
                    // If the app_open_url value cannot be decoded as UTF-8, the exception is
                    // swallowed and the undecoded qrCode is used for the jump.
                    try {
                        content = new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
                        qrCode = content;
                    } catch (UnsupportedEncodingException e) {
                    }

                }
                UriUtis.jump4SchemeCtrip(qrCode);
                break;
            case INNER_HTTP:
                UriUtis.jump4SchemeHTTP(activity, qrCode);
                break;
            case EXTERNAL_HTTP:
                showJumpDialog(qrCode, "dialog_type_uri");
                break;
            case CRN:
                UriUtis.jump4CRN(activity, qrCode);
                break;
            case ILLEGAL:
                // Illegal codes are still shown to the user as plain text, unless they carry the
                // ctrip-ubt prefix, in which case the UBT agent processes them instead.
                if (qrCode.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(qrCode);
                } else {
                    showJumpDialog(qrCode, "dialog_type_plain");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows nothing when the activity is not a FragmentActivity, because the dialog is shown
     * through its support fragment manager.
     */
    private void showJumpDialog(String qrCode, String type) {
        if (PatchProxy.proxy(new Object[]{qrCode, type}, this, changeQuickRedirect, false, 32458, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        QRScanDialogFragment dialog = new QRScanDialogFragment();
        dialog.setDialogType(type);
        dialog.setQrCode(qrCode);
        if (activity instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Builds, without starting, a set that moves the view's X and Y from 1 to 0 and scales both
     * axes to zero at the same time.
     */
    private AnimatorSet closeAnimalNoPosition(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32459, new Class[]{View.class});
        if (proxy.isSupported) {
            return (AnimatorSet) proxy.result;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, View.X, 1.0f, 0.0f))
                .with(ObjectAnimator.ofFloat(view, View.Y, 1.0f, 0.0f))
                .with(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f))
                .with(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f));
        return animatorSet;
    }

    /**
     * A missing GalleryView, or a null orientation value, counts as portrait.
     */
    private boolean currentIsLandscape() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32494, new Class[0]);
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        return galleryView != null && galleryView.currentIsLandscape() != null && galleryView.currentIsLandscape();
    }

    /**
     * Close animations last 230 ms in portrait and zero in landscape, so a landscape close skips
     * the visible shrink and goes straight to its end handler.
     */
    private int getDismissAnimalTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32493, new Class[0]);
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        return currentIsLandscape() ? 0 : 230;
    }



    /**
     * Records the current page before the end-tip check, so getPrimaryItem also returns the tip
     * view when it is primary. For live items on an UpDownRelativeLayout page, it runs the
     * live-click guide helper on that page's tip view.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 32444, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}).isSupported) {
            return;
        }
        mCurrentView = (View) object;
        if (hasEndTips && position == arrayList.size()) {
            return;
        }

        final ImageItem imageItem = arrayList.get(position);
        if (imageItem.isLive()) {
            if (mCurrentView != null && mCurrentView instanceof UpDownRelativeLayout) {
                final LinearLayout liveClickTipsView = (LinearLayout) mCurrentView.findViewById(R.id.live_click_tips_view);
                if (galleryOption != null && liveClickTipsView != null) {
                    final GalleryGuideUtil helper = new GalleryGuideUtil(galleryOption.buName, liveClickTipsView);
                    helper.tryLiveClickGuide();
                }
            }
        }
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    /**
     * Restyles every cached player for the new orientation. Only the player at mPosition, supplied
     * through setmPosition, logs the switch to landscape.
     */
    public void onOrientationChanged(boolean isLandscape) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLandscape ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32489, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        for (Integer key : ctVideoPlayerMap.keySet()) {
            if (ctVideoPlayerMap.get(key) != null) {
                if (isLandscape) {
                    ctVideoPlayerMap.get(key).showHorizontalScreenStyle();
                } else {
                    ctVideoPlayerMap.get(key).showVerticalScreenStyle();
                }

                if (key == mPosition && isLandscape) {
                    ctVideoPlayerMap.get(key).loglandscape();
                }
            }

        }
    }

    /**
     * Lets the player at this position consume the back press; returns false when no player is
     * cached there.
     */
    public boolean onVideoBackPressd(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32487, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (ctVideoPlayerMap.get(position) != null) {
            return ctVideoPlayerMap.get(position).onBackPressed();
        }
        return false;
    }

    /**
     * Only the player at the given position is paused for background; others are left untouched.
     */
    public void switchToBackgroundPause(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32486, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        for (Integer key : ctVideoPlayerMap.keySet()) {
            if (position == key && ctVideoPlayerMap.get(key) != null) {
                ctVideoPlayerMap.get(key).switchToBackgroundPause(null);
            }
        }

    }

    /**
     * Mirror of switchToBackgroundPause: resumes only the player at the given position.
     */
    public void switchToForegroundPlay(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32485, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        for (Integer key : ctVideoPlayerMap.keySet()) {
            if (position == key && ctVideoPlayerMap.get(key) != null) {
                ctVideoPlayerMap.get(key).switchToForeground(null);
            }
        }
    }

    /**
     * Pauses every cached player without releasing it or removing it from the map, unlike
     * releaseAllPlayers.
     */
    public void parseAllPlayers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32484, new Class[0]).isSupported) {
            return;
        }
        for (Integer key : ctVideoPlayerMap.keySet()) {
            if (ctVideoPlayerMap.get(key) != null) {
                ctVideoPlayerMap.get(key).pause();
            }
        }
    }

    /**
     * Releases each player, then clears both the player map and the bitmap cache, so later lookups
     * by position find nothing until pages are instantiated again.
     */
    public void releaseAllPlayers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32483, new Class[0]).isSupported) {
            return;
        }
        for (Integer key  : ctVideoPlayerMap.keySet()) {
            CTVideoPlayer player = ctVideoPlayerMap.get(key);
            if (player != null) {
                player.release();
            }

        }
        ctVideoPlayerMap.clear();
        mCurrentBitmapMap.clear();
    }

    /**
     * Removes a destroyed page's player entry through the entry iterator, which allows removal
     * during iteration. The player itself is not released here.
     */
    private void onRemoveView(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32482, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (ctVideoPlayerMap.size() == 0) {
            return;
        }

        Iterator<Map.Entry<Integer, CTVideoPlayer>> it = ctVideoPlayerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, CTVideoPlayer> entry = it.next();
            if (entry.getKey() == position) {
                it.remove();
            }
        }

    }

    /**
     * Starts the close of a video or live page. It hides the player surface and shows the
     * animation image with the player's current frame when one is available. It then runs the
     * shrink-to-thumbnail animation, whose end calls dismissViewPager.
     */
    private void finishVideoView(UpDownRelativeLayout mRootView, CTVideoPlayer videoPlayer, ImageView animalImageView,
                                 View imageCoverView, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{mRootView, videoPlayer, animalImageView, imageCoverView, imageItem}, this, changeQuickRedirect, false, 32479, new Class[]{UpDownRelativeLayout.class, CTVideoPlayer.class, ImageView.class, View.class, ImageItem.class}).isSupported) {
            return;
        }
        videoPlayer.showContainer(false);
        animalImageView.setVisibility(View.VISIBLE);

        Bitmap bitmap = videoPlayer.getCurrentBitmap();
        if (bitmap != null) {
            animalImageView.setImageBitmap(bitmap);
        }
        startVideoImageAnimal(false, true, mRootView, animalImageView, imageCoverView, imageItem);
    }

    /**
     * Plays the opening animation only for the first-in page, and only once per adapter.
     * hasAnimalIn is set even when the item has no usable thumbnail rectangle, so a later page
     * cannot take over the entry animation.
     */
    private void initVideoImageAnimal(final UpDownRelativeLayout mRootView, final ImageView animalImageView,
                                      final View imageCoverView, boolean initAnimal, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{mRootView, animalImageView, imageCoverView, new Byte(initAnimal ? (byte) 1 : (byte) 0), imageItem}, this, changeQuickRedirect, false, 32478, new Class[]{UpDownRelativeLayout.class, ImageView.class, View.class, Boolean.TYPE, ImageItem.class}).isSupported) {
            return;
        }
        if (initAnimal && !hasAnimalIn) {
            hasAnimalIn = true;
            ThumbImgPosition thumbImgPosition = imageItem.getThumbImgPosition();
            if (thumbImgPosition == null || thumbImgPosition.relwidght <= 0 || thumbImgPosition.relHeight <= 0) {
                return;
            }
            startVideoImageAnimal(true, true, mRootView, animalImageView, imageCoverView, imageItem);
        }
    }

    /**
     * Interpolates the animation image's FrameLayout margins and size between the thumbnail
     * rectangle (value 0) and the full-width box (value 1). It runs 0 to 1 to open and 1 to 0 to
     * close, and scales the background alpha by the same value.
     */
    private void startVideoImageAnimal(final boolean isShow, final boolean isThumb, final UpDownRelativeLayout mRootView,
                                       final ImageView animalImageView, final View imageCoverView, final ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), new Byte(isThumb ? (byte) 1 : (byte) 0), mRootView, animalImageView, imageCoverView, imageItem}, this, changeQuickRedirect, false, 32480, new Class[]{Boolean.TYPE, Boolean.TYPE, UpDownRelativeLayout.class, ImageView.class, View.class, ImageItem.class}).isSupported) {
            return;
        }
        if (isShow) {
            animalImageView.setVisibility(View.VISIBLE);
            imageCoverView.setVisibility(View.GONE);
        }

        final FrameLayout.LayoutParams finalShowLp;
        finalShowLp = (FrameLayout.LayoutParams) animalImageView.getLayoutParams();

        // The target height is the screen width scaled by the thumbnail's real aspect ratio,
        // capped at the container height. On close without that ratio, it falls back to the shown
        // bitmap's shape and then to half the screen height.
        int finalHeight = getFinalHeight(imageItem);
        if (finalHeight <= 0 && !isShow) {
            finalHeight = getFinalHeight(animalImageView, animalImageView);
            if (finalHeight <= 0) {
                finalHeight = DeviceUtil.getScreenHeight() / 2;
            }
        }

        final ThumbImgPosition thumbImgPosition = imageItem.getThumbImgPosition();

        // The thumbnail's leftY is in window coordinates, so the status bar height is subtracted
        // to get a top margin inside the gallery.
        final int orginalTop =
                (thumbImgPosition == null || galleryOption == null) ? 0 : (thumbImgPosition.leftY - galleryOption.statusBarHeight);
        // E.g. screen width 1080, container height 2000, final height 810, and a 200x150 thumbnail
        // at (40, 500) with a 60 px status bar. The image starts at left 40, top 440, 200x150 and
        // ends at left 0, top (2000-810)/2 = 595, 1080x810. Without a thumbnail, the start box is
        // centred: the current layout size when opening, zero size when closing.
        final int orginalWidth = thumbImgPosition != null ? thumbImgPosition.widght : (isShow ? finalShowLp.width : 0);
        final int totalWidth = (isThumb ? getScreenWidth() : (finalShowLp.width)) - orginalWidth;
        final int orginalHeight = thumbImgPosition != null ? thumbImgPosition.height : (isShow ? finalShowLp.height : 0);
        final int totalHegith = (isThumb ? finalHeight : (finalShowLp.height)) - orginalHeight;
        final int orginalLeft = thumbImgPosition != null ? thumbImgPosition.leftX : ((getScreenWidth() - orginalWidth) / 2);
        final int totalLeft = (isThumb ? 0 : (finalShowLp.leftMargin)) - orginalLeft;
        final int orginalTopMargin = thumbImgPosition != null ? orginalTop : ((getContainerMaxHight() - orginalHeight) / 2);
        final int totalTopMargin = isThumb ? ((getContainerMaxHight() - finalHeight) / 2 - orginalTopMargin) : (finalShowLp.topMargin - orginalTopMargin);

        // DecelerateInterpolator(2) slows the motion strongly toward the end in both directions.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isShow ? 0 : 1, isShow ? 1 : 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
        // Alpha is read once at the start, so a close fades the background from whatever level a
        // drag left it at down to zero.
        final float alphaNow = getBgAlpha();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32553, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                if (animalImageView != null) {
                    float value = (Float) animation.getAnimatedValue();
                    setBgAlpha((int) (alphaNow * value));
                    finalShowLp.leftMargin = (int) (orginalLeft + totalLeft * value);
                    finalShowLp.topMargin = (int) (orginalTopMargin + totalTopMargin * value);
                    finalShowLp.width = (int) (orginalWidth + totalWidth * value);
                    finalShowLp.height = (int) (orginalHeight + totalHegith * value);
                    animalImageView.setLayoutParams(finalShowLp);

                    // In the last fifth of a close onto a known thumbnail, CENTER_CROP makes the
                    // shrinking image fill the thumbnail box instead of fitting inside it.
                    if (value < 0.2 && !isShow && thumbImgPosition != null) {
                        animalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                }

            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32554, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // The gallery is told when a close starts; opening animations do not notify it.
                if (!isShow && galleryView != null) {
                    galleryView.whenAnimalCloseStart();
                }
            }

            public void onAnimationRepeat(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32555, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // A finished close logs a slipdown turn and dismisses the pager. A finished open
                // shows the cover container and hides the animation image 10 ms later, after the
                // cover is visible. Dragging is enabled only if the animation image had a
                // drawable.
                if (!isShow) {
                    galleryView.turnLog("slipdown", imageItem);
                    dismissViewPager();
                } else {
                    imageCoverView.setVisibility(View.VISIBLE);
                    imageCoverView.postDelayed(new Runnable() {

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32557, new Class[0]).isSupported) {
                                return;
                            }
                            animalImageView.setVisibility(View.GONE);
                        }
                    }, 10);
                    if (animalImageView.getDrawable() != null) {
                        setCanMove(mRootView, true);
                    }
                }
            }

            // Cancellation is handled exactly like a normal end, so a cancelled close still logs
            // and dismisses the pager.
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32556, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                if (!isShow) {
                    galleryView.turnLog("slipdown", imageItem);
                    dismissViewPager();
                } else {
                    imageCoverView.setVisibility(View.VISIBLE);
                    imageCoverView.postDelayed(new Runnable() {

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32558, new Class[0]).isSupported) {
                                return;
                            }
                            animalImageView.setVisibility(View.GONE);
                        }
                    }, 10);
                    if (animalImageView.getDrawable() != null) {
                        setCanMove(mRootView, true);
                    }
                }
            }
        });

        valueAnimator.setDuration(isShow ? 300 : getDismissAnimalTime()).start();
    }

    /**
     * Null items are ignored; removing an item that was never cached has no effect.
     */
    private void removeFromCurrentBitmapMap(ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32505, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        if (imageItem != null) {
            mCurrentBitmapMap.remove(imageItem);
        }
    }

    /**
     * Configures the item's player model before setPlayerParams. It sets gallery business info, an
     * optional event listener, describe style, log extras, basic-only controls, the remembered
     * mute state and media metadata. It then wires cover, head and praise callbacks back to the
     * gallery.
     */
    private void initVideoParam(final ImageItem imageItem, final CTVideoPlayer ctVideoPlayer,
                                final int position, CTVideoPlayerEvent ctVideoPlayerEvent) {
        if (PatchProxy.proxy(new Object[]{imageItem, ctVideoPlayer, new Integer(position), ctVideoPlayerEvent}, this, changeQuickRedirect, false, 32477, new Class[]{ImageItem.class, CTVideoPlayer.class, Integer.TYPE, CTVideoPlayerEvent.class}).isSupported) {
            return;
        }
        ctVideoPlayer.setIsLandscapeOrientation(galleryView.currentIsLandscape());
        VideoBusinessInfo info = new VideoBusinessInfo();
        info.isFromGallery = true;
        info.showPageNumTxt = (galleryOption == null || !galleryOption.hideIndexIndicator);
        info.showLoadingTxt = true;
        info.showCloseIconIfVertical = true;
        info.userInformation = imageItem.userInformation;
        info.ipInfo = imageItem.videoPlayerModelParams != null ? imageItem.videoPlayerModelParams.ipInfo : null;
        // ipInfo and downloadUrl fall back to the model's existing business info. Any exception
        // there, such as a null model or null info, is swallowed and leaves the field as it was.
        if (TextUtils.isEmpty(info.ipInfo)) {
            try {
                info.ipInfo = imageItem.videoPlayerModel.getVideoBusinessInfo().ipInfo;
            } catch (Exception e) {
            }
        }
        try {
            info.downloadUrl = imageItem.videoPlayerModel.getVideoBusinessInfo().downloadUrl;
        } catch (Exception ignored) {
        }

        // These calls write to the builder held by the item's model, which setPlayerParams then
        // passes to the player.
        imageItem.videoPlayerModel.mBuilder.setVideoBusinessInfo(info);
        imageItem.videoPlayerModel.mBuilder.setOpenSystemVolumeListener(true);
        // 注意：以下均是可选配置参数
        if (ctVideoPlayerEvent != null) {
            imageItem.videoPlayerModel.mBuilder.setCtVideoPlayerEvent(ctVideoPlayerEvent);
        }
        if (galleryOption != null) {
            imageItem.videoPlayerModel.mBuilder.setDescribeStyle(galleryOption.describeStyle);
            imageItem.videoPlayerModel.mBuilder.setLogExtra(galleryOption.logExtra);
        }
        // ONLY_BASIC_VIDEO switches controls to the basic style and marks mute as
        // custom-controlled.
        if (this.galleryOption.elementStyle == Gallery.ElementStyle.ONLY_BASIC_VIDEO) {
            imageItem.videoPlayerModel.mBuilder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.ONLY_BASE_VIDEO);
            imageItem.videoPlayerModel.mBuilder.setIsCustomMute(true);
        }
        // isMute stays null until a mute change is seen, so the first page keeps the model's own
        // mute default.
        if (isMute != null) {
            imageItem.videoPlayerModel.mBuilder.setIsMute(isMute);
        }
        // Metadata is set only for videos with non-negative sizes. A top offset of 0 from
        // getTopOffestPercentage means no rule matched, and no offset is set.
        if (imageItem.mediaWidth >= 0 && imageItem.mediaHeight >= 0 && imageItem.isVideo()) {
            VideoMetadata videoMetadata = new VideoMetadata();
            videoMetadata.setWidth(imageItem.mediaWidth);
            videoMetadata.setHeight(imageItem.mediaHeight);
            double topOffestPercentage = getTopOffestPercentage(imageItem);
            if (topOffestPercentage != 0) {
                videoMetadata.setTopOffestPercentage(topOffestPercentage);
            }
            imageItem.videoPlayerModel.mBuilder.setVideoMetadata(videoMetadata);
        }

        // The loaded cover frame counts as the page's bitmap: it feeds the near-page cache and the
        // custom background, as a loaded image does on an image page.
        ctVideoPlayer.setCoverLoadListener(new OnVideoPlayerCoverLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 32549, new Class[]{Bitmap.class}).isSupported) {
                    return;
                }
                onImageImageLoadSuccessFroCallback(position, imageItem, bitmap);
                if (customBgAdapter != null) {
                    customBgAdapter.onImageLoadSuccess(ctVideoPlayer.getCustomBgView(), bitmap, position, imageItem);
                }

            }

            @Override
            public void onLoadFailed() {

            }
        });
        ctVideoPlayer.setPlayerParams(imageItem.videoPlayerModel);
        ctVideoPlayer.setBgTransparent();
        ctVideoPlayer.setBusinessOnClickHeadInfoListener(new GalleryHeadUserInfoView.OnClickHeadUserInfoListener() {
            @Override
            public void onClickUserHead() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32550, new Class[0]).isSupported) {
                    return;
                }
                galleryView.onClickUserHeadCallback();
            }

            @Override
            public void onClickAttention() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32551, new Class[0]).isSupported) {
                    return;
                }
                galleryView.onClickAttentionCallback();
            }
        });
        ctVideoPlayer.setBusinessOnClickPraiseListener(new GalleryPraiseView.OnClickPraiseListener() {
            @Override
            public String onPraiseClick(boolean isPraise) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isPraise ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32552, new Class[]{boolean.class});
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return galleryView.onClickPraiseCallback(isPraise);
            }
        });
    }

    /**
     * Fires onCurrentImageCoverLoadSuccess at most once per selected page.
     * mThisPostionHasCallbackBitmap is reset on selection, so the call comes from whichever
     * happens last with a cached bitmap present: the selection or the load.
     */
    private void doCallbackCurrentBitmap(ImageItem imageItem, int position) {
        if (PatchProxy.proxy(new Object[]{imageItem, new Integer(position)}, this, changeQuickRedirect, false, 32446, new Class[]{ImageItem.class, Integer.TYPE}).isSupported) {
            return;
        }

        Bitmap bitmap = getBitmapByImageItem(imageItem);
        if (bitmap != null && mGalleryCustomBgAdapter != null && !mThisPostionHasCallbackBitmap) {
            mThisPostionHasCallbackBitmap = true;
            mGalleryCustomBgAdapter.onCurrentImageCoverLoadSuccess(bitmap, position, imageItem);
        }
    }

    /**
     * Height of the full-width image from the thumbnail's real size:
     * screenWidth*relHeight/relwidght, capped at the container height. E.g. a 1080 screen with a
     * 4:3 real size gives 1080*3/4 = 810. Returns 0 when either real side is 0.
     */
    private int getFinalHeight(ImageItem imageItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32472, new Class[]{ImageItem.class});
        if (proxy.isSupported) {
            return (int)proxy.result;
        }

        if (imageItem == null || imageItem.getThumbImgPosition() == null || imageItem.getThumbImgPosition().relHeight == 0
                || imageItem.getThumbImgPosition().relwidght == 0) {

            return 0;
        }

        int height = (int) ((getScreenWidth() * 1f) * imageItem.getThumbImgPosition().relHeight / imageItem.getThumbImgPosition().relwidght);
        height = height > getContainerMaxHight() ? getContainerMaxHight() : height;
        return height;
    }

    /**
     * Same calculation from the placeholder's bitmap, or from the photo view's bitmap when the
     * placeholder reports no height. A null or non-bitmap drawable throws and is caught, leaving
     * 0, which callers replace with half the screen height.
     */
    private int getFinalHeight(ImageView photoView, ImageView smallImage) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{photoView, smallImage}, this, changeQuickRedirect, false, 32473, new Class[]{ImageView.class, ImageView.class});
        if (proxy.isSupported) {
            return (int)proxy.result;
        }

        int finalHeight = 0;
        try {
            Bitmap bitmap, smallBitmap;
            int height = 0;
            int width = 0;
            smallBitmap = ((BitmapDrawable) smallImage.getDrawable()).getBitmap();
            if (smallBitmap != null) {
                height = smallBitmap.getHeight();
                width = smallBitmap.getWidth();
            }

            if (height <= 0) {
                bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                if (bitmap != null) {
                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                }
            }
            finalHeight = (int) ((float) getScreenWidth() * height / width);
            if (finalHeight > getContainerMaxHight()) {
                return getContainerMaxHight();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalHeight;
    }

    /**
     * Left padding is 15 dp minus the pager's page margin, floored at 0, so the tip text sits
     * about 15 dp from the previous page. The END_TAG tag lets getItemPosition recognise this
     * view.
     */
    private View createEndTipsView(ViewGroup container) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 32454, new Class[]{ViewGroup.class});
        if (proxy.isSupported) {
            return (View)proxy.result;
        }
        View endTipView = inflater.inflate(R.layout.common_item_pager_image_endtips_layout, container, false);
        TextView endTipsTextView = (TextView) endTipView.findViewById(R.id.end_tips_tv);
        int minPadding = DeviceUtil.getPixelFromDip(15) - GalleryView.PAGER_MARGIN;
        int leftPadding = minPadding < 0 ? 0 : minPadding;
        endTipView.setPadding(leftPadding, 0, 0, 0);
        endTipsTextView.setText(galleryOption.scrollRightTips);
        endTipView.setTag(END_TAG);
        return endTipView;
    }

    /**
     * Builds the view for a position: the end-tip page at index arrayList.size(), a video or live
     * layout for those item types, or an image page otherwise. Each view is inserted at index 0 of
     * the container and returned as its own key object.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 32450, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxy.isSupported) {
            return proxy.result;
        }
        if (position == arrayList.size() && hasEndTips) {
            View endTipView = createEndTipsView(container);
            container.addView(endTipView, 0);
            return endTipView;
        }

        // Only the page matching firstInPosition may run the opening animation, and hasAnimalIn
        // further limits it to one run.
        final boolean initAnimal = firstInPosition == position;
        final ImageItem imageItem = arrayList.get(getPosition(position));
        if (imageItem.isVideo()) {
            UpDownRelativeLayout mRootView = (UpDownRelativeLayout) inflater.inflate(R.layout.common_item_pager_video,
                    container, false);
            setVideoView(position, imageItem, mRootView, initAnimal);
            container.addView(mRootView, 0);
            return mRootView;
        } else if (imageItem.isLive()) {
            UpDownRelativeLayout mRootView = (UpDownRelativeLayout) inflater.inflate(R.layout.common_item_pager_video,
                    container, false);
            setLiveView(position, imageItem, mRootView, initAnimal);
            container.addView(mRootView, 0);
            return mRootView;
        } else {
            final UpDownRelativeLayout mRootView = (UpDownRelativeLayout) inflater.inflate(R.layout.common_item_pager_image_pure, container,
                    false);
            // The item is stored as the view tag so onOriginDownloadFinish can find this page
            // among the pager's children.
            mRootView.setTag(imageItem);
            final View vrIconView = mRootView.findViewById(R.id.image_item_vr_icon);
            final View loadErrorView = mRootView.findViewById(R.id.load_error_view);
            final View reloadBtn = mRootView.findViewById(R.id.image_reload_btn);
            final ProgressBar progressBar = (ProgressBar) mRootView.findViewById(R.id.loading);
            final PhotoView photoView = (PhotoView) mRootView.findViewById(R.id.image);
            final ImageView secondImage = (ImageView) mRootView.findViewById(R.id.second_image);

            LogUtil.d("gallery_log", "position = " + getPosition(position) + ", url = " + imageItem.largeUrl);

            // The photo view gets a fully transparent background, so the custom background
            // container behind it stays visible around the image.
            photoView.setBackgroundColor(Color.parseColor("#00000000"));
            showVRIcon(vrIconView, imageItem);

            ViewGroup customBgContainer = (FrameLayout) mRootView.findViewById(R.id.image_bg_container);
            View customBgView = null;
            // A custom background view from the adapter fills its container with match-parent
            // size. It is later passed to onImageLoadSuccess together with the loaded bitmap.
            if (customBgAdapter != null) {
                customBgView = customBgAdapter.onCreateView(position, imageItem);
                if (customBgView != null) {
                    customBgContainer.addView(customBgView, -1, -1);
                }
            }
            final View finalCustomBgView = customBgView;
            initView(mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, initAnimal, position, customBgView);

            // Tapping the error view closes the gallery. The reload button instead restarts the
            // whole load chain from the small image, with the same custom background view.
            loadErrorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32526, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    dismissViewPager();
                }
            });
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32545, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    loadImage(mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, position, finalCustomBgView);
                }
            });
            // Both image views get the same vertical offset rule, so the placeholder and the final
            // image line up.
            imageOffestTop(photoView, secondImage, imageItem);
            container.addView(mRootView, 0);
            return mRootView;
        }
    }

    /**
     * Returns the offset of the first legal rule whose width-to-height range contains the item's
     * ratio, or 0. E.g. 1600x900 gives 1.78, which matches a rule covering 1.5 to 2.0. Rules are
     * checked in list order, so earlier overlapping rules win.
     */
    private double getTopOffestPercentage(ImageItem imageItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32452, new Class[]{ImageItem.class});
        if (proxy.isSupported) {
            return (double)proxy.result;
        }
        if (imageItem.mediaWidth >= 0 && imageItem.mediaHeight >= 0 && galleryOption.mediaTranslationYRuleList != null) {
            double widthHeightRatio = 1D * imageItem.mediaWidth / imageItem.mediaHeight;
            for (MediaOffestRuleModel ruleModel : galleryOption.mediaTranslationYRuleList) {
                if (ruleModel.isLegal() && widthHeightRatio >= ruleModel.minWidthHeightRatio && widthHeightRatio <= ruleModel.maxWidthHeightRatio) {
                    return ruleModel.topOffestPercentage;
                }

            }

        }
        return 0;
    }

    /**
     * Shifts both image views up by that fraction of the gallery height; e.g. 0.1 of 2000 px gives
     * a translationY of -200.
     */
    private void imageOffestTop(final PhotoView photoView, ImageView smallImage, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{photoView, smallImage, imageItem}, this, changeQuickRedirect, false, 32451, new Class[]{PhotoView.class, ImageView.class, ImageItem.class}).isSupported) {
            return;
        }

        double topOffestPercentage = getTopOffestPercentage(imageItem);
        if (topOffestPercentage != 0) {
            float translationY =  -(int)(galleryView.getHeight() * topOffestPercentage);
            smallImage.setTranslationY(translationY);
            photoView.setTranslationY(translationY);
        }

    }

    /**
     * First large-image stage. It decodes largeUrl with the temporary options and reports the
     * result as the page bitmap. It can also hand the bitmap to the custom background, and it then
     * starts loadRelLargeBitmap, sized from this bitmap. A failure logs and shows the error view.
     */
    final void loadTempLargeBitmap(final UpDownRelativeLayout mRootView, final PhotoView photoView, final ImageView secondImage,
                                   final ProgressBar progressBar, final View loadErroView, final ImageItem imageItem,
                                   final long startLoadTime, final int position, final View customBgView, final boolean needCallbak) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, new Long(startLoadTime), new Integer(position), customBgView, new Byte(needCallbak ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32463, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class, Long.TYPE, Integer.TYPE, View.class, Boolean.TYPE}).isSupported) {
            return;
        }
        final String loadImageUrl = imageItem.largeUrl;
        DataSource<CloseableReference<CloseableImage>> dataSource = CtripImageLoader.getInstance().loadBitmapDataSource(loadImageUrl, getTempDisplayImageOptions(), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 32572, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                    return;
                }
                mImageLoaderManager.removeDataSource(loadImageUrl);
                // Failures here are logged as non-barcode with the item's small URL, so they also
                // reach the gallery's detail failure log.
                logLoadImageResult(false, imageItem.largeUrl, failReason != null ? failReason.getMessage() : "", false, imageItem.smallUrl, null, startLoadTime);
                onLoadLargeFailed(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem);
            }

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, final Bitmap tempBitmap) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, tempBitmap}, this, changeQuickRedirect, false, 32573, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                    return;
                }
                onImageImageLoadSuccessFroCallback(position, imageItem, tempBitmap);

                mImageLoaderManager.removeDataSource(loadImageUrl);
                if (needCallbak && customBgAdapter != null) {
                    customBgAdapter.onImageLoadSuccess(customBgView, tempBitmap, position, imageItem);
                }

                // The second decode is started on the UI thread. The temporary bitmap decides its
                // target size through getLargeDisplayImageOptions.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32574, new Class[0]).isSupported) {
                            return;
                        }
                        loadRelLargeBitmap(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, tempBitmap, startLoadTime);
                    }
                });
            }
        });
        // The source is registered after the call returns, under the same URL that the callbacks
        // use to remove it.
        mImageLoaderManager.addDataSource(loadImageUrl, dataSource);
    }

    /**
     * Second large stage: reloads the same largeUrl with ARGB_8888 options sized from the
     * temporary bitmap. Success is logged, shown through onLoadLargeComplete and followed by an
     * attempt at the origin file; failure shows the error view.
     */
    private void loadRelLargeBitmap(final UpDownRelativeLayout mRootView, final PhotoView photoView, final ImageView secondImage,
                                    final ProgressBar progressBar, final View loadErroView, final ImageItem imageItem,
                                    Bitmap tempBitmap, final long startLoadTime) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, tempBitmap, new Long(startLoadTime)}, this, changeQuickRedirect, false, 32465, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class, Bitmap.class, Long.TYPE}).isSupported) {
            return;
        }
        final String loadImageUrl = imageItem.largeUrl;

        DataSource<CloseableReference<CloseableImage>> dataSource = CtripImageLoader.getInstance().loadBitmapDataSource(loadImageUrl, getLargeDisplayImageOptions(tempBitmap), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 32527, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                    return;
                }
                mImageLoaderManager.removeDataSource(loadImageUrl);
                logLoadImageResult(false, loadImageUrl, failReason != null ? failReason.getMessage() : "", false, imageItem.smallUrl, null, startLoadTime);
                onLoadLargeFailed(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem);
            }

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedBitmap) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, loadedBitmap}, this, changeQuickRedirect, false, 32528, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                    return;
                }
                mImageLoaderManager.removeDataSource(loadImageUrl);
                logLoadImageResult(true, loadImageUrl, "", false, imageItem.smallUrl, null, startLoadTime);

                onLoadLargeComplete(loadedBitmap, mRootView, photoView, secondImage, progressBar, loadErroView, imageItem);
                loadRelOriginBitmap(photoView, imageItem);
            }

        });
        mImageLoaderManager.addDataSource(loadImageUrl, dataSource);
    }

    /**
     * Loads the origin image only when the manager exists, the item has an originUrl and the
     * manager reports a local path for it. The request still uses originUrl, with resize options
     * of the screen size, and replaces the photo view's bitmap. Failures are only logged.
     */
    private void loadRelOriginBitmap(final PhotoView photoView, final ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{photoView, imageItem}, this, changeQuickRedirect, false, 32464, new Class[]{PhotoView.class, ImageItem.class}).isSupported) {
            return;
        }
        if (originImageDownloadManager == null) {
            return;
        }
        if (TextUtils.isEmpty(imageItem.originUrl)) {
            return;
        }
        String localPath = originImageDownloadManager.getOriginImageLocalPath(imageItem.originUrl);
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        Size screenSize = new Size(getScreenWidth(), getScreenHeight());
        final String loadImageUrl = imageItem.originUrl;

        DataSource<CloseableReference<CloseableImage>> dataSource = CtripImageLoader.getInstance().loadBitmapDataSource(loadImageUrl, getLargeDisplayImageOptions(screenSize), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 32575, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                    return;
                }
                mImageLoaderManager.removeDataSource(loadImageUrl);
                LogUtil.d("load origin image path:" + imageUri);
                if (failReason != null) {
                    LogUtil.d("load origin image error:" + failReason.getMessage());
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedBitmap) {
                if (PatchProxy.proxy(new Object[]{imageUri, view, loadedBitmap}, this, changeQuickRedirect, false, 32576, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                    return;
                }
                mImageLoaderManager.removeDataSource(loadImageUrl);
                photoView.setImageBitmap(loadedBitmap);
            }
        });
        mImageLoaderManager.addDataSource(loadImageUrl, dataSource);
    }

    /**
     * Caches bitmaps only for the selected page and its two neighbours; e.g. with current page 4,
     * pages 3 to 5 are accepted. Before any selection (mCurrentPosition -1), every page is cached.
     * The selected page also triggers the cover callback.
     */
    final void onImageImageLoadSuccessFroCallback(int position, ImageItem imageItem, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), imageItem, bitmap}, this, changeQuickRedirect, false, 32445, new Class[]{Integer.TYPE, ImageItem.class, Bitmap.class}).isSupported) {
            return;
        }
        if (mCurrentPosition != -1) {
            if (position < mCurrentPosition - 1 || position > mCurrentPosition + 1) {
                return;
            }
        }
        addToCurrentBitmapMap(imageItem, bitmap);
        if (position == mCurrentPosition) {
            doCallbackCurrentBitmap(imageItem, position);
        }
    }

    /**
     * Marks the photo view BIG so a late small-image result cannot overwrite it, and sets the
     * bitmap on both views while the photo view is invisible. A zero-delay post then shows the
     * photo view and hides the progress, placeholder and error views. The same post also enables
     * dragging and long-press and sets the zoom limits.
     */
    final void onLoadLargeComplete(final Bitmap loadedImage, final UpDownRelativeLayout mRootView, final PhotoView photoView,
                                   final ImageView secondImage, final ProgressBar progressBar, final View loadErroView,
                                   ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{loadedImage, mRootView, photoView, secondImage, progressBar, loadErroView, imageItem}, this, changeQuickRedirect, false, 32467, new Class[]{Bitmap.class, UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class}).isSupported) {
            return;
        }
        photoView.setTag(R.id.load_image_type, BIG_IMAGE_TAG);
        photoView.setVisibility(View.INVISIBLE);
        final String largeUrl = imageItem.largeUrl;
        // For .png URLs the placeholder gets GalleryUtil.convertBitmap of the image, while the
        // photo view keeps the original bitmap.
        secondImage.setImageBitmap(largeUrl != null && largeUrl.toLowerCase().endsWith(".png")
                ? GalleryUtil.convertBitmap(loadedImage) : loadedImage);
        photoView.setImageBitmap(loadedImage);
        // Posting with zero delay runs the visibility swap after the current message, once the
        // photo view already holds the new bitmap.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32529, new Class[0]).isSupported) {
                    return;
                }
                photoView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                secondImage.setVisibility(View.GONE);
                loadErroView.setVisibility(View.GONE);
                setCanMove(mRootView, true);
                setOnLongClickListener(photoView, loadedImage);
                mRootView.setPhotoView(photoView);
                setImageScale(loadedImage, photoView);
            }
        }, 0L);
    }

    /**
     * Clears both views, tags ERRO and turns off the root's move handling. The error view's own
     * tap handler dismisses the gallery.
     */
    private void onLoadLargeFailed(UpDownRelativeLayout mRootView, PhotoView photoView, ImageView secondImage,
                                   ProgressBar progressBar, View loadErroView, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErroView, imageItem}, this, changeQuickRedirect, false, 32466, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class}).isSupported) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        secondImage.setImageBitmap(null);
        photoView.setImageBitmap(null);
        photoView.setImageDrawable(null);
        secondImage.setImageDrawable(null);
        photoView.setTag(R.id.load_image_type, ERRO_IMAGE_TAG);
        loadErroView.setVisibility(View.VISIBLE);
        setCanMove(mRootView, false);
    }

    /**
     * Keeps the first bitmap stored for an item. Later stages, such as the large bitmap after the
     * small one, do not replace it.
     */
    private void addToCurrentBitmapMap(ImageItem imageItem, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{imageItem, bitmap}, this, changeQuickRedirect, false, 32504, new Class[]{ImageItem.class, Bitmap.class}).isSupported) {
            return;
        }
        if (imageItem != null && bitmap != null && mCurrentBitmapMap.get(imageItem) == null) {
            mCurrentBitmapMap.put(imageItem, bitmap);
        }

    }

    private Bitmap getBitmapByImageItem(ImageItem imageItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32506, new Class[]{ImageItem.class});
        if (proxy.isSupported) {
            return (Bitmap)proxy.result;
        }
        return mCurrentBitmapMap.get(imageItem);
    }

    /**
     * Starts a page load; the small URL is always requested. In the SR case (non-empty smallUrl
     * and mConfigSupport), the small image is final and the large chain starts only if the small
     * load fails or returns null. Otherwise the large chain starts at once in parallel, and the
     * small result is only a placeholder until BIG is tagged.
     */
    private void loadImage(final UpDownRelativeLayout mRootView, final PhotoView photoView, final ImageView secondImage,
                           final ProgressBar progressBar, final View loadErroView,
                           final ImageItem imageItem, final int position, final View customBgView) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, new Integer(position), customBgView}, this, changeQuickRedirect, false, 32462, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loadErroView.setVisibility(View.GONE);

        final boolean needLoadLargeBitmap = !(StringUtil.isNotEmpty(imageItem.smallUrl) && mConfigSupport); //是否需要加载大图
        final long startLoadTime = System.currentTimeMillis();
        // Dragging stays off until a final bitmap arrives and the load callbacks enable it.
        mRootView.setmCanMove(false);

        final String loadImageUrl = imageItem.smallUrl;
        DataSource<CloseableReference<CloseableImage>> dataSource = CtripImageLoader.getInstance().loadBitmapDataSource(loadImageUrl, getTempDisplayImageOptions(), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                mImageLoaderManager.removeDataSource(loadImageUrl);
                // Falls back to the large chain only in the SR case; in the other case that chain
                // is already running.
                if (!needLoadLargeBitmap) {
                    loadTempLargeBitmap(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, startLoadTime, position, customBgView, true);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap tempLargeBitmap) {
                mImageLoaderManager.removeDataSource(loadImageUrl);
                if (tempLargeBitmap == null) {
                    if (!needLoadLargeBitmap) {
                        loadTempLargeBitmap(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem, startLoadTime, position, customBgView, true);
                    }
                    return;
                }
                onImageImageLoadSuccessFroCallback(position, imageItem, tempLargeBitmap);

                // Small-image success is logged with the small URL in both URL fields and the
                // bitmap's size.
                logLoadImageResult(true, loadImageUrl, "", false, loadImageUrl, tempLargeBitmap, startLoadTime);

                // 大图已展示时不再覆盖
                if (BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))) {
                    return;
                }
                final String largeUrl = imageItem.largeUrl;

                if (largeUrl != null && largeUrl.toLowerCase().endsWith(".png")) {
                    secondImage.setImageBitmap(GalleryUtil.convertBitmap(tempLargeBitmap));
                } else {
                    secondImage.setImageBitmap(tempLargeBitmap);
                }

                photoView.setImageBitmap(tempLargeBitmap);

                photoView.setTag(R.id.load_image_type, SMALL_IMAGE_TAG);
                loadErroView.setVisibility(View.GONE);

                if (!needLoadLargeBitmap) { // 小图即为最终展示的图片
                    progressBar.setVisibility(View.GONE);
                    setCanMove(mRootView, true);
                    setOnLongClickListener(photoView, tempLargeBitmap);
                    mRootView.setPhotoView(photoView);
                    setImageScale(tempLargeBitmap, photoView);

                    // The custom background is notified here only in the SR case; otherwise
                    // loadTempLargeBitmap notifies it with the temporary large bitmap.
                    if (customBgAdapter != null) {
                        customBgAdapter.onImageLoadSuccess(customBgView, tempLargeBitmap, position, imageItem);
                    }
                }
            }
        });

        mImageLoaderManager.addDataSource(loadImageUrl, dataSource);


        if (needLoadLargeBitmap) {
            loadTempLargeBitmap(mRootView, photoView, secondImage, progressBar, loadErroView, imageItem,
                    startLoadTime, position, customBgView, true);
        }
    }

    /**
     * Builds one trace map on top of the gallery's log map. It adds a success flag, URLs, reason,
     * flags, the optional small bitmap size and elapsed seconds, e.g. 1500 ms since start gives
     * 1.5. Successes and non-barcode failures also go to the gallery detail logs; every call sends
     * o_gallery_load_image.
     */
    final void logLoadImageResult(boolean success, String url, String reason, boolean isBarcode, String smallUrl, Bitmap bitmap,
                                  long startLoadTime) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), url, reason, new Byte(isBarcode ? (byte) 1 : (byte) 0), smallUrl, bitmap, new Long(startLoadTime)}, this, changeQuickRedirect, false, 32474, new Class[]{Boolean.TYPE, String.class, String.class, Boolean.TYPE, String.class, Bitmap.class, Long.TYPE}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (galleryView != null) {
            map.putAll(galleryView.getLogMap());
        }
        map.put("isSuccess", success ? "1" : "0");
        map.put("url", url);
        map.put("smallurl", smallUrl);
        map.put("reason", reason);
        map.put("isView", "1");
        map.put("isbarcode", isBarcode ? "1" : "0");
        map.put("isConfigSupport", mConfigSupport ? "1" : "0");
        if (bitmap != null) {
            map.put("smallBitmapWidth", bitmap.getWidth());
            map.put("smallBitmapHeight", bitmap.getHeight());
        }
        if (startLoadTime > 0) {
            float duretime = (System.currentTimeMillis() - startLoadTime) / 1000.0f;
            map.put("loadingTime", duretime);
        }
        if (success) {
            GalleryLogUtil.galleryDetailLogLoadSuccess(map);
        } else if (!isBarcode) {
            GalleryLogUtil.galleryDetailLogLoadFail(map);
        }
        UBTLogUtil.logTrace("o_gallery_load_image", map);
    }


    /**
     * Starts the load first, so bitmaps can arrive during the opening animation. The animation
     * then runs once, for the first-in page, when its thumbnail has a positive real size.
     */
    private void initAnimal(final UpDownRelativeLayout mRootView,
                            final PhotoView photoView,
                            final ImageView secondImage,
                            final ProgressBar progressBar, View loadErrorView, ImageItem imageItem, boolean initAnimal,
                            int position, View customBgView) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, new Byte(initAnimal ? (byte) 1 : (byte) 0), new Integer(position), customBgView}, this, changeQuickRedirect, false, 32461, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class, Boolean.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        loadImage(mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, position, customBgView);
        if (initAnimal && !hasAnimalIn) {
            hasAnimalIn = true;
            ThumbImgPosition thumbImgPosition = imageItem.getThumbImgPosition();
            if (thumbImgPosition == null || thumbImgPosition.relwidght <= 0 || thumbImgPosition.relHeight <= 0) {
                return;
            }
            startThumbAnim(true, true, mRootView, photoView, secondImage, progressBar, imageItem);
        }
    }


    private void setCanMove(UpDownRelativeLayout mRootView, boolean canMove) {
        if (PatchProxy.proxy(new Object[]{mRootView, new Byte(canMove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32471, new Class[]{UpDownRelativeLayout.class, Boolean.TYPE}).isSupported) {
            return;
        }
        mRootView.setmCanMove(canMove);

    }

    /**
     * Image-page version of the open and close animation. With isThumb it animates the placeholder
     * and hides the photo view at the start; otherwise it animates the photo view's own params. A
     * close also hides the gallery's surrounding views, the progress bar and the VR icon. After an
     * open, the photo view comes back here only if BIG is already tagged; otherwise the load
     * callbacks swap it in.
     */
    private void startThumbAnim(final boolean isShow, final boolean isThumb, final UpDownRelativeLayout mRootView,
                                final PhotoView photoView, final ImageView secondImage,
                                final ProgressBar progressBar, final ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), new Byte(isThumb ? (byte) 1 : (byte) 0), mRootView, photoView, secondImage, progressBar, imageItem}, this, changeQuickRedirect, false, 32469, new Class[]{Boolean.TYPE, Boolean.TYPE, UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, ImageItem.class

        }).isSupported) {
            return;
        }

        final RelativeLayout.LayoutParams photoViewLp = (RelativeLayout.LayoutParams) photoView.getLayoutParams();

        // Each frame mutates the params object taken from the animated view and reapplies it, so
        // the view's layout ends at the last interpolated box.
        final RelativeLayout.LayoutParams finalShowLp = isThumb
                ? (RelativeLayout.LayoutParams) secondImage.getLayoutParams() : photoViewLp;

        int finalHeight = getFinalHeight(imageItem);
        if (finalHeight <= 0 && !isShow) {
            finalHeight = getFinalHeight(photoView, secondImage);

            if (finalHeight <= 0) {
                finalHeight = DeviceUtil.getScreenHeight() / 2;
            }
        }

        final ThumbImgPosition thumbImgPosition = imageItem.getThumbImgPosition();

        final int orginalTop =
                (thumbImgPosition == null || galleryOption == null) ? 0 : (thumbImgPosition.leftY - galleryOption.statusBarHeight);
        final int orginalWidth = thumbImgPosition != null ? thumbImgPosition.widght : (isShow ? finalShowLp.width : 0);
        final int totalWidth = (isThumb ? getScreenWidth() : (finalShowLp.width)) - orginalWidth;
        final int orginalHeight = thumbImgPosition != null ? thumbImgPosition.height : (isShow ? finalShowLp.height : 0);
        final int totalHegith = (isThumb ? finalHeight : (finalShowLp.height)) - orginalHeight;
        final int orginalLeft = thumbImgPosition != null ? thumbImgPosition.leftX : ((getScreenWidth() - orginalWidth) / 2);
        final int totalLeft = (isThumb ? 0 : (finalShowLp.leftMargin)) - orginalLeft;
        final int orginalTopMargin = thumbImgPosition != null ? orginalTop : ((getContainerMaxHight() - orginalHeight) / 2);
        final int totalTopMargin = isThumb ? ((getContainerMaxHight() - finalHeight) / 2 - orginalTopMargin) : (finalShowLp.topMargin - orginalTopMargin);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isShow ? 0 : 1, isShow ? 1 : 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
        final float alphaNow = getBgAlpha();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32531, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                if (secondImage != null && photoView != null) {
                    float value = (Float) animation.getAnimatedValue();
                    setBgAlpha((int) (alphaNow * value));
                    finalShowLp.leftMargin = (int) (orginalLeft + totalLeft * value);
                    finalShowLp.topMargin = (int) (orginalTopMargin + totalTopMargin * value);
                    finalShowLp.width = (int) (orginalWidth + totalWidth * value);
                    finalShowLp.height = (int) (orginalHeight + totalHegith * value);
                    if (isThumb) {
                        secondImage.setLayoutParams(finalShowLp);
                    } else {
                        photoView.setLayoutParams(finalShowLp);
                    }
                    if (value < 0.2 && !isShow && thumbImgPosition != null) {
                        if (isThumb) {
                            secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                }

            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32532, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                if (isThumb) {
                    secondImage.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                }
                if (!isShow && galleryView != null) {
                    galleryView.setAllViewContainerShow(false);
                    progressBar.setVisibility(View.GONE);
                    galleryView.whenAnimalCloseStart();

                    View imageItemVrIcon = mRootView.findViewById(R.id.image_item_vr_icon);
                    if (imageItemVrIcon != null) {
                        imageItemVrIcon.setVisibility(View.GONE);
                    }

                }
            }

            public void onAnimationRepeat(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32533, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                if (!isShow) {

                    dismissViewPager();
                } else {
                    if (BIG_IMAGE_TAG.equals(String.valueOf(photoView.getTag(R.id.load_image_type)))) {
                        secondImage.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        setCanMove(mRootView, true);
                    }
                }
            }

            // A cancelled close still dismisses. A cancelled open does not restore the photo view;
            // the large-load callback makes it visible later.
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 32534, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                if (!isShow) {
                    dismissViewPager();
                }
            }
        });

        valueAnimator.setDuration(isShow ? 300 : getDismissAnimalTime()).start();
    }

    /**
     * Wires single taps on either image view, and drag release or finish, to the close animation,
     * or to the VR browser when the item has a panorama config. Drag progress drives the
     * background alpha. It then starts loading and the optional opening animation.
     */
    private void initView(final UpDownRelativeLayout mRootView, final PhotoView photoView,
                          final ImageView secondImage, final ProgressBar progressBar,
                          View loadErrorView, final ImageItem imageItem, boolean initAnimal,
                          int position, final View customBgView) {
        if (PatchProxy.proxy(new Object[]{mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, new Byte(initAnimal ? (byte) 1 : (byte) 0), new Integer(position), customBgView}, this, changeQuickRedirect, false, 32460, new Class[]{UpDownRelativeLayout.class, PhotoView.class, ImageView.class, ProgressBar.class, View.class, ImageItem.class, Boolean.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        // 单击
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (PatchProxy.proxy(new Object[]{view, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 32561, new Class[]{View.class, Float.TYPE, Float.TYPE}).isSupported) {
                    return;
                }
                if (imageItem.panoramaConfig != null) {
                    openVRImageBrowse(imageItem.panoramaConfig);
                } else {
                    startThumbAnim(false, true, mRootView, photoView, secondImage, progressBar, imageItem);
                }
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32562, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (imageItem.panoramaConfig != null) {
                    openVRImageBrowse(imageItem.panoramaConfig);
                } else {
                    startThumbAnim(false, true, mRootView, photoView, secondImage, progressBar, imageItem);
                }
            }
        });
        mRootView.initData(getScreenWidth(), getContainerMaxHight(), photoView, new UpDownRelativeLayout.PhotoViewMoveListener() {
            @Override
            public void upFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32564, new Class[0]).isSupported) {
                    return;
                }
                startThumbAnim(false, true, mRootView, photoView, secondImage, progressBar, imageItem);
            }

            @Override
            public void toOrigin() {
            }

            @Override
            public void finish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32565, new Class[0]).isSupported) {
                    return;
                }
                startThumbAnim(false, true, mRootView, photoView, secondImage, progressBar, imageItem);
            }

            @Override
            public void moveAlpha(float value) {
                if (PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 32563, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                // Maps the 0..1 drag value to an alpha of 0..255; e.g. 0.5 gives (int)127.5 = 127.
                setBgAlpha((int) (value * 255));
            }
        }, false, false, false);
        initAnimal(mRootView, photoView, secondImage, progressBar, loadErrorView, imageItem, initAnimal, position, customBgView);
    }


    /**
     * Ignores configs without items. Logs the click, then flattens the panorama items into
     * parallel URL, thumbnail and title lists in item order and passes them to the Bus action
     * ctripar/show_vrview.
     */
    private void openVRImageBrowse(PanoramaConfig panoramaConfig) {
        if (PatchProxy.proxy(new Object[]{panoramaConfig}, this, changeQuickRedirect, false, 32495, new Class[]{PanoramaConfig.class}).isSupported) {
            return;
        }
        if (panoramaConfig == null || panoramaConfig.list == null || panoramaConfig.list.size() == 0) {
            return;
        }
        logVRClick(panoramaConfig);
        List<String> urls = new ArrayList<>();
        List<String> imgUrls = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (PanoramaConfig.PanoramaItem panoramaItem : panoramaConfig.list) {
            urls.add(panoramaItem.url);
            imgUrls.add(panoramaItem.thumbnailURL);
            titles.add(panoramaItem.title);
        }
        Bus.asyncCallData(activity, "ctripar/show_vrview", null, urls, imgUrls, titles);
    }

    private void logVRClick(PanoramaConfig panoramaConfig) {
        if (PatchProxy.proxy(new Object[]{panoramaConfig}, this, changeQuickRedirect, false, 32498, new Class[]{PanoramaConfig.class}).isSupported) {
            return;
        }
        // The whole panorama config is serialised to JSON into the trace, on top of the gallery's
        // common log fields.
        if (panoramaConfig != null) {
            Map<String, Object> map = new HashMap<>();
            if (galleryView != null) {
                map.putAll(galleryView.getLogMap());
            }
            map.put("panoramaConfig", ReactNativeJson.toJson(panoramaConfig));
            UBTLogUtil.logTrace("c_bbz_imagebrowser_panorama_action", map);
        }
    }


    private void showVRIcon(View vrIconView, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{vrIconView, imageItem}, this, changeQuickRedirect, false, 32453, new Class[]{View.class, ImageItem.class}).isSupported) {
            return;
        }
        // The VR icon is visible only for items that carry a panorama config, the same condition
        // under which taps open the VR browser.
        if (imageItem.panoramaConfig != null) {
            vrIconView.setVisibility(View.VISIBLE);
        } else {
            vrIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据图片与容器的宽高比设置缩放范围
     */
    private void setImageScale(final Bitmap tempBitmap, final PhotoView photoView) {
        if (PatchProxy.proxy(new Object[]{tempBitmap, photoView}, this, changeQuickRedirect, false, 32468, new Class[]{Bitmap.class, PhotoView.class}).isSupported) {
            return;
        }
        // Sets zoom limits from the shapes of the bitmap and the container. In the tall case, e.g.
        // a 1080x2000 container and a 500x2000 bitmap, the fit-height width is 2000*500/2000 = 500
        // and ratio = 1080/500 = 2.16, so medium is 2.16 and maximum 5.4. A ratio below 1.5 is
        // raised to 1.5, and a ratio of 1 or less leaves PhotoView's limits untouched.
        float maxWidth = getContainerMaxWidth();
        float maxHeight = getContainerMaxHight();

        float bitWidth = tempBitmap.getWidth();
        float bitHeight = tempBitmap.getHeight();
        float screenRatio = maxWidth / maxHeight;
        float smallBitRatio = bitWidth / bitHeight;
        if (smallBitRatio < screenRatio && bitHeight > bitWidth) {
            float targetHeight = maxHeight * bitWidth / bitHeight;
            final float ratio = maxWidth / targetHeight; //横向铺满时的 缩放系数

            if (ratio > 1) {
                // Very tall images, e.g. 200x2000 in that container with ratio 5.4, get a maximum
                // of 13.5 and open already zoomed to 5.4, anchored at (0,0) so the top shows. The
                // view stays invisible until that scale is applied on the next message.
                if (ratio > 3) {
                    photoView.setMaximumScale(ratio * 2.5f);
                    photoView.setMediumScale(ratio);
                    photoView.setMinimumScale(1.0f);
                    photoView.setVisibility(View.INVISIBLE);
                    photoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32530, new Class[0]).isSupported) {
                                return;
                            }
                            photoView.setScale(ratio, 0.0f, 0.0f, false);
                            photoView.setVisibility(View.VISIBLE);
                        }
                    }, 0L);
                } else { //最少放大1.5倍
                    float temp = ratio < 1.5f ? 1.5f : ratio;
                    photoView.setMaximumScale(temp * 2.5f);
                    photoView.setMediumScale(temp);
                    photoView.setMinimumScale(1.0f);
                }
            }
        } else if (smallBitRatio > screenRatio && bitWidth > bitHeight) { //宽图
            float targetWidth = maxWidth * bitHeight / bitWidth;
            final float ratio = maxHeight / targetWidth; //纵向铺满时的 缩放系数
            if (ratio > 1) {
                //最少放大1.5倍
                float temp = ratio < 1.5f ? 1.5f : ratio;
                photoView.setMaximumScale(temp * 2.5f);
                photoView.setMediumScale(temp);
                photoView.setMinimumScale(1.0f);
            }
        }
    }

    private void setOnLongClickListener(ImageView imageView, final Bitmap tempBitmap) {
        if (PatchProxy.proxy(new Object[]{imageView, tempBitmap}, this, changeQuickRedirect, false, 32455, new Class[]{ImageView.class, Bitmap.class}).isSupported) {
            return;
        }
        // The listener captures the bitmap passed at this point, so a later origin image set by
        // loadRelOriginBitmap does not change what the dialog receives.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32560, new Class[]{View.class});
                if (proxy.isSupported) {
                    return (boolean) proxy.result;
                }
                return galleryView.onLongClickDialog(tempBitmap);
            }
        });

    }

    /**
     * 关闭最上层viewpage
     */
    private void dismissViewPager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32470, new Class[0]).isSupported) {
            return;
        }
        // Hides the pager but restores its alpha to 1, so it is opaque when shown again, then
        // notifies the listener. The close animations and the error view end here.
        if (viewPage != null) {
            viewPage.setVisibility(View.GONE);
            viewPage.setAlpha(1.0f);
        }
        if (listener != null) {
            listener.onGalleryGone();
        }
    }

    /**
     * Records mCurrentPosition and re-arms the cover callback. For the selected player it applies
     * mute, routes mute changes to onMuteChange, and either plays a video or logs a live exposure.
     * Every other cached player loses its mute listener and is released. Finally, the selected
     * item's cached bitmap is reported.
     */
    public void onPageSelecteChanged(ImageItem imageItem, int position) {
        if (PatchProxy.proxy(new Object[]{imageItem, new Integer(position)}, this, changeQuickRedirect, false, 32481, new Class[]{ImageItem.class, Integer.TYPE}).isSupported) {
            return;
        }
        mCurrentPosition = position;
        mThisPostionHasCallbackBitmap = false;
        for (Integer key : ctVideoPlayerMap.keySet()) {
            CTVideoPlayer player = ctVideoPlayerMap.get(key);
            if (position == key) {
                if (player != null) {
                    if (isMute != null) {
                        player.setVolumeMute(isMute);
                    }

                    player.setMuteChangeListener(new OnVideoPlayerMuteChangeListener() {
                        @Override
                        public void onMuteChange(boolean isMute) {
                            if (PatchProxy.proxy(new Object[]{new Byte(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32559, new Class[]{Boolean.TYPE}).isSupported) {
                                return;
                            }
                            PageViewAdapter.this.onMuteChange(isMute);
                        }
                    });

                    // Anything that is not a video here is a live item. It is not auto-played;
                    // instead the live-click button on the primary page is shown when that page is
                    // a live view.
                    if (!imageItem.isVideo()) {
                        logLiveExpose(imageItem);
                        View primaryItem = getPrimaryItem();
                        if (primaryItem != null && primaryItem instanceof UpDownRelativeLayout) {
                            if (((UpDownRelativeLayout) primaryItem).isLiveView) {
                                LinearLayout liveClick = (LinearLayout) primaryItem.findViewById(R.id.live_click);
                                if (liveClick != null) {
                                    liveClick.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        player.updateGalleryHeadPraiseView(imageItem.userInformation);
                        player.onGalleryViewSelectedResetState();
                        player.play();
                    }

                }
                continue;
            }
            if (player != null) {
                if (player.isLive()) {
                    View primaryItem = getPrimaryItem();
                    if (primaryItem != null && primaryItem instanceof UpDownRelativeLayout) {
                        if (((UpDownRelativeLayout) primaryItem).isLiveView) {
                            LinearLayout liveClick = (LinearLayout) primaryItem.findViewById(R.id.live_click);
                            if (liveClick != null) {
                                liveClick.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Released players stay in the map; they are removed only when their page is
                // destroyed or when releaseAllPlayers runs.
                player.setMuteChangeListener(null);
                player.release();
            }
        }
        doCallbackCurrentBitmap(imageItem, position);
    }


    /**
     * Sets up a video page by configuring and caching the player, plus an optional top-right image
     * and custom background. It also adds a drag listener that pauses playback and shows the
     * current frame while dragging. Release or finish closes through finishVideoView. Returning to
     * origin resumes playback only if it was playing when the drag began.
     */
    private void setVideoView(int position, ImageItem imageItem, UpDownRelativeLayout mRootVideoView, boolean hasAmal) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), imageItem, mRootVideoView, new Byte(hasAmal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32476, new Class[]{Integer.TYPE, ImageItem.class, UpDownRelativeLayout.class, Boolean.TYPE}).isSupported) {
            return;
        }
        //视频
        CTVideoPlayer ctVideoPlayer = (CTVideoPlayer) mRootVideoView.findViewById(R.id.gallery_video_player);

        initVideoParam(imageItem, ctVideoPlayer, position, null);
        ctVideoPlayerMap.put(position, ctVideoPlayer);

        if (galleryOption != null && galleryOption.rightCustomBitmap != null) {
            ctVideoPlayer.setTopRightCustomImage(galleryOption.rightCustomBitmap);
        }
        final ImageView animalImageView = ctVideoPlayer.getAnimalImageView();
        final View imageCoverView = ctVideoPlayer.getCoverImageViewContainer();
        mRootVideoView.initData(getScreenWidth(), getContainerMaxHight(), animalImageView, new UpDownRelativeLayout.PhotoViewMoveListener() {

            // Per-page drag state: isPause is captured on the first drag step and cleared by
            // toOrigin, and currentBitmap is grabbed once per drag.
            private Boolean isPause;
            private Bitmap currentBitmap = null;

            @Override
            public void upFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32542, new Class[0]).isSupported) {
                    return;
                }
                finishVideoView(mRootVideoView, ctVideoPlayer, animalImageView, imageCoverView, imageItem);
            }

            @Override
            public void toOrigin() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32544, new Class[0]).isSupported) {
                    return;
                }
                if (isPause != null && !isPause) {
                    ctVideoPlayer.play();
                }
                isPause = null;
                currentBitmap = null;
                ctVideoPlayer.showContainer(true);
                ctVideoPlayer.setAnimalImageViewBitmap();
                animalImageView.setVisibility(View.GONE);
            }

            @Override
            public void finish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32543, new Class[0]).isSupported) {
                    return;
                }
                finishVideoView(mRootVideoView, ctVideoPlayer, animalImageView, imageCoverView, imageItem);
            }

            @Override
            public void moveAlpha(float value) {
                if (PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 32541, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                if (isPause == null) {
                    isPause = ctVideoPlayer.isPauseStateFroAnimal();
                }
                setBgAlpha((int) (value * 255));
                ctVideoPlayer.showContainer(false);
                animalImageView.setVisibility(View.VISIBLE);
                if (currentBitmap == null) {
                    currentBitmap = ctVideoPlayer.getCurrentBitmap();
                    if (currentBitmap != null) {
                        animalImageView.setImageBitmap(currentBitmap);
                    }
                }
                ctVideoPlayer.pause();  //下滑过程中暂停视频播放
            }
        }, false, false, false);

        // Dragging is enabled 100 ms after setup. After that, touches on the player's bottom
        // action bar turn it off on down and back on on up, so those touches do not move the page.
        mRootVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32546, new Class[0]).isSupported) {
                    return;
                }
                mRootVideoView.setmCanMove(true);
                ctVideoPlayer.setViewTouchEvent(new CTVideoPlayerViewTouchEvent() {
                    @Override
                    public void onBottomActionViewTouchDown() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32547, new Class[0]).isSupported) {
                            return;
                        }
                        mRootVideoView.setmCanMove(false);
                    }

                    @Override
                    public void onBottomActiontViewTouchUp() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32548, new Class[0]).isSupported) {
                            return;
                        }
                        mRootVideoView.setmCanMove(true);
                    }
                });
            }
        }, 100);

        if (customBgAdapter != null) {
            View customBgView = customBgAdapter.onCreateView(position, imageItem);
            if (customBgView != null) {
                ctVideoPlayer.setCustomBgView(customBgView);
            }
        }

        initVideoImageAnimal(mRootVideoView, animalImageView, imageCoverView, hasAmal, imageItem);
    }

    /**
     * Live page: places the live overlay 44 dp below the gallery's head offset, shows the replay
     * button and toggles it on player states "3" and "4". Tapping the button replays and logs.
     * Dragging is like a video page, except it does not pause playback, and returning to origin
     * resumes only while the cover image is gone.
     */
    private void setLiveView(int position, ImageItem imageItem, UpDownRelativeLayout mRootVideoView, boolean hasAmal) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), imageItem, mRootVideoView, new Byte(hasAmal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32475, new Class[]{Integer.TYPE, ImageItem.class, UpDownRelativeLayout.class, Boolean.TYPE}).isSupported) {
            return;
        }
        CTVideoPlayer ctVideoPlayer = (CTVideoPlayer) mRootVideoView.findViewById(R.id.gallery_video_player);
        RelativeLayout liveRl = (RelativeLayout) mRootVideoView.findViewById(R.id.live_rl);
        if (galleryView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveRl.getLayoutParams();
            layoutParams.topMargin = galleryView.getHeadOffsetHeight() + DeviceUtil.getPixelFromDip(44);
            liveRl.setLayoutParams(layoutParams);
        }
        LinearLayout liveClick = (LinearLayout) mRootVideoView.findViewById(R.id.live_click);
        liveClick.setVisibility(View.VISIBLE);
        initVideoParam(imageItem, ctVideoPlayer, position, new CTVideoPlayerEvent() {
            @Override
            public void onPlayerStateChanged(String playerState) {
                if (PatchProxy.proxy(new Object[]{playerState}, this, changeQuickRedirect, false, 32535, new Class[]{String.class}).isSupported) {
                    return;
                }
                super.onPlayerStateChanged(playerState);
                if ("3".equals(playerState)) {
                    liveClick.setVisibility(View.GONE);
                } else if ("4".equals(playerState)) {
                    liveClick.setVisibility(View.VISIBLE);
                }
            }
        });
        ctVideoPlayerMap.put(position, ctVideoPlayer);

        // An empty click listener makes the player itself consume taps.
        ctVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        liveClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32536, new Class[]{View.class}).isSupported) {
                    return;
                }
                ctVideoPlayer.replay();
                logLiveClick(imageItem, ctVideoPlayer);
            }
        });

        final ImageView animalImageView = ctVideoPlayer.getAnimalImageView();
        final View imageCoverView = ctVideoPlayer.getCoverImageViewContainer();
        mRootVideoView.initData(getScreenWidth(), getContainerMaxHight(), animalImageView, new UpDownRelativeLayout.PhotoViewMoveListener() {

            private Boolean isPause;
            private Bitmap currentBitmap = null;

            @Override
            public void upFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32538, new Class[0]).isSupported) {
                    return;
                }
                finishVideoView(mRootVideoView, ctVideoPlayer, animalImageView, imageCoverView, imageItem);
            }

            @Override
            public void toOrigin() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32540, new Class[0]).isSupported) {
                    return;
                }
                View view = ctVideoPlayer.getCoverImageView();
                // Playback resumes only if it was running when the drag began and the cover image
                // is hidden, so a live page still showing its cover is not started by a drag.
                if (isPause != null && !isPause && view != null && view.getVisibility() == View.GONE) {
                    ctVideoPlayer.play();
                }
                isPause = null;
                currentBitmap = null;
                ctVideoPlayer.showContainer(true);
                ctVideoPlayer.setAnimalImageViewBitmap();
                animalImageView.setVisibility(View.GONE);
            }

            @Override
            public void finish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32539, new Class[0]).isSupported) {
                    return;
                }
                finishVideoView(mRootVideoView, ctVideoPlayer, animalImageView, imageCoverView, imageItem);
            }

            @Override
            public void moveAlpha(float value) {
                if (PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 32537, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                if (isPause == null) {
                    isPause = ctVideoPlayer.isPauseStateFroAnimal();
                }
                setBgAlpha((int) (value * 255));
                ctVideoPlayer.showContainer(false);
                animalImageView.setVisibility(View.VISIBLE);
                if (currentBitmap == null) {
                    currentBitmap = ctVideoPlayer.getCurrentBitmap();
                    if (currentBitmap != null) {
                        animalImageView.setImageBitmap(currentBitmap);
                    }
                }
            }
        }, false, false, true);

        View imageBaseView = new View(FoundationContextHolder.context);
        imageBaseView.setBackgroundColor(Color.RED);
        mRootVideoView.setmCanMove(true);

        initVideoImageAnimal(mRootVideoView, animalImageView, imageCoverView, hasAmal, imageItem);
    }

    /**
     * Logged only when the item has a player model; the trace includes whether the player's
     * download succeeded.
     */
    private void logLiveClick(ImageItem imageItem, CTVideoPlayer ctVideoPlayer) {
        if (PatchProxy.proxy(new Object[]{imageItem, ctVideoPlayer}, this, changeQuickRedirect, false, 32496, new Class[]{ImageItem.class, CTVideoPlayer.class}).isSupported) {
            return;
        }
        if (imageItem.videoPlayerModel != null) {
            Map<String, Object> map = new HashMap<>();
            if (galleryView != null) {
                map.putAll(galleryView.getLogMap());
            }
            map.put("videourl", imageItem.videoPlayerModel.getVideoUrl());
            map.put("imgurl", imageItem.videoPlayerModel.getCoverImageUr());
            map.put("isCacheSuccess", ctVideoPlayer.isDownloadSuccess ? "1" : "0");
            UBTLogUtil.logTrace("c_platform_imageview_live", map);
        }
    }

    private void logLiveExpose(ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32497, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        // Exposure is logged from onPageSelecteChanged each time a live page is selected; items
        // without a player model are skipped.
        if (imageItem.videoPlayerModel != null) {
            Map<String, Object> map = new HashMap<>();
            if (galleryView != null) {
                map.putAll(galleryView.getLogMap());
            }
            map.put("videourl", imageItem.videoPlayerModel.getVideoUrl());
            map.put("imgurl", imageItem.videoPlayerModel.getCoverImageUr());
            UBTLogUtil.logTrace("o_platform_imageview_live", map);
        }
    }

    /**
     * Options for the large and origin decodes: ARGB_8888, memory and disk caching, and resize
     * options of the given size, which defaults to the screen size when null.
     */
    private DisplayImageOptions getLargeDisplayImageOptions(Size size) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 32435, new Class[]{Size.class});
        if (proxy.isSupported) {
            return (DisplayImageOptions)proxy.result;
        }
        if (size == null) {
            size = new Size(getScreenWidth(), getScreenHeight());
        }
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.showImageForEmptyUri(null);
        displayImageOptionsBuilder.showImageOnFail(null);
        displayImageOptionsBuilder.showImageOnLoading(null);
        displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.setStaticImage(true);
        displayImageOptionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
        displayImageOptionsBuilder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        displayImageOptionsBuilder.setImageResizeOptions(new ImageResizeOptions(size.getWidth(), size.getHeight()));
        displayImageOptionsBuilder.setUbtMapData(getImageLoaderUbtMapData());
        displayImageOptionsBuilder.setAvifEnable(true);
        return displayImageOptionsBuilder.build();
    }


    public void stopAllImageLoader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32500, new Class[0]).isSupported) {
            return;
        }
        // Cancels whatever sources are still registered; finished loads have already removed
        // themselves.
        mImageLoaderManager.stopAllImageLoader();
    }

    /**
     * @Return ubtDataMap
     */
    private Map<String, String> getImageLoaderUbtMapData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32499, new Class[0]);
        if (proxy.isSupported) {
            return (Map<String, String>)proxy.result;
        }
        // Tags every image request with the gallery marker, the business name (empty without
        // options) and each logExtra entry as a string. logExtra entries are written last, so a
        // key named biztype or imageGallery overrides those fields.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("imageGallery", "imageGallery");
        hashMap.put("biztype", galleryOption != null ? galleryOption.buName : "");
        if (galleryOption != null && galleryOption.logExtra != null) {
            for (String s : galleryOption.logExtra.keySet()) {
                hashMap.put(s, String.valueOf(galleryOption.logExtra.get(s)));
            }
        }
        return hashMap;
    }

    private OnVideoPlayerMuteChangeListener mMuteChangeListener;
    /**
     * Null until the first mute change, or until setMute is called with no current player;
     * isMute() reports false while it is null.
     */
    private Boolean isMute;

    public boolean isMute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32503, new Class[0]);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (isMute == null) {
            return false;
        }
        return isMute;
    }

    public void setVideoPlayerMuteChangeListener(OnVideoPlayerMuteChangeListener listener) {
        this.mMuteChangeListener = listener;
    }

    /**
     * Stores and forwards only real changes. Repeating the stored value is dropped, but the first
     * value after null is always forwarded.
     */
    private void onMuteChange(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{new Byte(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32501, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (this.isMute != null && this.isMute == isMute) {
            return;
        }
        this.isMute = isMute;
        if (mMuteChangeListener != null) {
            mMuteChangeListener.onMuteChange(isMute);
        }
    }

    /**
     * Closes the gallery from outside with the same animation as a gesture. Video and live pages
     * shrink through finishVideoView, and image pages with any drawable through startThumbAnim.
     * Anything else, including a missing item or view, dismisses directly.
     */
    public void closeCurrItemView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32490, new Class[0]).isSupported) {
            return;
        }
        if (viewPage != null && viewPage instanceof ViewPager) {
            View currentView = getPrimaryItem();
            int currentPosition = ((ViewPager) viewPage).getCurrentItem();
            ImageItem imageItem = null;
            // An index past the list, such as the end-tip page, throws here and is swallowed,
            // leaving imageItem null so the gallery dismisses directly.
            try {
                imageItem = arrayList.get(currentPosition);
            } catch (Exception e) {
            }

            if (imageItem != null && currentView != null && currentView instanceof UpDownRelativeLayout) {
                if (imageItem.isVideo()) {
                    CTVideoPlayer videoPlayer = (CTVideoPlayer) currentView.findViewById(R.id.gallery_video_player);
                    if (videoPlayer != null) {
                        ImageView animalImageView = videoPlayer.getAnimalImageView();
                        View imageCoverView = videoPlayer.getCoverImageViewContainer();
                        // Clears any vertical drag offset on the animation image before the close
                        // animation moves it by layout params.
                        animalImageView.setTranslationY(0);
                        finishVideoView((UpDownRelativeLayout) currentView, videoPlayer, animalImageView, imageCoverView, imageItem);
                    } else {
                        dismissViewPager();
                    }
                } else if (imageItem.isLive()) {
                    CTVideoPlayer videoPlayer = (CTVideoPlayer) currentView.findViewById(R.id.gallery_video_player);
                    if (videoPlayer != null) {
                        ImageView animalImageView = videoPlayer.getAnimalImageView();
                        View imageCoverView = videoPlayer.getCoverImageViewContainer();
                        finishVideoView((UpDownRelativeLayout) currentView, videoPlayer, animalImageView, imageCoverView, imageItem);
                    } else {
                        dismissViewPager();
                    }
                } else {
                    ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.loading);
                    PhotoView photoView = (PhotoView) currentView.findViewById(R.id.image);
                    ImageView imageView = (ImageView) currentView.findViewById(R.id.second_image);
                    if (photoView != null && imageView != null && (photoView.getDrawable() != null || imageView.getDrawable() != null)) {
                        startThumbAnim(false, true, (UpDownRelativeLayout) currentView, photoView, imageView, progressBar,
                                imageItem);
                    } else {
                        dismissViewPager();
                    }
                }

            } else {
                dismissViewPager();
            }

        }

    }


    /**
     * Looks the player up in the primary page's view tree rather than in the map; returns null
     * when there is no primary page.
     */
    public CTVideoPlayer getCurrentCTVideoPlayer() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32491, new Class[0]);
        if (proxy.isSupported) {
            return (CTVideoPlayer)proxy.result;
        }
        View currentView = getPrimaryItem();
        if (currentView == null) {
            return null;
        }
        return (CTVideoPlayer) currentView.findViewById(R.id.gallery_video_player);
    }

    /**
     * Only a player cached at this position receives the page number text.
     */
    public void setVideoNumText(CharSequence text, int position) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(position)}, this, changeQuickRedirect, false, 32488, new Class[]{CharSequence.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (ctVideoPlayerMap.get(position) != null) {
            ctVideoPlayerMap.get(position).setPageNumText(text);
        }
    }


    /**
     * With a current player, that player is muted directly. Only when there is no player is the
     * stored state updated through onMuteChange, so the next page selection applies it.
     */
    public void setMute(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{new Byte(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32502, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        CTVideoPlayer ctVideoPlayer = getCurrentCTVideoPlayer();
        if (ctVideoPlayer != null) {
            ctVideoPlayer.setVolumeMute(isMute);
        } else {
            onMuteChange(isMute);
        }
    }

    @Override
    public void onOriginDownloadFinish(ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, changeQuickRedirect, false, 32492, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        // Scans the pager's current children for image pages tagged with an equal item and starts
        // the origin load into each one's photo view. Pages not attached now pick up the origin
        // file later, when they load again.
        int childCount = viewPage.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPage.getChildAt(i);
            if (child instanceof UpDownRelativeLayout) {
                ImageItem imageItemInTag = (ImageItem) child.getTag();
                if (imageItemInTag != null && imageItemInTag.equals(imageItem)) {
                    View view = child.findViewById(R.id.image);
                    loadRelOriginBitmap((PhotoView) view, imageItem);
                }
            }

        }
    }

    /**
     * Must be set before the pager instantiates its first pages, because instantiateItem compares
     * each position against it.
     */
    public void setFirstInPosition(int firstInPosition) {
        this.firstInPosition = firstInPosition;
    }

    /**
     * -1 until the first selection; while it is -1, onImageImageLoadSuccessFroCallback accepts
     * every page.
     */
    private int mCurrentPosition = -1;
    /**
     * Reset on each selection and set by the first cover callback, which limits that callback to
     * one per selected page.
     */
    private boolean mThisPostionHasCallbackBitmap;

    /**
     * Read only by onOrientationChanged, to pick which player logs the landscape switch.
     */
    private int mPosition;

    public void setmPosition(int position) {
        this.mPosition = position;
    }
}
