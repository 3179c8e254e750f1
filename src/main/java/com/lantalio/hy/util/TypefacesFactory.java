package com.lantalio.hy.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The hy icon font (assets/fonts/hy_iconfont.ttf) for the container's native title bars, loaded
 * once; the default typeface when the app ships no such font.
 */
public class TypefacesFactory {
    private static final String HY_TTF = "fonts/hy_iconfont.ttf";
    private static Typeface hyTtf;

    public static synchronized Typeface getHyTtf(Context context) {
        if (hyTtf == null) {
            try {
                hyTtf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), HY_TTF);
            } catch (RuntimeException e) {
                LogUtil.e("TypefacesFactory", "no " + HY_TTF, e);
                hyTtf = Typeface.DEFAULT;
            }
        }
        return hyTtf;
    }
}
