/*
 * Builds the top bar of the multiple-image editor from an inflated layout. The bar holds back,
 * next, delete and set-as-cover controls, an image-count label and a spacer whose height callers
 * set. Construction binds the child views and wires all four controls to this view's own click
 * handler. That handler drops fast repeat taps and forwards each control to one method of the
 * listener a caller registers. The cover button and the count label share one slot, so showing one
 * hides the other. Callers push in the label text, delete-button visibility, spacer height and
 * next-button background after construction.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditCheckDoubleClick;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.styleimpl.resourcediff.DiffResourceManager;
import ctrip.foundation.util.DeviceUtil;

public class CTMulImageEditTopMenuView extends FrameLayout implements View.OnClickListener {
    /**
     * PatchProxy checks this redirect at the start of each method below; when the proxy reports
     * the call as supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView nextBtn;
    private TextView numberTv;
    private TextView editImagesTv;
    private View backBtn;
    private ImageView backIcon;
    private View deleteBtn;
    private ImageView deleteIcon;
    private View offsetView;
    private View mCoverButtonView;
    /**
     * Receiver for button taps; it may stay null, in which case taps that pass the double-click
     * check are simply ignored.
     */
    private ImageEditTopMenuListener listener;

    public CTMulImageEditTopMenuView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTMulImageEditTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so the child views are bound and click handlers attached before
     * any setter runs; the setters use these fields without null checks.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34060, new Class[0]).isSupported) {
            return;
        }
        // With attachToRoot true, the layout's root is added under this FrameLayout and the
        // returned view is this FrameLayout itself, so the lookups below search the new children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_top_menu, this, true);
        nextBtn = inflate.findViewById(R.id.edit_images_next_btn);
        numberTv = inflate.findViewById(R.id.edit_images_number_tv);
        editImagesTv = inflate.findViewById(R.id.edit_images_tv);
        backBtn = inflate.findViewById(R.id.edit_images_back_btn);
        backIcon = inflate.findViewById(R.id.edit_images_back_icon);
        deleteBtn = inflate.findViewById(R.id.edit_images_delete_btn);
        deleteIcon = inflate.findViewById(R.id.edit_images_delete_icon);
        offsetView = inflate.findViewById(R.id.edit_images_top_menu_offset);
        mCoverButtonView = inflate.findViewById(R.id.edit_images_cover_button_view);

        //点击事件
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // All four controls share this view as their listener; onClick tells them apart by
        // comparing view identity.
        mCoverButtonView.setOnClickListener(this);
        // Back and delete icons come from the DiffResourceManager singleton rather than from the
        // layout, so they follow whatever resource ids it returns.
        backIcon.setImageResource(DiffResourceManager.getInstance().getBackIconResId());
        deleteIcon.setImageResource(DiffResourceManager.getInstance().getDeleteIconResId());
        MultipleImagesEditUtil.setTextAppearance(nextBtn, null);
        MultipleImagesEditUtil.setTextAppearance(numberTv, null);
        MultipleImagesEditUtil.setTextAppearance(editImagesTv, null);
    }

    /**
     * 是否显示设为封面按钮
     *
     * @param isShow
     */
    public void doShowCoverButton(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34065, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The cover button and the count label are exclusive: true shows the cover button and
        // removes the count from layout with GONE, and false does the reverse.
        if (isShow) {
            mCoverButtonView.setVisibility(View.VISIBLE);
            numberTv.setVisibility(View.GONE);
        } else {
            mCoverButtonView.setVisibility(View.GONE);
            numberTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 34066, new Class[]{View.class}).isSupported) {
            return;
        }
        // Each branch first asks ImageEditCheckDoubleClick whether this tap follows another too
        // closely and drops it if so, then calls the matching listener method; the cover button
        // maps to onCenterBtnClick, and views other than the four do nothing.
        if (v == backBtn) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onBackBtnClick();
            }
        } else if (v == nextBtn) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onNextBtnClick();
            }
        } else if (v == deleteBtn) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onDeleteBtnClick();
            }
        } else if (v == mCoverButtonView) {
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (listener != null) {
                listener.onCenterBtnClick();
            }
        }
    }

    /**
     * 设置删除按钮可见性
     *
     * @param deleteBtnVisibility
     * @param specialFlag
     */
    public void setDeleteBtnViewVisibility(boolean deleteBtnVisibility, boolean specialFlag) {
        if (PatchProxy.proxy(new Object[]{new Byte(deleteBtnVisibility ? (byte) 1 : (byte) 0), new Byte(specialFlag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34067, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        // The default is INVISIBLE, so the button keeps its space in the bar; only (true, false)
        // shows it, while for example (true, true) or (false, false) stays invisible.
        int visibility = View.INVISIBLE;
        if (deleteBtnVisibility && !specialFlag) {
            visibility = View.VISIBLE;
        }
        deleteBtn.setVisibility(visibility);
    }

    public void setImageEditTopMenuListener(ImageEditTopMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 设置下一步按钮的文本
     *
     * @param nextTv
     */
    public void setNextTv(String nextTv) {
        if (PatchProxy.proxy(new Object[]{nextTv}, this, changeQuickRedirect, false, 34064, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null or empty argument falls back to the localized next-step string from the language
        // manager, so passing "" restores the default label.
        if (TextUtils.isEmpty(nextTv)) {
            nextTv = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getNextStepTextData());
        }
        nextBtn.setText(nextTv);
    }

    /**
     * 设置图片数量
     *
     * @param number
     */
    public void setNumberTv(String number) {
        if (PatchProxy.proxy(new Object[]{number}, this, changeQuickRedirect, false, 34063, new Class[]{String.class}).isSupported) {
            return;
        }
        numberTv.setText(number);
    }

    /**
     * 设置顶部偏移高度
     *
     * @param height
     */
    public void setOffsetHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 34062, new Class[]{int.class}).isSupported) {
            return;
        }
        // Reuses the spacer's existing layout params, which must come from the inflated layout,
        // and sets them back so the new pixel height triggers a relayout.
        ViewGroup.LayoutParams layoutParams = offsetView.getLayoutParams();
        layoutParams.height = height;
        offsetView.setLayoutParams(layoutParams);
    }

    /**
     * 设置主题管理类
     *
     * @param manager
     */
    public void setThemeColorManager(CTMultipleImagesThemeColorManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 34061, new Class[]{CTMultipleImagesThemeColorManager.class}).isSupported) {
            return;
        }
        // In the special style the manager is not consulted: the next button gets a rectangle with
        // 4dp corners, converted to pixels by DeviceUtil, and filled with a fixed color parsed
        // from a hex string. Otherwise the theme manager supplies the background, and on that path
        // it must be non-null.
        if (ImageEditorExternalApiProvider.isSpecialStyle()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(4));
            gradientDrawable.setColor(Color.parseColor("#3264ff"));
            nextBtn.setBackground(gradientDrawable);
        } else {
            nextBtn.setBackground(manager.getButtonBgDrawable(getContext()));
        }
    }

    /**
     * Callbacks for the four controls; each fires only when a listener is set and the double-click
     * check passes.
     */
    public interface ImageEditTopMenuListener {
        void onBackBtnClick();

        void onNextBtnClick();

        void onDeleteBtnClick();

        void onCenterBtnClick();
    }
}
