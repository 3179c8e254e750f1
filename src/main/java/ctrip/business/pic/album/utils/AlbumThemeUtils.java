/*
 * Builds themed backgrounds and text colors for album views. The default look is the single color
 * DEFAULT_THEME_COLOR; the GREEN album theme instead gets a left-to-right gradient from
 * GS_THEME_COLOR to DEFAULT_THEME_COLOR. Both colors are read once from resources in the static
 * initializer, using FoundationContextHolder.context. The public setters choose colors from an
 * AlbumConfig or a theme value, build GradientDrawable or StateListDrawable objects through the
 * private helpers, and set them on the view. Radii are given in dp and converted with
 * DensityUtils. Each method first lets PatchProxy supply its result when it reports the call as
 * supported.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.foundation.FoundationContextHolder;

public class AlbumThemeUtils {
    public static final int DEFAULT_THEME_COLOR;
    private static final int GS_THEME_COLOR;
    public static final int THEME_BG_COLOR;
    public static final int THEME_DISABLE_COLOR;
    /**
     * Unlike the other colors this field is not final, so other code can reassign it.
     */
    public static int THEME_DISABLE_TEXT_COLOR;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // If no context exists when the class loads, both theme colors fall back to 0, which is
        // fully transparent. Because they are final, they stay 0 even if a context is set later.
        int i = 0;
        DEFAULT_THEME_COLOR = FoundationContextHolder.context != null ? FoundationContextHolder.context.getResources()
                .getColor(R.color.cc_blue) : 0;
        if (FoundationContextHolder.context != null) {
            i = FoundationContextHolder.context.getResources().getColor(R.color.cc_green);
        }
        GS_THEME_COLOR = i;
        THEME_BG_COLOR = Color.parseColor("#FFFFFF");
        THEME_DISABLE_COLOR = Color.parseColor("#EFEFEF");
        THEME_DISABLE_TEXT_COLOR = Color.parseColor("#999999");
    }

    /**
     * An explicit solidColor always wins. Otherwise a null config or any theme other than GREEN
     * gives the flat default color, and GREEN gives the two-color gradient. radius is in dp, and a
     * negative radius leaves square corners (see getThemeDrawable).
     */
    public static void setViewThemeBg(AlbumConfig config, float radius, Integer solidColor, View view) {
        if (PatchProxy.proxy(new Object[]{config, new Float(radius), solidColor, view}, null, changeQuickRedirect,
                true, 40183,
                new Class[]{AlbumConfig.class, Float.TYPE, Integer.class, View.class}).isSupported) {
            return;
        }
        if (solidColor != null) {
            setViewDrawableBg(radius, new int[]{solidColor.intValue()}, view);
        } else if (config == null || config.getAlbumTheme() != AlbumConfig.AlbumTheme.GREEN) {
            setViewDrawableBg(radius, new int[]{DEFAULT_THEME_COLOR}, view);
        } else {
            setViewDrawableBg(radius, new int[]{GS_THEME_COLOR, DEFAULT_THEME_COLOR}, view);
        }
    }

    /**
     * Makes the same choice as the AlbumConfig overload but takes the theme directly. A null theme
     * falls into the default branch.
     */
    public static void setViewThemeBg(AlbumConfig.AlbumTheme theme, float radius, Integer solidColor, View view) {
        if (PatchProxy.proxy(
                new Object[]{theme, new Float(radius), solidColor, view}, null,
                changeQuickRedirect, true, 40184,
                new Class[]{AlbumConfig.AlbumTheme.class, Float.TYPE, Integer.class, View.class}).isSupported) {
            return;
        }
        if (solidColor != null) {
            setViewDrawableBg(radius, new int[]{solidColor.intValue()}, view);
        } else if (theme == AlbumConfig.AlbumTheme.GREEN) {
            setViewDrawableBg(radius, new int[]{GS_THEME_COLOR, DEFAULT_THEME_COLOR}, view);
        } else {
            setViewDrawableBg(radius, new int[]{DEFAULT_THEME_COLOR}, view);
        }
    }

    /**
     * Builds the text colors for tab buttons. A checked and enabled button uses THEME_BG_COLOR, so
     * its text shows on the filled checked background. Any other enabled state, and the empty
     * catch-all set, use checkedColor. ColorStateList takes the first state set that matches, so
     * the empty set must stay last.
     */
    private static ColorStateList createColorStateList(int checkedColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(checkedColor)}, null,
                changeQuickRedirect, true, 40181, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (ColorStateList) result.result;
        }
        int[] colors = {THEME_BG_COLOR, checkedColor, checkedColor};
        int[][] states = {new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}, new int[0]};
        return new ColorStateList(states, colors);
    }

    private static GradientDrawable getDrawable(Context context, float topLeftRadius, float topRightRadius,
            float bottomRightRadius, float bottomLeftRadius, int[] color, int strokeWidth, int strokeColor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(topLeftRadius),
                new Float(topRightRadius), new Float(bottomRightRadius), new Float(bottomLeftRadius), color,
                new Integer(strokeWidth), new Integer(strokeColor)}, null, changeQuickRedirect, true, 40182,
                new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, int[].class, Integer.TYPE,
                        Integer.TYPE});
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        // setCornerRadii expects eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. That is why each corner value appears
        // twice.
        float[] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius,
                bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        for (int i = 0; i < radius.length; i++) {
            // Each radius is converted from dp to whole pixels; for example 4dp at density 3.0
            // becomes 12.
            radius[i] = (float) DensityUtils.dp2px(context, radius[i]);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radius);
        // Exactly two colors give a left-to-right gradient. One color, or three or more, fill with
        // color[0] only. A null or empty array leaves the shape unfilled.
        if (color != null && color.length > 0) {
            if (color.length == 2) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(color);
            } else {
                gradientDrawable.setColor(color[0]);
            }
        }
        // The selected tab drawable passes a stroke width of 0, so only the unselected drawable
        // shows an outline.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    private static StateListDrawable getSelector(Context context, Drawable normal, Drawable pressed) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, normal, pressed}, null,
                changeQuickRedirect, true, 40177, new Class[]{Context.class, Drawable.class, Drawable.class});
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        }
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the checked state must be added
        // before the empty catch-all. In the reverse order the normal drawable would match every
        // time.
        selector.addState(new int[]{android.R.attr.state_checked}, pressed);
        selector.addState(new int[0], normal);
        return selector;
    }

    private static Drawable getThemeDrawable(float radius, int[] colors) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(radius), colors}, null,
                changeQuickRedirect, true, 40186, new Class[]{Float.TYPE, int[].class});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (colors != null && colors.length > 0) {
            // Two or more colors give a left-to-right gradient across all of them. A single color
            // gives a solid fill, and null or empty gives no fill.
            if (colors.length >= 2) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(colors);
            } else {
                gradientDrawable.setColor(colors[0]);
            }
        }
        // A negative radius skips setCornerRadius and leaves square corners; a radius of 0 also
        // ends at 0 px. The context comes from FoundationContextHolder rather than from a
        // parameter.
        if (radius >= 0.0f) {
            gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(FoundationContextHolder.getContext(), radius));
        }
        return gradientDrawable;
    }

    public static void setCornerRadius(Context context, int radiusDp, int color, View view) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(radiusDp), new Integer(color), view}, null,
                changeQuickRedirect, true, 40178,
                new Class[]{Context.class, Integer.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        // Uses the int overload of dp2px; for example 8dp at density 3.0 gives 24 px.
        int radius = DensityUtils.dp2px(context, radiusDp);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius((float) radius);
        view.setBackground(gradientDrawable);
    }

    public static void setCornerRadiusAndBorder(Context context, int radiusDp, int color, View view) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(radiusDp), new Integer(color), view}, null,
                changeQuickRedirect, true, 40180,
                new Class[]{Context.class, Integer.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
        int radius = DensityUtils.dp2px(context, radiusDp);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius((float) radius);
        // Works like setCornerRadius but adds a white outline. The stroke width of 2 is in raw
        // pixels and is not converted from dp.
        gradientDrawable.setStroke(2, Color.parseColor("#FFFFFF"));
        view.setBackground(gradientDrawable);
    }

    public static void setTabTheme(Context context, RadioButton button, boolean isLeftBtn,
            AlbumConfig albumConfig) {
        if (PatchProxy.proxy(new Object[]{context, button, new Byte(isLeftBtn ? (byte) 1 : 0), albumConfig}, null,
                changeQuickRedirect, true, 40176,
                new Class[]{Context.class, RadioButton.class, Boolean.TYPE, AlbumConfig.class}).isSupported) {
            return;
        }
        // A null config or any theme other than GREEN fills the checked tab with the default
        // color; GREEN fills it with the two-color gradient.
        int[] checkedColor = (albumConfig == null || albumConfig.getAlbumTheme() != AlbumConfig.AlbumTheme.GREEN) ? new int[]{DEFAULT_THEME_COLOR} : new int[]{GS_THEME_COLOR, DEFAULT_THEME_COLOR};
        GradientDrawable gd;
        GradientDrawable gdSelect;
        // A left tab rounds its top-right and bottom-right corners by 4dp, and a right tab rounds
        // its top-left and bottom-left corners. The unselected drawable has no fill and a 1 px
        // outline in the default color. The selected drawable is filled with checkedColor and has
        // no outline.
        if (isLeftBtn) {
            gd = getDrawable(context, 0.0f, 4.0f, 4.0f, 0.0f, null, 1, DEFAULT_THEME_COLOR);
            gdSelect = getDrawable(context, 0.0f, 4.0f, 4.0f, 0.0f, checkedColor, 0, 0);
        } else {
            gd = getDrawable(context, 4.0f, 0.0f, 0.0f, 4.0f, null, 1, DEFAULT_THEME_COLOR);
            gdSelect = getDrawable(context, 4.0f, 0.0f, 0.0f, 4.0f, checkedColor, 0, 0);
        }
        button.setBackground(getSelector(context, gd, gdSelect));
        button.setTextColor(createColorStateList(DEFAULT_THEME_COLOR));
    }

    public static void setTextViewThemeColor(AlbumConfig config, TextView textView) {
        if (PatchProxy.proxy(new Object[]{config, textView}, null, changeQuickRedirect, true, 40187,
                new Class[]{AlbumConfig.class, TextView.class}).isSupported) {
            return;
        }
        // The GREEN theme colors the text through a shader on the paint instead of a flat text
        // color.
        if (config == null || config.getAlbumTheme() != AlbumConfig.AlbumTheme.GREEN) {
            textView.setTextColor(DEFAULT_THEME_COLOR);
        } else {
            // The gradient runs horizontally from x=0 to x=textSize, and CLAMP holds the end color
            // beyond it. For example, with 42 px text the color moves from GS_THEME_COLOR to
            // DEFAULT_THEME_COLOR over the first 42 px and stays the default color after that.
            LinearGradient linearGradient = new LinearGradient(0.0f, textView.getPaint().getTextSize(),
                    textView.getPaint().getTextSize(), textView.getPaint().getTextSize(), GS_THEME_COLOR,
                    DEFAULT_THEME_COLOR, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
            // Changing the paint's shader does not trigger a redraw by itself, so the view is
            // invalidated explicitly.
            textView.invalidate();
        }
    }

    /**
     * Shared end point of both setViewThemeBg overloads.
     */
    private static void setViewDrawableBg(float radius, int[] colors, View view) {
        if (PatchProxy.proxy(new Object[]{new Float(radius), colors, view}, null, changeQuickRedirect, true, 40185,
                new Class[]{Float.TYPE, int[].class, View.class}).isSupported) {
            return;
        }
        view.setBackground(getThemeDrawable(radius, colors));
    }

    public static void setViewOvalBg(int color, View view) {
        if (PatchProxy.proxy(new Object[]{new Integer(color), view}, null, changeQuickRedirect, true, 40179,
                new Class[]{Integer.TYPE, View.class}).isSupported) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        // Shape value 1 is GradientDrawable.OVAL, so the view gets a filled ellipse, which is a
        // circle when the view is square.
        drawable.setShape(1);
        drawable.setColor(color);
        view.setBackground(drawable);
    }
}
