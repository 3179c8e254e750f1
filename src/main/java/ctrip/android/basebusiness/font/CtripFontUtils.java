/*
 * Turns a CtripFontEnum into a Typeface by loading its asset file through the application context
 * from FoundationContextHolder. It falls back to Typeface.DEFAULT for a null enum, an empty path,
 * or any error while loading.
 */
package ctrip.android.basebusiness.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 字体工具类
 *
 */
public class CtripFontUtils {
    private static final String TAG = "CtripFontUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Typeface getCtripFont(CtripFontEnum fontEnum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fontEnum}, null, changeQuickRedirect, true, 6816, new Class[]{CtripFontEnum.class});
        if (result.isSupported) {
            return (Typeface) result.result;
        }
        Typeface typeface = Typeface.DEFAULT;
        if (fontEnum == null) {
            return typeface;
        }
        try {
            if (!TextUtils.isEmpty(fontEnum.getPath())) {
                // Nothing here caches the result, so a new Typeface is read from assets on every
                // call.
                return Typeface.createFromAsset(FoundationContextHolder.getContext().getAssets(), fontEnum.getPath());
            }
            return typeface;
        } catch (Throwable e) {
            LogUtil.e(TAG, "getCtripFont exception", e);
            return typeface;
        }
    }
}
