package com.elvalio.atom.uc.common.global;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lantalio.core.basectx.application.QApplication;

/**
 * User-center environment: the screen size in pixels, read from the application's display
 * metrics when the instance is first asked for (half-screen pages size themselves from it).
 */
public class GlobalEnv {

    private static volatile GlobalEnv sInstance;

    public int screenWidth;
    public int screenHeight;

    private GlobalEnv(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    public static GlobalEnv getInstance() {
        if (sInstance == null) {
            synchronized (GlobalEnv.class) {
                if (sInstance == null) {
                    sInstance = new GlobalEnv(QApplication.getContext());
                }
            }
        }
        return sInstance;
    }
}
