/*
 * Reports the default display's pixel size and density as one string; the lazily created singleton
 * holds no state.
 */
package com.lantalio.faceverify.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenHelper
{

    public static volatile ScreenHelper instance;

    public ScreenHelper()
    {
    }

    public static ScreenHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (ScreenHelper.class)
            {
                if (instance == null)
                {
                    instance = new ScreenHelper();
                }
            }
        }
        return instance;
    }

    public static String getScreenInfo(Context context)
    {
        // Any failure, such as a context with no window service, prints the stack trace and
        // returns an empty string.
        try
        {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displaymetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            // Format is width x height x densityDpi, e.g. "1080x2340x440" for a 1080 by 2340
            // screen at 440 dpi.
            return (new StringBuilder()).append(displaymetrics.widthPixels).append("x").append(displaymetrics.heightPixels).append("x").append(displaymetrics.densityDpi).toString();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
