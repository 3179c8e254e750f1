/*
 * Converts between dp and pixels using the screen density of a context. When the caller passes
 * null, it falls back to the application context from FoundationContextHolder, or to that holder's
 * plain context. Each conversion adds 0.5 before truncating to an int, which rounds to the nearest
 * value for positive input. A zero input returns 0 at once, without touching resources.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class DensityUtils {
    private static Context appContext;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static float dp2px(Context context, float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null,
                changeQuickRedirect, true, 40202, new Class[]{Context.class, Float.TYPE});
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        if (dpValue == 0.0f) {
            return 0.0f;
        }
        // The float overload still truncates to a whole pixel. For example, 1.3dp at density 3.0
        // gives 3.9 + 0.5 = 4.4, which becomes 4.0.
        return (float) ((int) ((context == null ? getApplicationContext() : context).getResources()
                .getDisplayMetrics().density * dpValue + 0.5f));
    }

    public static int dp2px(Context context, int dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(dpValue)}, null,
                changeQuickRedirect, true, 40203, new Class[]{Context.class, Integer.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (dpValue == 0) {
            return 0;
        } else {
            // For example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28. For negative
            // input the cast truncates toward zero, so -3dp at density 2.75 gives -8.25 + 0.5 =
            // -7.75, which becomes -7 rather than -8.
            return (int) ((context == null ? getApplicationContext() : context).getResources().getDisplayMetrics().density * ((float) dpValue) + 0.5f);
        }
    }

    public static Context getApplicationContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40200, new Class[0]);
        if (result.isSupported) {
            return (Context) result.result;
        }
        Context app = FoundationContextHolder.getApplication();
        // The application is preferred and the holder's context is the fallback. The conversions
        // need at least one of them to be set.
        return app == null ? FoundationContextHolder.getContext() : app;
    }

    public static int px2dp(Context context, int pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(pxValue)}, null,
                changeQuickRedirect, true, 40201, new Class[]{Context.class, Integer.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (pxValue == 0) {
            return 0;
        } else {
            // For example, 100 px at density 3.0 gives 33.3 + 0.5, which becomes 33 dp.
            return (int) ((((float) pxValue) / (context == null ? getApplicationContext() : context).getResources().getDisplayMetrics().density) + 0.5f);
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
