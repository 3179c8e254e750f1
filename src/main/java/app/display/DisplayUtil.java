/*
 * Static helpers for Android screen metrics and view styling: dp and px conversion, screen size,
 * rotation and aspect ratio, status bar height, system bar setup, and bulk edits to layout rules,
 * corners and visibility. Two static fields cache the status bar height, and the dp value is
 * derived from the px lookup. When a context is missing, methods fall back to the top activity or
 * the app holder's context, or return fixed defaults. Several methods wrap their Android calls and
 * record failures through RecordService instead of throwing.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dtf.face.log.RecordService;

import app.face3.ActivityStack2;
import app.calbevo.AppHolder;

public class DisplayUtil {
    /**
     * Both caches treat 0 as not yet computed, so a lookup that yields 0 is tried again on the
     * next call.
     */
    public static int cachedStatusBarDp;
    public static int cachedStatusBarPx;

    public static int dpToPx(Context context, float value) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the int cast truncates rounds non-negative results half up, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((value * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * z selects between two setups, and each sets window flags, system UI visibility and bar
     * colors. In both, z3 picks the visibility constant, and z2 or z4 (held in z5) makes the
     * status bar color 0. Any failure is recorded, not thrown.
     */
    public static void setImmersiveStatusBar(Window window, boolean z, boolean z2, boolean z3, boolean z4) {
        View decorView;
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        boolean z5 = z2 || z4;
        try {
            // decorView is assigned inside the condition, so a null window or decor view ends the
            // call with nothing changed.
            if (window == null || (decorView = window.getDecorView()) == null) {
                return;
            }
            if (z) {
                window.addFlags(Integer.MIN_VALUE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                i2 = 8208;
                // Without z2 the base flags are 0, so only the bits chosen by z3 are set.
                if (!z2) {
                    i2 = 0;
                }
                if (z3) {
                    decorView.setSystemUiVisibility(i2 | 256);
                } else {
                    decorView.setSystemUiVisibility(i2 | 1280);
                }
                if (z5) {
                    i3 = 0;
                } else {
                    i3 = -16777216;
                }
                window.setStatusBarColor(i3);
                if (z5) {
                    i4 = 0;
                } else {
                    i4 = -16777216;
                }
                window.setNavigationBarColor(i4);
                return;
            }
            // On this path the translucent status flag is added unless z3 is set. The cutout mode
            // is written only on SDK 28 and above, where that field exists.
            int i6 = Build.VERSION.SDK_INT;
            if (!z3) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.addFlags(Integer.MIN_VALUE);
            if (i6 >= 28) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = 1;
                window.setAttributes(attributes);
            }
            if (z3) {
                i = 4356;
            } else {
                i = 5380;
            }
            decorView.setSystemUiVisibility(i);
            if (z5) {
                i5 = 0;
            } else {
                i5 = -16777216;
            }
            window.setStatusBarColor(i5);
            // Unlike the status bar, the navigation bar color depends on z2 alone, not on z4.
            window.setNavigationBarColor(z2 ? -1 : -16777216);
        } catch (Throwable th) {
            RecordService.getInstance().recordException(th);
        }
    }

    /**
     * A null context falls back to the top activity. With neither, or when the lookup throws, 1 is
     * returned.
     */
    public static int getScreenRotation(Context context) {
        if (context == null) {
            context = ActivityStack2.getInstance().getTopActivity();
        }
        if (context != null) {
            try {
                return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
            } catch (Throwable th) {
                RecordService.getInstance().recordException(th);
            }
        }
        return 1;
    }

    public static Point getScreenSizeDp(Configuration configuration) {
        Point point = new Point();
        if (configuration == null) {
            // A null configuration is read from the app holder's context instead.
            configuration = AppHolder.getInstance().getContext().getResources().getConfiguration();
        }
        point.x = configuration.screenWidthDp;
        point.y = configuration.screenHeightDp;
        return point;
    }

    public static Point getScreenSizePx(Context context) {
        if (context == null) {
            // A null context yields 1 x 1, which makes getScreenRatio return 1.
            return new Point(1, 1);
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Height over width in pixels, e.g. 1080 x 2340 gives 2340 / 1080 ≈ 2.17. A zero width returns
     * 1 instead of dividing.
     */
    public static float getScreenRatio(Context context) {
        Point screenSizePx = getScreenSizePx(context);
        float f2 = screenSizePx.y;
        float f3 = screenSizePx.x;
        if (f3 == 0.0f) {
            return 1.0f;
        }
        return f2 / f3;
    }

    public static int getStatusBarHeightDp(Context context) {
        // Derived once from the px height, e.g. 66 px at density 2.75 gives 24 + 0.5, truncated to
        // 24 dp. A null context returns whatever is cached, possibly 0.
        if (context != null && cachedStatusBarDp == 0) {
            cachedStatusBarDp = pxToDp(context, getStatusBarHeightPx(context));
        }
        return cachedStatusBarDp;
    }

    public static int getStatusBarHeightPx(Context context) {
        if (!(context == null || cachedStatusBarPx != 0)) {
            // Looks up the platform status_bar_height dimension by its identifier.
            cachedStatusBarPx = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        return cachedStatusBarPx;
    }

    public static boolean isLandscapeMismatch() {
        Activity activity;
        boolean g0 = AppHolder.getInstance().isLandscapeMode();
        // No top activity means no mismatch is reported. A failure is recorded as an event and
        // also returns false.
        if ((activity = ActivityStack2.getInstance().getTopActivity()) == null) {
            return false;
        }
        try {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Portrait expected but rotated, or landscape expected but not at rotation 1
            return (rotation != 0 && !g0) || (rotation != 1 && g0);
        } catch (Throwable th) {
            RecordService.getInstance().recordEvent(4, "errMsg", Log.getStackTraceString(th));
            return false;
        }
    }

    public static int pxToDp(Context context, float value) {
        if (context == null) {
            return 0;
        }
        // Same half-up rounding as dpToPx, but divides by density.
        return (int) ((value / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void alignViewsEnd(boolean z, View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                try {
                    if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // When z is true, rule 11 is swapped for rule 9, and the reverse when
                        // false. setLayoutParams applies the change. Views without RelativeLayout
                        // params are skipped, and a failure on one view is recorded without
                        // stopping the loop.
                        layoutParams.removeRule(z ? 11 : 9);
                        layoutParams.addRule(z ? 9 : 11);
                        view.setLayoutParams(layoutParams);
                    }
                } catch (Throwable th) {
                    RecordService.getInstance().recordEvent(1, "setLayoutParamsErr", "errMsg", RecordService.getStackTraceString(th));
                }
            }
        }
    }

    public static void setRoundCorners(View view, final int i) {
        if (view != null) {
            // A negative radius leaves the view untouched, and 0 installs the provider but turns
            // clipping off. The outline reads the view's current size each time it is asked, so it
            // follows later resizes.
            if (i >= 0) {
                view.setClipToOutline(i > 0);
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view2, Outline outline) {
                        outline.setRoundRect(0, 0, view2.getWidth(), view2.getHeight(), i);
                    }
                });
            }
        }
    }

    public static void setViewsVisibility(int i, View... viewArr) {
        // Only VISIBLE, INVISIBLE and GONE are applied. Any other value is ignored.
        if (i == View.VISIBLE || i == View.INVISIBLE || i == View.GONE) {
            for (View view : viewArr) {
                if (view != null) {
                    view.setVisibility(i);
                }
            }
        }
    }
}
