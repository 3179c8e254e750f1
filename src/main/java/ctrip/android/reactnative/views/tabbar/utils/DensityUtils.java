/*
 * Converts sizes between dp, sp and pixels using the context's display metrics, with the result
 * cast to int. Each method first offers its arguments to the Robust patch proxy through the shared
 * static hook and returns the patched value when one is supported. dp2sp chains dp2px then px2sp.
 */
package ctrip.android.reactnative.views.tabbar.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DensityUtils {
    // Robust hotfix hook; when a patch supports a method, its result is returned instead
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int dp2px(@NonNull Context context, float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null, changeQuickRedirect, true,
                27596, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast drops the fraction, so 10.5 dp at density 1.5 gives 15.75, then 15.
        return (int) (dpValue * scale);
    }


    public static int dp2sp(Context context, float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null, changeQuickRedirect, true,
                27595, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Rounding happens twice here: at density 2 and scaledDensity 2.6, 10 dp becomes 20 px,
        // then 20 / 2.6 = 7.69, which gives 7.
        return px2sp(context, dp2px(context, dpValue));
    }


    public static int px2sp(@NonNull Context context, float pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true,
                27597, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // scaledDensity differs from density when the user's font scale is not 1.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale);
    }

    public static int sp2px(@NonNull Context context, float spValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(spValue)}, null, changeQuickRedirect, true,
                27598, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale);
    }
}
