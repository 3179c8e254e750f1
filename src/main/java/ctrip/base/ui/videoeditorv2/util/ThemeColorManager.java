/*
 * Produces rounded button backgrounds in one of two color themes chosen by an int type. The two
 * theme colors are resolved once, when the class loads, from the global application context; if
 * that context is null at that moment, both stay 0 for the life of the process.
 * getButtonBgDrawable builds a two-color gradient for type 1 and a solid default color for any
 * other value.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.album.utils.DensityUtils;
import ctrip.foundation.FoundationContextHolder;

public class ThemeColorManager {
    private static final int DEFAULT_THEME_COLOR;
    private static final int GS_THEME_COLOR;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only in the constructor; a value of 1 selects the gradient background, and any other
     * value falls back to the default solid color.
     */
    private int themeColorType;

    static {
        Context context = FoundationContextHolder.context;
        DEFAULT_THEME_COLOR = context != null ? context.getResources().getColor(R.color.cc_blue_new) : 0;
        Context context2 = FoundationContextHolder.context;
        GS_THEME_COLOR = context2 != null ? context2.getResources().getColor(R.color.cc_green) : 0;
    }

    public ThemeColorManager(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    public int getThemeColorType() {
        return this.themeColorType;
    }

    /**
     * Two or more colors give a left-to-right gradient, one color gives a solid fill, and a null
     * or empty array leaves the drawable without a fill color. A negative radius skips the corner
     * step entirely; otherwise the dp value is converted to pixels.
     */
    private static Drawable getThemeDrawable(float cornerRadiusDp, int[] colors) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(cornerRadiusDp), colors}, null, changeQuickRedirect, true, 35643, new Class[]{Float.TYPE, int[].class});
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (colors != null && colors.length > 0) {
            if (colors.length >= 2) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(colors);
            } else {
                gradientDrawable.setColor(colors[0]);
            }
        }
        if (cornerRadiusDp >= 0.0f) {
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(FoundationContextHolder.getContext(), cornerRadiusDp));
        }
        return gradientDrawable;
    }

    public Drawable getButtonBgDrawable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35642, new Class[0]);
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        if (this.themeColorType == 1) {
            // The gradient runs from GS_THEME_COLOR on the left to DEFAULT_THEME_COLOR on the
            // right, with 4 dp corners.
            return getThemeDrawable(4.0f, new int[]{GS_THEME_COLOR, DEFAULT_THEME_COLOR});
        }
        return getThemeDrawable(4.0f, new int[]{DEFAULT_THEME_COLOR});
    }
}
