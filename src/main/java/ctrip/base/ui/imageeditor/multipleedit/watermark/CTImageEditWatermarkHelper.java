/*
 * Places one watermark strip along the bottom edge of the image frame inside the multi-image edit
 * view. The frame rectangle comes from the edit view's image edit helper, and nothing happens
 * while that frame has zero width. The helper keeps the last watermark view it added, so the next
 * call removes it before building and adding a new one from the config's icon URL and text.
 */
package ctrip.base.ui.imageeditor.multipleedit.watermark;

import android.graphics.RectF;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditWatermarkConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;

/**
 * 水印辅助类
 */
public class CTImageEditWatermarkHelper {

    /**
     * Passed to every PatchProxy.proxy call in this class; when that call reports isSupported, the
     * method returns at once, with the proxied result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**编辑view*/
    private CTMulImageEditView mImageEditView;
    /**水印view*/
    private CTImageEditWatermarkView watermarkView;

    public CTImageEditWatermarkHelper(CTMulImageEditView editView) {
        this.mImageEditView = editView;
    }

    /**
     * 获取当前可用区域
     */
    private RectF getFrame() {
        // The frame is read fresh on each call rather than cached, so a later call picks up any
        // new frame.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34040, new Class[0]);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        RectF frameRectF = mImageEditView.getImageEditHelper().getFrame();
        return frameRectF;
    }


    //添加水印view
    public void addWatermarkView(CTImageEditWatermarkConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 34039,
                new Class[]{CTImageEditWatermarkConfig.class}).isSupported) {
            return;
        }
        RectF frameRectF = getFrame();
        // A zero-width frame leaves no room to place the strip, so the method returns before
        // removing anything and any earlier watermark stays in place.
        if(frameRectF.width() == 0){
            return;
        }
        // remove old watermarkView
        if (watermarkView != null) {
            // Any exception from removal is swallowed, so the new watermark is still added below.
            try {
                mImageEditView.removeView(watermarkView);
            } catch (Exception e) {
            }
        }

        // add new watermarkView
        watermarkView = new CTImageEditWatermarkView(mImageEditView.getContext());
        watermarkView.setData(config.getWatermarkIcon(), config.getWatermarkText());

        int watermarkHeight = (int) (mImageEditView.getResources().getDimension(R.dimen.mul_image_edit_watermark_view_height));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, watermarkHeight);
        // Both side margins use frame.left, giving equal insets on the left and right.
        params.leftMargin = (int) frameRectF.left;
        params.rightMargin = (int) frameRectF.left;
        // Puts the strip's bottom edge on the frame's bottom edge; e.g. top 100, frame height 600
        // and strip height 40 give a top margin of 660.
        params.topMargin = (int) (frameRectF.top + frameRectF.height() - watermarkHeight);
        mImageEditView.addView(watermarkView, params);
    }

}
