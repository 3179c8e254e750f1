/*
 * Static layout helpers for the emoticon keyboard: dp-to-pixel conversion, scaling from a 750-wide
 * design, screen-size queries, a double-tap guard and rounded-corner clipping. init must store the
 * Application before getContentWidth, getAdapterPx or the screen-size methods run, because they
 * read the application field. State shared across calls sits in static fields: the cached scale
 * factor and the time of the last accepted click.
 */
package ctrip.base.ui.emoticonkeyboard;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Point;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EmoticonKeyboardUtils {
    /**
     * Set only by init. Read by the screen-size methods to reach the window service and the
     * current configuration.
     */
    private static Application application;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A boxed Float, so that null means not yet computed. It is computed by the first call to
     * getAdapterPx and reused after that.
     */
    private static Float scaleFactor;

    public static int dp2px(Context context, float dp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Float(dp)}, null, changeQuickRedirect, true, 31568, new Class[]{Context.class, float.class});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 10dp at a density of 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5F);
    }

    public static int dp2px(Context context, int dp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(dp)}, null, changeQuickRedirect, true, 31569, new Class[]{Context.class, int.class});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    public static int getAdapterPx(int width) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(width)}, null, changeQuickRedirect, true, 31570, new Class[]{int.class});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // 以750为设计稿宽度做缩放
        if (null == scaleFactor) {
            // Worked example: a content width of 1080 gives a factor of 1080 / 750 = 1.44, so a
            // design width of 100 becomes 144 pixels.
            scaleFactor = getContentWidth() / 750f;
        }
        // The cast truncates toward zero, so fractional pixels are dropped.
        return (int) (scaleFactor * width);
    }

    public static Application getApp() {
        return application;
    }

    private static long lastClickTime;

    public static int getContentWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31572, new Class[]{});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        int width;
        int height;
        // In landscape the screen height is used as the width and the screen width as the height,
        // so the thresholds below test the portrait-oriented width.
        if (application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getScreenHeight();
            height = getScreenWidth();
        } else {
            width = getScreenWidth();
            height = getScreenHeight();
        }
        // Wide screens use half the width. A width above 1700 always halves. From 1301 to 1700 the
        // result halves only when width/height is above 0.7: 1600x2000 gives a ratio of 0.8 and
        // returns 800, while 1600x2560 gives 0.625 and returns 1600.
        if (width > 1300) {
            if (width > 1700) {
                return width / 2;
            } else {
                float ratio = width * 1f / height;
                if (ratio > 0.7f) {
                    return width / 2;
                } else {
                    return width;
                }
            }
        }
        return width;
    }

    public static int getScreenHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31573, new Class[]{});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize reports the full display size, including any system bar areas.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31571, new Class[]{});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getStatusBarHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31574, new Class[]{});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        Resources resources = Resources.getSystem();
        // Looks up the platform's own status bar height dimension through system resources, so it
        // does not depend on init.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31576, new Class[]{});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        boolean isFast;
        // A click less than 500 ms after the last accepted click counts as fast. A gap of exactly
        // 0 ms is not fast and resets the timer.
        if (0L < interval && interval < 500L) {
            isFast = true;
        } else {
            isFast = false;
            // Only accepted clicks update the timestamp. With clicks at 0, 300 and 600 ms, the
            // click at 300 is fast, but the one at 600 is measured from 0 and is accepted.
            lastClickTime = now;
        }

        return isFast;
    }

    public static void setViewCorners(View view, Float radius) {
        if (PatchProxy.proxy(new Object[]{view, radius}, null, changeQuickRedirect, true, 31575, new Class[]{View.class, Float.class}).isSupported) {
            return;
        }
        // The outline is rebuilt from the view's current width and height each time it is
        // requested, so the rounded clip follows later size changes. The radius Float is unboxed
        // when setRoundRect is called.
        view.setOutlineProvider(new ViewOutlineProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getOutline(View view, Outline outline) {
                if (PatchProxy.proxy(new Object[]{view, outline}, this, changeQuickRedirect, false, 31577, new Class[]{View.class, Outline.class}).isSupported) {
                    return;
                }
                view.setClipToOutline(true);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }

        });
    }
}
