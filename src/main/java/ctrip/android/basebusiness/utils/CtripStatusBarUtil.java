/*
 * Static helpers that set the status bar of an activity, window or dialog to one of three looks: a
 * solid colour, a fully transparent bar with content drawn under it, or a transparent bar covered
 * by a tinted overlay view. They also choose light or dark status bar icons. The colour paths
 * clear the translucent flag, reset the system UI flags and fire onFullScreenExit on the
 * registered listeners, while setTransparentForWindow lays content under the bar and fires
 * onFullScreenSet. Icon colour goes through MIUI or Flyme window extensions by reflection when
 * check() detects that ROM, then through the platform light-status-bar flag, and the last
 * requested state is kept in a static field. Most methods first offer the call to PatchProxy and
 * return its result when isSupported is true.
 */
package ctrip.android.basebusiness.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.OnFullScreenSetListener;
import ctrip.android.basebusiness.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class CtripStatusBarUtil {
    /**
     * System property read through getprop on the first check(); any non-empty value marks the ROM
     * as MIUI.
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_MIUI = "MIUI";
    private static final String TAG = "CtripStatusBarUtil";
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Overlay alpha the one-argument translucent helpers use, written there as the literal 112; 0
     * gives a clear overlay and 255 opaque black.
     */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;
    /**
     * View tag key that marks a view whose top margin already includes the status bar height; the
     * offset code writes it back as the literal -123.
     */
    private static final int OFFSET_TAG = -123;
    /**
     * ID given to the overlay view so that addTranslucentViewWithColor and removeStatusBarView can
     * find the single overlay again.
     */
    private static final int FAKE_TRANSLUCENT_VIEW_ID = R.id.ctrip_status_bar_view;
    /**
     * ROM name cached by the first check() call; while it is null, detection runs again on the
     * next call.
     */
    private static String sName;
    private static String sVersion;
    /**
     * Listeners notified by the colour and full-screen paths. Because this is a HashSet, adding
     * the same listener twice keeps one entry, and the notification order is not fixed.
     */
    private static Set<OnFullScreenSetListener> onFullScreenSetListeners = new HashSet<>();

    /**
     * Last icon state recorded by the Window overload of setStatusBarLightMode, the vendor helpers
     * or setStatusBarTextColorIsDark. Paths that write system UI flags directly, such as
     * setStatusBarColor or setTransparentForWindow, leave it unchanged.
     */
    private static boolean statusBarTextIsDark = false;

    public static void setStatusBarColor(Activity activity, @ColorInt int colorId) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(colorId)}, (Object) null, changeQuickRedirect, true, 8935, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Alpha 0 keeps every channel as it is and only forces the colour opaque; see
        // calculateStatusColor.
        setStatusBarColor(activity, colorId, 0);
    }

    public static void setStatusBarLightMode(Activity activity, boolean isLight) {
        // A null activity does nothing.
        if (!PatchProxy.proxy(new Object[]{activity, new Byte(isLight ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8944, new Class[]{Activity.class, Boolean.TYPE}).isSupported && activity != null) {
            setStatusBarLightMode(activity.getWindow(), isLight);
        }
    }

    public static void setTranslucent(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8948, new Class[]{Activity.class}).isSupported) {
            setTranslucent(activity, 112);
        }
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        if (!PatchProxy.proxy(new Object[]{activity, needOffsetView}, (Object) null, changeQuickRedirect, true, 8955, new Class[]{Activity.class, View.class}).isSupported) {
            setTranslucentForImageView(activity, 112, needOffsetView);
        }
    }

    public static void setTransparentForWindow(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8940, new Class[]{Activity.class}).isSupported) {
            // false leaves dark icons off, so the stable-layout flag is set instead of the
            // light-bar flag.
            setTransparentForWindow(activity, false);
        }
    }

    /**
     * Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The translucent flag must be cleared or setStatusBarColor has no
     * effect. Setting the visibility to 0 also drops any light-status-bar flag, so dark icons have
     * to be reapplied after this call.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int colorId, int statusBarAlpha) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(colorId), new Integer(statusBarAlpha)}, (Object) null, changeQuickRedirect, true, 8936, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
            activity.getWindow().setStatusBarColor(calculateStatusColor(colorId, statusBarAlpha));
            // Fired on every call, after the colour is applied, even when the bar was already in
            // this state.
            for (OnFullScreenSetListener listener : onFullScreenSetListeners) {
                listener.onFullScreenExit();
            }
        }
    }

    public static void setStatusBarLightMode(Window window, boolean dark) {
        if (PatchProxy.proxy(new Object[]{window, new Byte(dark ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8945, new Class[]{Window.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Both vendor checks run, and the platform flag below is applied in every case, so on MIUI
        // or Flyme the icon state is set through two mechanisms.
        if (isMiui()) {
            miuiSetStatusBarLightMode(window, dark);
        }
        if (isFlyme()) {
            flymeSetStatusBarLightMode(window, dark);
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // 8192 is the light status bar flag (dark icons)
        decorView.setSystemUiVisibility(dark ? visibility | 8192 : visibility & ~8192);
        // Recorded even when a vendor helper has already stored the same value.
        statusBarTextIsDark = dark;
    }

    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(statusBarAlpha)}, (Object) null, changeQuickRedirect, true, 8949, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
            // Clears the bar and lets the content children fit system windows, then covers the bar
            // area with a black overlay of the given alpha.
            setTransparent(activity);
            addTranslucentView(activity, statusBarAlpha);
        }
    }

    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(statusBarAlpha), needOffsetView}, (Object) null, changeQuickRedirect, true, 8956, new Class[]{Activity.class, Integer.TYPE, View.class}).isSupported) {
            setTranslucentForImageView(activity, statusBarAlpha, needOffsetView, false);
        }
    }

    public static void setTransparentForWindow(Activity activity, boolean needchangeColor) {
        if (!PatchProxy.proxy(new Object[]{activity, new Byte(needchangeColor ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8941, new Class[]{Activity.class, Boolean.TYPE}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(0);
            // 1024 lays content out under the status bar. With needchangeColor, the 8192 light-bar
            // flag gives dark icons; otherwise 256 (layout stable) is set. In both cases every
            // other system UI flag is replaced.
            activity.getWindow().getDecorView().setSystemUiVisibility(1024 | (needchangeColor ? 8192 : 256));
            for (OnFullScreenSetListener listener : onFullScreenSetListeners) {
                listener.onFullScreenSet();
            }
        }
    }

    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView, boolean isLight) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(statusBarAlpha), needOffsetView, new Byte(isLight ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8957, new Class[]{Activity.class, Integer.TYPE, View.class, Boolean.TYPE}).isSupported && activity != null) {
            // isLight picks dark icons through setTransparentForWindow; the overlay then tints the
            // bar area, which is now transparent.
            setTransparentForWindow(activity, isLight);
            addTranslucentView(activity, statusBarAlpha);
            if (needOffsetView != null) {
                Object tagOffset = needOffsetView.getTag(OFFSET_TAG);
                // the offset is applied only once per view
                if (tagOffset != null && (Boolean) tagOffset) {
                    return;
                }
                // The view's layout params must be MarginLayoutParams, or this cast throws.
                // Example: a 40 px top margin with a 72 px status bar becomes 112 px.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(activity), lp.rightMargin, lp.bottomMargin);
                // Marks the view so that a second call does not push it down again.
                needOffsetView.setTag(-123, true);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int colorId, int statusBarAlpha, boolean invokeNoSystemBarV) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(colorId), new Integer(statusBarAlpha), new Byte(invokeNoSystemBarV ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8937, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // true keeps the current system UI flags, such as a light status bar, instead of
            // clearing them to 0.
            if (!invokeNoSystemBarV) {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
            activity.getWindow().setStatusBarColor(calculateStatusColor(colorId, statusBarAlpha));
            for (OnFullScreenSetListener listener : onFullScreenSetListeners) {
                listener.onFullScreenExit();
            }
        }
    }

    public static void addOnFullScreenSetListener(OnFullScreenSetListener onFullScreenSetListener) {
        if (!PatchProxy.proxy(new Object[]{onFullScreenSetListener}, (Object) null, changeQuickRedirect, true, 8927, new Class[]{OnFullScreenSetListener.class}).isSupported && onFullScreenSetListener != null) {
            // A null listener is ignored.
            onFullScreenSetListeners.add(onFullScreenSetListener);
        }
    }

    public static void addTranslucentView(Activity activity, int statusBarAlpha) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(statusBarAlpha)}, (Object) null, changeQuickRedirect, true, 8950, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
            // Opaque black scaled by alpha; for example, 112 gives argb(112, 0, 0, 0), about 44 %
            // black.
            addTranslucentViewWithColor(activity, Color.argb(statusBarAlpha, 0, 0, 0));
        }
    }

    /**
     * At most one overlay exists, found by FAKE_TRANSLUCENT_VIEW_ID inside android.R.id.content.
     * A repeat call recolours it and shows it again if it was GONE instead of
     * stacking a second view. A new overlay is inserted at index 0 so it sits first in the
     * content.
     */
    private static void addTranslucentViewWithColor(Activity activity, int color) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(color)}, (Object) null, changeQuickRedirect, true, 8951, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
            // The activity must already have a content view, because contentView is dereferenced
            // without a null check.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View existedFakeView = contentView.findViewById(FAKE_TRANSLUCENT_VIEW_ID);
            if (existedFakeView != null) {
                if (existedFakeView.getVisibility() == 8) {
                    existedFakeView.setVisibility(View.VISIBLE);
                }
                existedFakeView.setBackgroundColor(color);
                return;
            }
            contentView.addView(createTranslucentStatusBarViewWithColor(activity, color), 0);
        }
    }

    /**
     * Darkens the colour rather than blending it. Each channel is multiplied by a = 1 - alpha/255
     * and rounded, the input's own alpha byte is dropped, and the result is always opaque.
     * Example: red 200 with alpha 112 gives a = 0.5608, and 200 * 0.5608 + 0.5 = 112.66, truncated
     * to 112. Alpha 0 keeps the channels, and alpha 255 yields opaque black.
     */
    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        float a = 1.0f - (((float) alpha) / 255.0f);
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        // -16777216 is 0xFF000000, the fully opaque alpha byte that is OR-ed into the result.
        return ((int) ((red * a) + 0.5d)) << 16 | (-16777216) | (((int) ((green * a) + 0.5d)) << 8) | ((int) ((blue * a) + 0.5d));
    }

    /**
     * Detects the ROM once, caches it in sName and then compares strings exactly, so a null rom
     * returns false. MIUI is chosen when getprop returns non-empty text. Otherwise Flyme is chosen
     * when Build.DISPLAY contains FLYME in any letter case. Otherwise the upper-cased manufacturer
     * name is stored. Only the first call starts a process; later calls just compare strings.
     */
    public static boolean check(String rom) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rom}, (Object) null, changeQuickRedirect, true, 8925, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String str = sName;
        if (str != null) {
            return str.equals(rom);
        }
        sVersion = getProp("ro.miui.ui.version.name");
        // TextUtils.isEmpty also treats null as empty, so a failed getprop read falls through to
        // the Flyme test.
        if (!TextUtils.isEmpty(sVersion)) {
            sName = ROM_MIUI;
        } else {
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(rom);
    }

    public static void clearOnFullScreenSetListeners() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 8929, new Class[0]).isSupported) {
            onFullScreenSetListeners.clear();
        }
    }

    private static View createStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Integer(color), new Integer(alpha)}, (Object) null, changeQuickRedirect, true, 8938, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(-1, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(Color.BLUE);
        statusBarView.setId(FAKE_TRANSLUCENT_VIEW_ID);
        return statusBarView;
    }

    private static View createTranslucentStatusBarView(Activity activity, int alpha) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Integer(alpha)}, (Object) null, changeQuickRedirect, true, 8952, new Class[]{Activity.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return createTranslucentStatusBarViewWithColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    private static View createTranslucentStatusBarViewWithColor(Activity activity, @ColorInt int color) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Integer(color)}, (Object) null, changeQuickRedirect, true, 8953, new Class[]{Activity.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // -1 is MATCH_PARENT width. The height is the system status bar height, and the overlay ID
        // lets addTranslucentViewWithColor find this view again.
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(-1, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        statusBarView.setId(FAKE_TRANSLUCENT_VIEW_ID);
        return statusBarView;
    }

    /**
     * Reads the LayoutParams field meizuFlags and the constant MEIZU_FLAG_DARK_STATUS_BAR_ICON by
     * reflection, sets or clears that bit, and writes the params back. Returns false for a null
     * window or when reflection throws, for example when the fields are absent on other ROMs, and
     * then leaves statusBarTextIsDark untouched. Returns true after recording the new state.
     */
    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window, new Byte(dark ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8960, new Class[]{Window.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The constant is a static field, so a null receiver is accepted.
                int bit = darkFlag.getInt((Object) null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect on the window only once they are set again.
                window.setAttributes(lp);
            } catch (Exception e) {
                return result;
            }
            setStatusBarTextColorIsDark(dark);
            result = true;
        }
        return result;
    }

    /**
     * Runs the getprop command for name and returns the first line of its output. Returns null
     * when the output is empty or an IOException occurs. Any other throwable is rethrown after the
     * reader is closed.
     */
    private static String getProp(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, (Object) null, changeQuickRedirect, true, 8926, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String readLine = reader.readLine();
            reader.close();
            return readLine;
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * A null activity falls back to the current activity held by FoundationContextHolder; the
     * result is 0 (transparent) when neither exists.
     */
    public static int getStatusBarBackgroundColor(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8964, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        if (activity == null) {
            return 0;
        }
        return activity.getWindow().getStatusBarColor();
    }

    /**
     * Looks up the framework dimension status_bar_height in pixels for the device density. Without
     * a context or its resources, it logs and returns 50 px.
     */
    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, (Object) null, changeQuickRedirect, true, 8954, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (context != null && context.getResources() != null) {
            return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        LogUtil.e(TAG, "context is null, return default StatusBarHeight 50");
        return 50;
    }

    public static boolean getStatusBarTextColorIsDark() {
        return statusBarTextIsDark;
    }

    private static boolean isFlyme() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 8924, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return check(ROM_FLYME);
    }

    private static boolean isMiui() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 8923, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return check(ROM_MIUI);
    }

    /**
     * True when the decor view has 1024 (layout fullscreen) set. setTransparentForWindow and
     * setTranslucentStatusForDialog set it, while the three-argument setStatusBarColor and
     * setStatusBarForWhiteTitleBar overwrite it.
     */
    public static boolean isTransparentForWindow(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8942, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & 1024) == 1024;
    }

    /**
     * Always true unless PatchProxy supplies another answer.
     */
    public static boolean isTransparentStatusBarSupported() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 8922, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return true;
    }

    /**
     * Reads EXTRA_FLAG_STATUS_BAR_DARK_MODE from MiuiWindowManager$LayoutParams and calls the
     * window's setExtraFlags(value, mask) by reflection. When dark, the flag is passed as both
     * value and mask to set it; otherwise 0 is passed with the flag as mask, clearing only that
     * bit. Returns false on a null window or any reflection failure, and true after recording the
     * state.
     */
    public static boolean miuiSetStatusBarLightMode(Window window, boolean dark) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window, new Byte(dark ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, 8961, new Class[]{Window.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // getInt on a static field ignores the receiver that is passed.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (dark) {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{0, Integer.valueOf(darkModeFlag)});
                }
            } catch (Exception e) {
                return result;
            }
            setStatusBarTextColorIsDark(dark);
            result = true;
        }
        return result;
    }

    public static void removeOnFullScreenSetListener(OnFullScreenSetListener onFullScreenSetListener) {
        // Null or unknown listeners are ignored.
        if (!PatchProxy.proxy(new Object[]{onFullScreenSetListener}, (Object) null, changeQuickRedirect, true, 8928, new Class[]{OnFullScreenSetListener.class}).isSupported && onFullScreenSetListener != null && onFullScreenSetListeners.contains(onFullScreenSetListener)) {
            onFullScreenSetListeners.remove(onFullScreenSetListener);
        }
    }

    public static void removeStatusBarView(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8963, new Class[]{Activity.class}).isSupported) {
            // Removes the overlay if one exists; a later addTranslucentViewWithColor then builds a
            // new one.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View existedFakeView = contentView.findViewById(FAKE_TRANSLUCENT_VIEW_ID);
            if (existedFakeView != null) {
                contentView.removeView(existedFakeView);
            }
        }
    }

    public static void setDefaultStatusBarColor(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8930, new Class[]{Activity.class}).isSupported) {
            // -16777216 is opaque black; with alpha 0, the bar gets exactly that colour.
            setStatusBarColor(activity, -16777216, 0);
        }
    }

    public static void setLightStatuBar(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8943, new Class[]{Activity.class}).isSupported) {
            setStatusBarLightMode(activity, true);
        }
    }

    /**
     * Sets fitsSystemWindows and clipToPadding on each direct ViewGroup child of the content so
     * they can take system-window insets as padding. Children that are not ViewGroups are left
     * alone.
     */
    private static void setRootView(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8947, new Class[]{Activity.class}).isSupported) {
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = parent.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }
    }

    public static void setStatusBarForBlueTitleBar(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8934, new Class[]{Activity.class}).isSupported) {
            // Alpha 0 keeps the brand colour exact instead of darkening it.
            setStatusBarColor(activity, Color.parseColor("#0086F6"), 0);
        }
    }

    public static void setStatusBarForGrayTitleBar(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8932, new Class[]{Activity.class}).isSupported) {
            // -7829368 is 0xFF888888, the same value as Color.GRAY.
            setStatusBarColor(activity, -7829368, 0);
        }
    }

    public static void setStatusBarForH5GrayThemeTitleBar(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8933, new Class[]{Activity.class}).isSupported) {
            setStatusBarColor(activity, Color.parseColor("#f7f7f7"), 0);
            // Applied after the colour, because setStatusBarColor resets the system UI flags to 0.
            setLightStatuBar(activity);
        }
    }

    public static void setStatusBarForWhiteTitleBar(Activity activity) {
        // Writes the flags itself rather than calling setStatusBarColor. 8192 alone replaces every
        // system UI flag, giving dark icons on an opaque white (-1) bar. The MIUI and Flyme
        // helpers are always called and return false on other ROMs. No listeners fire, and
        // statusBarTextIsDark changes only if a vendor helper succeeds.
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8931, new Class[]{Activity.class}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(8192);
            activity.getWindow().setStatusBarColor(-1);
            miuiSetStatusBarLightMode(activity.getWindow(), true);
            flymeSetStatusBarLightMode(activity.getWindow(), true);
        }
    }

    /**
     * Records the state only; no window flags are changed.
     */
    public static void setStatusBarTextColorIsDark(boolean isDark) {
        statusBarTextIsDark = isDark;
    }

    /**
     * Makes the window transparent, then looks for a spacer at content, first child, first child
     * (cast to LinearLayout), first child. It sizes that spacer to the status bar height with a
     * clear background. The casts require that view shape. If the content or its first child has
     * no child, the method returns after the transparency step.
     */
    public static void setTranslucentForH5Container(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8958, new Class[]{Activity.class}).isSupported) {
            setTransparentForWindow(activity);
            ViewGroup viewGropup = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup customTitle = viewGropup.getChildAt(0) == null ? null : (LinearLayout) ((ViewGroup) viewGropup.getChildAt(0)).getChildAt(0);
            if (customTitle == null) {
                return;
            }
            View needOffsetView = customTitle.getChildAt(0);
            if (needOffsetView != null) {
                if (needOffsetView.getVisibility() == 8) {
                    needOffsetView.setVisibility(View.VISIBLE);
                }
                needOffsetView.setBackgroundColor(0);
                // Replaces the spacer's layout params with full width and status bar height,
                // dropping any margins or weight it had.
                needOffsetView.setLayoutParams(new LinearLayout.LayoutParams(-1, getStatusBarHeight(activity)));
                activity.getWindow().getDecorView().requestLayout();
            }
        }
    }

    public static void setTranslucentForImageViewWithColor(Activity activity, @ColorInt int color, View needOffsetView) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(color), needOffsetView}, (Object) null, changeQuickRedirect, true, 8959, new Class[]{Activity.class, Integer.TYPE, View.class}).isSupported) {
            // Same steps as setTranslucentForImageView, but with an explicit overlay colour and
            // light icons off.
            setTransparentForWindow(activity);
            addTranslucentViewWithColor(activity, color);
            if (needOffsetView != null) {
                Object tagOffset = needOffsetView.getTag(OFFSET_TAG);
                // the offset is applied only once per view
                if (tagOffset != null && (Boolean) tagOffset) {
                    return;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(activity), lp.rightMargin, lp.bottomMargin);
                needOffsetView.setTag(-123, true);
            }
        }
    }

    public static void setTranslucentStatusForDialog(Dialog dialog) {
        if (!PatchProxy.proxy(new Object[]{dialog}, (Object) null, changeQuickRedirect, true, 8962, new Class[]{Dialog.class}).isSupported) {
            if (dialog == null) {
                return;
            }
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null) {
                return;
            }
            // 1280 is 1024 | 256: layout under the status bar with stable insets. The dialog
            // window then draws a transparent bar, and no listeners are notified.
            dialogWindow.getDecorView().setSystemUiVisibility(1280);
            dialogWindow.addFlags(Integer.MIN_VALUE);
            dialogWindow.setStatusBarColor(0);
        }
    }

    public static void setTransparent(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8946, new Class[]{Activity.class}).isSupported) {
            // transparentStatusBar clears the bar colour and leaves the system UI flags as they
            // are; setRootView then marks the content children to fit system windows.
            transparentStatusBar(activity);
            setRootView(activity);
        }
    }

    @TargetApi(19)
    private static void transparentStatusBar(Activity activity) {
        // Same flag steps as setStatusBarColor, but with a fully transparent colour; the system UI
        // flags and the listeners are left untouched.
        if (!PatchProxy.proxy(new Object[]{activity}, (Object) null, changeQuickRedirect, true, 8939, new Class[]{Activity.class}).isSupported && activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(0);
        }
    }
}
