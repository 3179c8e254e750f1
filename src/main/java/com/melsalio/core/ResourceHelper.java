/*
 * Looks up Android resource ids by name and type within one package name. That name is the
 * configured app_package_name when it is non-empty, and otherwise the context's package. A single
 * static instance is cached and reused.
 */
package com.melsalio.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
    public Context context;
    public static String packageName;
    public static ResourceHelper instance;

    public int getColorResId(String colorName) {
        return context.getResources().getIdentifier(colorName, "color", packageName);
    }

    /**
     * Only the first call picks packageName and creates the instance; later calls return the
     * cached one and ignore their context argument.
     */
    public static ResourceHelper getInstance(Context context) {
        if (instance == null) {
            if (CommonUtils2.isEmpty((CharSequence) (String) CommonUtils2.getValue(context, "app_package_name", ""))) {
                // When no package name is configured, a packageName that is already set is kept.
                if (packageName == null) {
                    packageName = context.getPackageName();
                }
            } else {
                packageName = (String) CommonUtils2.getValue(context, "app_package_name", "");
            }
            instance = new ResourceHelper(context);
            return instance;
        } else {
            return instance;
        }
    }

    public ResourceHelper(Context context) {
        // The FaceLivenessManager context, when present, is used instead of the context passed in.
        this.context = FaceLivenessManager.getInstance().getContext() != null ? FaceLivenessManager.getInstance()
                .getContext() : context;
    }

    public Drawable getDrawable2(String name) {
        try {
            int resId = this.context.getResources().getIdentifier(name, "drawable", packageName);
            // getIdentifier returns 0 for an unknown name, which gives null here; any thrown error
            // also gives null.
            if (resId == 0) {
                return null;
            }
            return this.context.getResources().getDrawable(resId);
        } catch (Throwable e) {
            return null;
        }
    }

    public int getDrawableResId(String name) {
        return this.context.getResources().getIdentifier(name, "drawable", packageName);
    }

    public int getRawResId(String name) {
        return this.context.getResources().getIdentifier(name, "raw", packageName);
    }

    public int getStringResId(String name) {
        return this.context.getResources().getIdentifier(name, "string", packageName);
    }
}
