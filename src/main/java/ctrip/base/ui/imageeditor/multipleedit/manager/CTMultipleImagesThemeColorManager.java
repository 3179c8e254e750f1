/*
 * Supplies the colours and drawables that the multi-image editor needs for its theme. The two
 * colour constants are read from resources once, when the class loads, through the global
 * FoundationContextHolder context. The instance keeps only the theme type given to the
 * constructor, and only getButtonBgDrawable reads it. That method builds either a two-colour
 * gradient or a solid fill through getThemeDrawable, with a 4 dp corner radius that dp2px converts
 * to pixels. Each guarded method first offers its call to PatchProxy and runs its own body only
 * when no supported result comes back.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * 图片编辑主题
 */
public class CTMultipleImagesThemeColorManager {
    /**
     * When this is non-null, each guarded method asks PatchProxy.proxy first and returns the
     * proxy's result if isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Resolved once at class load; if FoundationContextHolder.context is still null at that
     * moment, the colour stays 0, which draws as fully transparent.
     */
    private final static int DEFAULT_THEME_COLOR = FoundationContextHolder.context != null ? FoundationContextHolder.context.getResources().getColor(R.color.ct_imageeditor_color_blue) : 0;
    private final static int GS_THEME_COLOR = FoundationContextHolder.context != null ? FoundationContextHolder.context.getResources().getColor(R.color.ct_imageeditor_color_green) : 0;

    private int themeColorType;

    /**
     * The type is stored as given, with no range check; value 1 selects the gradient button
     * background and any other value gives the solid one.
     */
    public CTMultipleImagesThemeColorManager(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    /**
     * Returns the default colour whatever theme type was passed to the constructor.
     */
    public int getSelectedColor() {
        return DEFAULT_THEME_COLOR;
    }

    private static float dp2px(Context context, float value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Float(value)}, null, changeQuickRedirect, true,
                    33578, new Class[]{Context.class, float.class});
            if (proxyResult.isSupported) {
                return (Float) proxyResult.result;
            }
        }
        // Rounds to the nearest pixel: 4 dp at density 2.75 gives 4 * 2.75 + 0.5 = 11.5, which is
        // cut to 11. A null context or a zero value returns 0.
        if (context != null && value != 0) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (value * scale + 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * A null or empty colour array leaves the drawable with no fill, and a negative radius skips
     * corner rounding.
     */
    private static Drawable getThemeDrawable(float radius, int[] themeColor) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(radius), themeColor}, null, changeQuickRedirect, true,
                    33577, new Class[]{float.class, int[].class});
            if (proxyResult.isSupported) {
                return (Drawable) proxyResult.result;
            }
        }
        GradientDrawable bg = new GradientDrawable();
        if (themeColor != null && themeColor.length > 0) {
            // Two or more colours become a left-to-right gradient in array order, so index 0 is
            // the left edge; a single colour gives a solid fill.
            if (themeColor.length >= 2) {
                bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);// 不设置默认上下
                bg.setColors(themeColor);
            } else {
                bg.setColor(themeColor[0]);
            }
        }
        if (radius >= 0) {
            // The radius is treated as dp and converted with the global context, not with a
            // caller's context.
            bg.setCornerRadius(dp2px(FoundationContextHolder.getContext(), radius));
        }
        return bg;
    }

    public Drawable getProgressDrawable(Context context) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                    33574, new Class[]{Context.class});
            if (proxyResult.isSupported) {
                return (Drawable) proxyResult.result;
            }
        }
        // The same progress resource is returned for every theme type.
        return context.getResources().getDrawable(R.drawable.common_mul_edit_images_filter_seek_progress);
    }

    public Drawable getApplyAllButtonDrawable(Context context) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                    33575, new Class[]{Context.class});
            if (proxyResult.isSupported) {
                return (Drawable) proxyResult.result;
            }
        }
        return context.getResources().getDrawable(R.drawable.common_mul_edit_images_filter_checkbox_style);
    }

    public Drawable getButtonBgDrawable(Context context) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                    33576, new Class[]{Context.class});
            if (proxyResult.isSupported) {
                return (Drawable) proxyResult.result;
            }
        }
        // Type 1 gives a gradient with the GS colour on the left and the default colour on the
        // right; for example, type 0 or 2 gives a solid default-colour fill.
        if (this.themeColorType == 1) {// gs
            return getThemeDrawable(4.0f, new int[]{GS_THEME_COLOR, DEFAULT_THEME_COLOR});
        } else {
            return getThemeDrawable(4.0f, new int[]{DEFAULT_THEME_COLOR});
        }
    }

}
