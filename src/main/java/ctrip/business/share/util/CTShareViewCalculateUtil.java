/*
 * Computes pixel sizes for the share panel from dimension resources and the screen width. It works
 * out an item width that fits 5.5 items across the screen, clamped to resource bounds. It also
 * works out left offsets that centre an image inside an item, and measures the width of text.
 * getMoveLeftWidthFroIM builds on calculateItemWidth, so its result changes with screen size,
 * while getMoveLeftWidth depends only on fixed dimensions.
 */
package ctrip.business.share.util;

import android.text.TextPaint;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

/**
 * 计算View的位置工具类
 *
 */
public class CTShareViewCalculateUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 计算 item的宽度
     *
     * @return
     */
    public static int calculateItemWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41919, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int leftMargin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_horizontal_item_margin_left);
        int mWhiteSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_horizontal_item_space);
        //屏宽
        int mScreenWidth = DeviceUtil.getScreenWidth();
        //从新计算的宽度
        int width = (int) ((mScreenWidth - leftMargin - mWhiteSpace * 5) / 5.5f);
        int MIN_NORMAL_HORIZONTAL_ITEM_WIDTH = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_horizontal_item_min_width);
        int MAX_NORMAL_HORIZONTAL_ITEM_WIDTH = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_horizontal_item_max_width);
        //限制在最小宽度与最大宽度之间
        if (width < MIN_NORMAL_HORIZONTAL_ITEM_WIDTH) {
            width = MIN_NORMAL_HORIZONTAL_ITEM_WIDTH;
        } else if (width > MAX_NORMAL_HORIZONTAL_ITEM_WIDTH) {
            width = MAX_NORMAL_HORIZONTAL_ITEM_WIDTH;
        }
        return width;
    }

    /**
     * 获取分享项左移的宽度
     *
     * @return
     */
    public static int getMoveLeftWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41921, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int mImageWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_item_imageview_size);
        //展示区域的宽度
        int mItemContentWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_item_content_width);

        // Integer division drops the odd pixel: content 60 and image 40 give 20 / 2 + 1 = 11, and
        // content 61 also gives 11.
        return (mItemContentWidth - mImageWidth) / 2 + 1;
    }

    /**
     * 获取IM分享左移的宽度
     *
     * @return
     */
    public static int getMoveLeftWidthFroIM() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41920, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Uses the screen-dependent, clamped item width instead of the fixed content width that
        // getMoveLeftWidth uses.
        int itemWidth = calculateItemWidth();
        int mImageWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ctrip.business.share.R.dimen.share_sdk_item_imageview_size);
        return (itemWidth - mImageWidth) / 2 + 1;
    }


    /**
     * 获取指定文本的宽度
     *
     * @param textView
     * @param text
     * @return
     */
    public static float getTextViewLength(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 41922, new Class[]{TextView.class, String.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        // If either argument is null, the method returns 0 without measuring.
        if (text == null || textView == null) {
            return 0;
        }
        // The view's paint carries its current text size and typeface; the text measured need not
        // be the text the view shows.
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }
}
