/*
 * Crop screen content: hosts a CTMulImageEditView showing the bitmap and a CTImageClipMenuView,
 * and turns menu events into clip operations on that view. setData must run after construction. It
 * picks the starting scale type, computes the original aspect ratio used by the keep-original
 * option, applies the ratio and schedules two delayed clip resets. Option clicks re-apply a ratio
 * and reset the frame, reset clicks restore it, and confirm crops, saves a bitmap and hands it to
 * ImageClipWidgetListener. release frees the edit view, and the dialog calls it on dismiss.
 */
package ctrip.base.ui.imageeditor.multipleedit.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

public class CTImageClipWidget extends FrameLayout implements CTImageClipMenuView.ClipMenuListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTImageClipMenuView menuView;
    private CTMulImageEditView imageEditView;
    private ImageClipWidgetListener mListener;

    /**
     * Two pixel sizes, 5 dp and 10 dp converted at the device density, handed to the edit view's
     * setClipConfig in setData.
     */
    private int[] menusHeight = {DeviceUtil.getPixelFromDip(5.0f), DeviceUtil.getPixelFromDip(10.0f)};
    /**
     * Ratio used for SCALE_ORIGIN; null until setData computes it.
     */
    private Float originAspectRatio = null;
    private ICTMultipleImagesEdit ictMultipleImagesEdit;

    public interface ImageClipWidgetListener {
        void onCloseClick();

        void onConfirmClick(Bitmap clipedBitmap, CTMulImageClipScaleType clipType);
    }

    public void setImageClipWidgetListener(ImageClipWidgetListener listener) {
        mListener = listener;
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33182, new Class[0]).isSupported) {
            return;
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_clip_widget, this, true);
        menuView = (CTImageClipMenuView) root.findViewById(R.id.mult_images_clip_menu_view);
        imageEditView = (CTMulImageEditView) root.findViewById(R.id.mult_images_edit_clip_view);

        menuView.setClipMenuListener(this);
    }

    public void setData(ICTMultipleImagesEdit ictMultipleImagesEdit,
                        Bitmap srcBitmap, ArrayList<CTMulImageClipScaleType> datas, CTMulImageClipScaleType currentScaleType) {
        if (PatchProxy.proxy(new Object[]{ictMultipleImagesEdit, srcBitmap, datas, currentScaleType}, this, changeQuickRedirect, false, 33183, new Class[]{ICTMultipleImagesEdit.class, Bitmap.class, ArrayList.class, CTMulImageClipScaleType.class}).isSupported) {
            return;
        }
        // Kept for the config and the log map; null is allowed and skips both.
        this.ictMultipleImagesEdit = ictMultipleImagesEdit;

        // With no given type the first option is used; an empty list with a null type leaves the
        // type null, so no ratio is applied and the menu highlights nothing.
        if (currentScaleType == null && datas.size() > 0) {
            currentScaleType = datas.get(0);
        }
        menuView.setData(datas, currentScaleType);

        //设置默认显示与配置
        imageEditView.setWillNotDraw(false);
        imageEditView.setClipConfig(false, menusHeight);
        imageEditView.setImageBitmap(srcBitmap);
        CTMultipleImagesEditConfig config = ictMultipleImagesEdit != null ? ictMultipleImagesEdit.getImagesEditConfig() : null;
        // Width over height as a float: a 4000 x 3000 bitmap gives 1.333, where integer division
        // would give 1.
        float originRatio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
        // With a config, the raw ratio is passed to getDisplayRatio together with the min and max
        // aspect ratios, and the result replaces the raw one.
        if (config != null) {
            originAspectRatio = MultipleImagesCompressUtil.getDisplayRatio(originRatio,
                    config.getMinAspectRatio(), config.getMaxAspectRatio());
        }
        // Falls back to the raw bitmap ratio when no value has been set.
        if (originAspectRatio == null) {
            originAspectRatio = originRatio;
        }
        // true skips the immediate resetClip(0) because the delayed task below performs it.
        setImageEditViewScaleType(currentScaleType, true);

        // The mode switch and first reset run 100 ms after setData returns, and the second reset
        // about 100 ms after that, so the frame is reset twice within roughly 200 ms.
        imageEditView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33190, new Class[0]).isSupported) {
                    return;
                }
                imageEditView.setMode2(CTMulImageEditMode.CLIP);
                imageEditView.resetClip(0);

                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33191, new Class[0]).isSupported) {
                            return;
                        }
                        imageEditView.resetClip();//再做一次重置
                    }
                }, 100);
            }
        }, 100);
    }

    private void setImageEditViewScaleType(CTMulImageClipScaleType currentScaleType, boolean firstRest) {
        if (PatchProxy.proxy(new Object[]{currentScaleType, firstRest ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 33187, new Class[]{CTMulImageClipScaleType.class, boolean.class}).isSupported) {
            return;
        }
        // SCALE_ORIGIN takes the stored original ratio and every other type its own
        // getAspectRatio; a null ratio or a null type leaves the edit view untouched.
        if (currentScaleType != null) {
            Float aspectRatio = null;
            if (currentScaleType == CTMulImageClipScaleType.SCALE_ORIGIN) {
                aspectRatio = originAspectRatio;
            } else {
                aspectRatio = currentScaleType.getAspectRatio();
            }
            if (aspectRatio != null) {
                imageEditView.setClipRatio(aspectRatio);
                // Later changes reset the clip frame at once so it takes on the new ratio.
                if (!firstRest) {
                    imageEditView.resetClip(0);
                }
            }
        }
    }

    public CTImageClipWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTImageClipWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CTImageClipWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onCloseClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33184, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onCloseClick();
        }

    }

    @Override
    public void onConfirmClick(CTMulImageClipScaleType clipType) {
        if (PatchProxy.proxy(new Object[]{clipType}, this, changeQuickRedirect, false, 33185, new Class[]{CTMulImageClipScaleType.class}).isSupported) {
            return;
        }
        // Nothing is clipped or saved without a listener; doClip runs before saveBitmap so the
        // saved bitmap reflects the clip.
        if (mListener != null) {
            imageEditView.doClip();
            Bitmap bitmap = imageEditView.saveBitmap();
            mListener.onConfirmClick(bitmap, clipType);
        }
    }

    @Override
    public void onClipOptionClick(CTMulImageClipScaleType clipType) {
        if (PatchProxy.proxy(new Object[]{clipType}, this, changeQuickRedirect, false, 33186, new Class[]{CTMulImageClipScaleType.class}).isSupported) {
            return;
        }
        if (ictMultipleImagesEdit != null) {
            // Logs the chosen option's scale type before applying it; without the edit interface,
            // only the ratio is applied.
            MultipleImagesEditLogUtil.trimSizeClickLog(ictMultipleImagesEdit.getBaseLogMap(), clipType.getScaleType());
        }
        setImageEditViewScaleType(clipType, false);
    }

    @Override
    public void onRestClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33188, new Class[0]).isSupported) {
            return;
        }
        // Unlike option changes, this calls resetClip with no argument, the same form used for the
        // second delayed reset.
        imageEditView.resetClip();
    }

    /**
     * Called from the dialog's dismiss listener; releases only the edit view.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33189, new Class[0]).isSupported) {
            return;
        }
        imageEditView.release();
    }
}
