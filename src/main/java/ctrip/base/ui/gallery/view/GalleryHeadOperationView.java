/*
 * Top bar of the image gallery with share, download, custom-image and album buttons, plus the
 * long-press menu for the current image. After construction, init inflates the layout and hides
 * every button. setButtonsData then stores the option and image and sets the visibility flags that
 * the click handlers and the long-press menu read. Taps go through onClick to one private handler
 * per button, and share and download taps are logged with the map from getLogMap.
 * onLongClickDialog decodes a QR code from a bitmap and offers download, share and QR jump in an
 * ActionSheet.
 */
package ctrip.base.ui.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryHelper;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import app.bridge.AppBridgeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryHeadOperationView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These labels also serve as keys: onItemSelected matches the chosen item by these strings,
     * not by its position.
     */
    private static String SHARE_NAME = "分享";
    private static String DOWNLOAD_NAME = "保存图片";
    private static String QR_NAME = "识别图中二维码";
    private IconFontView shareBtn, downloadBtn, imgAlbumBtn;
    private ImageView imgCustomBtn;
    private ViewGroup customLayout;
    private Activity activity;
    private GalleryView.GalleryOption mGalleryOption;
    private OnClickHeadOperationListener operationListener;
    private ImageItem imageItem;
    /**
     * The show flags start false, so every button is hidden until setButtonsData runs; they also
     * decide which long-press menu items appear.
     */
    private boolean isShowShareBtn;   //是否显示分享按钮
    private boolean isShowDownload;   //是否显示下载按钮
    private boolean isShowCustomBtn;
    private boolean isShowAlbumBtn;

    public GalleryHeadOperationView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryHeadOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryHeadOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void actionLog(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 32913, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = getLogMap();
        map.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_action", map);

    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32904, new Class[0]).isSupported) {
            return;
        }
        // Saving, sharing and the action sheet all use this Activity. When none is found from the
        // context, nothing is inflated and every button field stays null, so setButtonsData relies
        // on an Activity having been found here.
        activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity == null) return;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_view_gallery_head_operation_view, this, true);
        shareBtn = (IconFontView) view.findViewById(R.id.gallery_head_icon_share);
        downloadBtn = (IconFontView) view.findViewById(R.id.gallery_head_icon_download);
        imgCustomBtn = (ImageView) view.findViewById(R.id.gallery_head_icon_img_custom);
        customLayout = (ViewGroup) view.findViewById(R.id.gallery_head_icon_img_custom_layout);
        imgAlbumBtn = (IconFontView) view.findViewById(R.id.gallery_head_icon_img_album);
        shareBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        imgCustomBtn.setOnClickListener(this);
        imgAlbumBtn.setOnClickListener(this);

        // This must run after the lookups because it sets visibility on the button views; at this
        // point all four flags are still false.
        initButtonsVisibility();
    }

    private void initButtonsVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32906, new Class[0]).isSupported) {
            return;
        }
        downloadBtn.setVisibility(isShowDownload ? VISIBLE : GONE);
        shareBtn.setVisibility(isShowShareBtn ? VISIBLE : GONE);
        customLayout.setVisibility(isShowCustomBtn ? VISIBLE : GONE);
        imgAlbumBtn.setVisibility(isShowAlbumBtn ? VISIBLE : GONE);
    }

    /**
     * Builds the same map as actionLog but logs under c_platform_imageview_press, for choices made
     * from the long-press menu.
     */
    private void longClickActionLog(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 32914, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = getLogMap();
        map.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_press", map);
    }

    private void onClickAlbumBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32910, new Class[0]).isSupported) {
            return;
        }
        // Both the option and its listener may be absent, in which case the tap does nothing.
        if (mGalleryOption != null && mGalleryOption.listener != null) {
            mGalleryOption.listener.onCalleryClick();
        }
    }

    /**
     * 点击自定义按钮回调
     */
    private void onClickCustomBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32911, new Class[0]).isSupported) {
            return;
        }
        if (operationListener != null) {
            operationListener.onClickCustomBtnListener(imageItem);
        }
    }

    private void onClickDownloadBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32909, new Class[0]).isSupported) {
            return;
        }
        // imageItem is the one last passed to setButtonsData.
        GalleryHelper.savePhotoAction(activity, imageItem);
    }

    private void onClickShareBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32908, new Class[0]).isSupported) {
            return;
        }
        // Three ways to share are tried in order: a non-empty share data array from the option,
        // then the option's share click listener, then a native share dialog built here.
        if (mGalleryOption != null) {
            JSONArray jsonArray = mGalleryOption.shareDataListJSONArray;
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONArray shareDataArray = mGalleryOption.shareDataListJSONArray;
                try {
                    // Each entry's imageUrl is overwritten in the option's own array with the
                    // current large URL, so the array keeps the last image shared. If an entry is
                    // not a JSON object, optJSONObject returns null and the put throws, which
                    // stops the loop. Sharing still goes ahead with the entries updated so far.
                    for (int i = 0; i < shareDataArray.length(); i++) {
                        JSONObject object = shareDataArray.optJSONObject(i);
                        object.put("imageUrl", imageItem.largeUrl);
                        shareDataArray.put(i, object);
                    }
                } catch (Exception ignored) {
                }
                AppBridgeUtil.share(getContext(), null, shareDataArray, Gallery.galleryBusinessCode, false, null);
                return;
            }
        }

        try {
            // A listener takes over sharing completely, and the default dialog is not shown.
            if (mGalleryOption != null && mGalleryOption.shareClickListener != null) {
                Gallery.onGalleryShareClickListener shareClickListener = mGalleryOption.shareClickListener;
                shareClickListener.onShareBtnClick(imageItem);
                return;
            }
            String imgUrl = imageItem.largeUrl;
            String title = "来自示例APP";
            String content = "分享图片";
            // The share data source is created before the dialog opens. An exception in either
            // step is only logged, and so is one from reading largeUrl on a null imageItem.
            GalleryHelper.createNativeShareDataSource(title, content, imgUrl, imgUrl);
            GalleryHelper.showShareDialog(activity, imageItem.largeUrl);
        } catch (Exception e) {
            String message = e.getMessage();
            LogUtil.e("GalleryView", message);
        }
    }

    public Map<String, Object> getLogMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32915, new Class[0]);
        if (proxy.isSupported) return (Map<String, Object>) proxy.result;
        // mode is page when the view sits in PhotoViewDetailActivity and layer otherwise; biztype
        // is added only when an option is set.
        Map<String, Object> map = new HashMap<>();
        if (mGalleryOption != null) {
            map.put("biztype", mGalleryOption.buName);
        }
        if (activity instanceof PhotoViewDetailActivity) {
            map.put("mode", "page");
        } else {
            map.put("mode", "layer");
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32907, new Class[]{View.class}).isSupported) {
            return;
        }
        // Views are matched by identity. Only share and download taps are logged, and each log is
        // written after its handler returns.
        if (shareBtn == v) {
            onClickShareBtn();
            actionLog("share");
        } else if (downloadBtn == v) {
            onClickDownloadBtn();
            actionLog("download");
        } else if (imgCustomBtn == v) {
            onClickCustomBtn();
        } else if (imgAlbumBtn == v) {
            onClickAlbumBtn();
        }
    }

    //长按二维码识别
    public boolean onLongClickDialog(final Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 32912, new Class[]{Bitmap.class});
        if (proxy.isSupported) return (boolean) proxy.result;
        // The QR decode through the Bus runs synchronously on the calling thread, and the elapsed
        // milliseconds go to the debug log.
        long startTime = System.currentTimeMillis();
        if (bitmap == null) return false;
        // A null or empty result means no QR code was found, and the QR item is left out.
        final String qrUrl = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", bitmap);
        long endTime = System.currentTimeMillis();
        LogUtil.d("pageViewAdapter", "qr cost time = " + (endTime - startTime));
        final ActionSheet mActionSheet = new ActionSheet(activity);
        boolean hasAction = false;
        // Items are added in the order download, share, QR. Example: with download shown, share
        // hidden and a QR code found, the menu has two items, 保存图片 then 识别图中二维码.
        if (isShowDownload) {
            mActionSheet.addMenuItem(DOWNLOAD_NAME);
            hasAction = true;
        }
        if (isShowShareBtn) {
            mActionSheet.addMenuItem(SHARE_NAME);
            hasAction = true;
        }
        if (!TextUtils.isEmpty(qrUrl)) {
            mActionSheet.addMenuItem(QR_NAME);
            hasAction = true;
        }
        mActionSheet.setCancelable(true);
        mActionSheet.setCanceledOnTouchOutside(true);
        // With no item to offer, false is returned and the sheet is never shown.
        if (!hasAction) return false;
        mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
            @Override
            public void onItemSelected(int position, final String itemString) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), itemString}, this, changeQuickRedirect, false, 32919, new Class[]{int.class, String.class}).isSupported) {
                    return;
                }
                if (SHARE_NAME.equals(itemString)) {
                    onClickShareBtn();
                    longClickActionLog("share");
                } else if (QR_NAME.equals(itemString)) {
                    try {
                        // A failed jump is only logged, together with the QR content; the qrcode
                        // event is logged either way.
                        GalleryUtil.jumpFromQRcode(activity, qrUrl);
                    } catch (Exception e) {
                        if (qrUrl != null) {
                            LogUtil.e("unknown qr content: " + qrUrl);
                        }
                    }
                    longClickActionLog("qrcode");
                } else if (DOWNLOAD_NAME.equals(itemString)) {
                    onClickDownloadBtn();
                    longClickActionLog("download");
                }
                // The sheet is dismissed after any selection, even a label that matches none of
                // the branches.
                mActionSheet.dismiss();
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32920, new Class[0]).isSupported) {
                    return;
                }
                // Cancelling only logs; the sheet can be cancelled by touching outside, as set
                // above.
                longClickActionLog("cancel");
            }
        });
        mActionSheet.show();
        return true;
    }

    public void setButtonsData(GalleryView.GalleryOption option, ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{option, imageItem}, this, changeQuickRedirect, false, 32905, new Class[]{GalleryView.GalleryOption.class, ImageItem.class}).isSupported) {
            return;
        }
        this.mGalleryOption = option;
        this.imageItem = imageItem;
        // Download shows unless the option hides it. Share shows unless hidden, but a share click
        // listener forces it on. Example: needHideShareBtn true with a listener set gives
        // isShowShareBtn true. A null option hides every button.
        isShowDownload = option != null && !option.needHideTopDowloadBtn;
        isShowShareBtn = option != null && (!option.needHideShareBtn || option.shareClickListener != null);
        isShowCustomBtn = option != null && option.rightCustomBitmap != null;
        // Visibility is refreshed at once because the flags just changed.
        initButtonsVisibility();

        if (option != null) {
            // With an option present the custom image is set even when it is null, which clears
            // any earlier bitmap.
            imgCustomBtn.setImageBitmap(option.rightCustomBitmap);
        }
    }

    public void setOnClickHeadOperationListener(OnClickHeadOperationListener operationListener) {
        // Only the custom button reads this listener; while it is null, custom taps do nothing.
        this.operationListener = operationListener;
    }

    /**
     * 点击右侧自定义回调
     */
    public interface OnClickHeadOperationListener {
        /**
         * On click custom btn listener.
         *
         * @param imageItem the image item
         */
        void onClickCustomBtnListener(ImageItem imageItem);
    }
}
