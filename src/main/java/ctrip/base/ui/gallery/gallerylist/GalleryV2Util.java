/*
 * Helpers for the gallery list: toggling text views by content, opening the photo detail page for
 * a tapped item, and filtering out rapid repeated clicks with a timestamp kept in a static field
 * shared by all callers.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailOption;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.business.plugin.InvokFromPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册用到的一些util类
 */
public class GalleryV2Util {
    public static ChangeQuickRedirect changeQuickRedirect;




    public static void setTextViewGoneIfEmpty(TextView txtView, String content) {
        if (PatchProxy.proxy(new Object[]{txtView, content}, null, changeQuickRedirect, true, 32620, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }
        // A null view is ignored; empty or null content hides the view with GONE, which frees its
        // layout space, while the invisible variant below keeps the space.
        if (txtView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            txtView.setVisibility(View.GONE);
        } else {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }

    public static void setTextViewInvisibleIfEmpty(TextView txtView, String content) {
        if (PatchProxy.proxy(new Object[]{txtView, content}, null, changeQuickRedirect, true, 32621, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }
        if (txtView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            txtView.setVisibility(View.INVISIBLE);
        } else {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }


    /**
     * 进入图片详情页面
     */
    public static void enterPicsDetail(Context context, GalleryV2ImageItem mediaItemModel,
                                        List<GalleryV2ImageItem> mDatas, GalleryV2SetInfo selectConfig) {
        if (PatchProxy.proxy(new Object[]{context, mediaItemModel, mDatas, selectConfig}, null, changeQuickRedirect, true, 32619, new Class[]{Context.class, GalleryV2ImageItem.class, List.class, GalleryV2SetInfo.class}).isSupported) {
            return;
        }
        // Nothing opens unless the context is an Activity and the list is non-null.
        if (context instanceof Activity && mDatas != null) {
            ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
            int clickPosition = -1;
            for (int i = 0; i < mDatas.size(); i++) {
                GalleryV2ImageItem temItem = mDatas.get(i);
                // Only items whose cell style is image_cell go to the detail page, so the position
                // is an index into this filtered list: for cells image, video, image with the last
                // one tapped, two images are collected and position is 1.
                if ("image_cell".equals(temItem.getCellStyleType())) {
                    //只收集图片类型
                    imageItems.add(temItem);
                    // The tapped item is matched by reference, not equals; if it is absent or not
                    // an image cell, position stays -1.
                    if (clickPosition <= 0 && temItem == mediaItemModel) {
                        clickPosition = imageItems.size() - 1;
                    }
                }
            }
            PhotoViewDetailOption photoViewDetailOption = new PhotoViewDetailOption();
            if (selectConfig != null) {
                photoViewDetailOption.businessCode = selectConfig.getBuChanel();
                if(selectConfig.getImageBrowserConfigs()!= null){
                    //是否隐藏下载按钮
                    photoViewDetailOption.hideDownload = selectConfig.getImageBrowserConfigs().hideSaveImageButton;
                    //设置新的pageId
                    photoViewDetailOption.customPageId = selectConfig.getImageBrowserConfigs().pageId;
                }
            }

            photoViewDetailOption.position = clickPosition;
            photoViewDetailOption.platform = InvokFromPlatform.NATIVE;
            photoViewDetailOption.images = imageItems;
            // The share button is always hidden and the platform is set to NATIVE whatever the
            // config says; the config only sets business code, download button and page id.
            photoViewDetailOption.needHideShareBtn = true;
            Gallery.openPhotoViewDetailPage((Activity) context, photoViewDetailOption, null);

        }
    }

    private static long lastClickTime;

    //判断两次点击的时间间隔,两次点击如果太快就不进行二次操作
    public static boolean isFastDoubleClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32622, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A click within 400 ms after the last accepted one returns true and leaves lastClickTime
        // unchanged, so taps at 1000, 1300 and 1450 ms give false, true, false: 1450 is measured
        // from 1000.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or below, such as two clicks in the same millisecond or a clock set back,
        // counts as a new accepted click.
        if (0 < timeD && timeD < 400L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
