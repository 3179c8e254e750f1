/*
 * Supplies fixed drawables and colors to the filter selection widget by overriding the style hooks
 * of CTFilterSelectWidget. Most overrides first call PatchProxy.proxy with their own numeric id
 * and return the cast result when isSupported is true; otherwise they build the value locally.
 * getFilterItemImageRadius and getSelectedFilterNameTvColor skip the proxy and return constants.
 * Each drawable built in code is a new object on every call, so a caller that changes one does not
 * affect the others.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.foundation.util.DeviceUtil;

public class TCTFilterSelectWidget extends CTFilterSelectWidget {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class, so it is shared by all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public TCTFilterSelectWidget(Context context, ICTMultipleImagesEdit iCTMultipleImagesEdit) {
        super(context, iCTMultipleImagesEdit);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public Drawable getApplyAllButtonDrawable() {
        // With no arguments to forward, an empty Object array and an empty Class array are passed;
        // a supported result replaces the resource lookup below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33512, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // The checkbox style drawable is loaded from resources on each call.
        return getResources().getDrawable(R.drawable.common_mul_edit_images_filter_checkbox_style_t);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public Drawable getApplyAllCBLayoutDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33513, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // With a single setColor fill it draws one solid color.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 25dp is converted to pixels for the device density; GradientDrawable limits the radius
        // to half the shorter side, so a layout 40dp tall gets fully rounded ends.
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(25.0f));
        gradientDrawable.setColor(Color.parseColor("#333b46"));
        return gradientDrawable;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public int getFilterItemImageRadius() {
        // A radius of 0 gives filter item images square corners; this hook has no patch check.
        return 0;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public Drawable getIconLoadingStateDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33510, new Class[0]);
        // A flat ColorDrawable is returned as the placeholder while a filter icon loads.
        return result.isSupported ? (Drawable) result.result : new ColorDrawable(Color.parseColor("#333B46"));
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public GradientDrawable getMaskBgDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33508, new Class[0]);
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Type 0 is LINEAR_GRADIENT, and no fill color is set, so the 2dp stroke outline is all
        // that draws.
        gradientDrawable.setGradientType(0);
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(2.0f), Color.parseColor("#7eb0fc"));
        return gradientDrawable;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public Drawable getSeekbarProgressDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33511, new Class[0]);
        return result.isSupported ? (Drawable) result.result : getResources().getDrawable(R.drawable.common_mul_edit_images_filter_seek_progress_t);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public Drawable getSelectContentViewDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33507, new Class[0]);
        return result.isSupported ? (Drawable) result.result : getResources().getDrawable(R.drawable.common_mul_edit_images_filter_select_dialog_bg_t);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public int getSelectedFilterNameTvColor() {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white; unlike the unselected color, it cannot be
        // patched.
        return -1;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget
    public int getUnselectedFilterNameTvColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33509, new Class[0]);
        // Unselected filter names take this parsed color unless a patch supplies an Integer.
        return result.isSupported ? ((Integer) result.result).intValue() : Color.parseColor("#99a6ba");
    }
}
