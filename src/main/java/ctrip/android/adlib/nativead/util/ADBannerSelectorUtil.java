/*
 * Builds StateListDrawables that show one drawable while a view is enabled and another while it is
 * disabled. The int overload turns each color into a rounded GradientDrawable through getShape
 * before adding both states. Each method first returns a PatchProxy result when one is supported.
 */
package ctrip.android.adlib.nativead.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 选择器工具
 *
 */
public class ADBannerSelectorUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static StateListDrawable getDrawableSelector(Drawable drawable, Drawable drawable2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, drawable2},
                null, changeQuickRedirect, true, 5733, new Class[]{Drawable.class, Drawable.class});
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                drawable);
        // The negated attribute matches views whose enabled state is off; the enabled entry is
        // added first because StateListDrawable uses the first state set that matches.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                drawable2);
        return stateListDrawable;
    }

    public static StateListDrawable getDrawableSelector(int i, int i2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), new
                        Integer(i2)}, null, changeQuickRedirect, true, 5732, new Class[]{Integer.TYPE,
                        Integer.TYPE});
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Both shapes use a radius of 50 pixels; on a 100-pixel-tall button that gives fully
        // rounded ends.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                getShape(i, 50));
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                getShape(i2, 50));
        return stateListDrawable;
    }

    /**
     * i is a packed ARGB color and i2 the corner radius in pixels, widened to float by
     * setCornerRadius.
     */
    public static GradientDrawable getShape(int i, int i2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), new
                        Integer(i2)}, null, changeQuickRedirect, true, 5734, new Class[]{Integer.TYPE,
                        Integer.TYPE});
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(i);
        gd.setCornerRadius(i2);
        return gd;
    }
}
