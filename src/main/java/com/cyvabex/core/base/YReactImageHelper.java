/*
 * Process-wide holder for an optional Executor that supplies a default placeholder drawable for an
 * image URL; without an executor the lookup returns null.
 */
package com.cyvabex.core.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.infer.annotation.Assertions;

/**
 * YRN 渲染 MImageView 相关信息托管类
 */

public class YReactImageHelper {

    private Executor mExecutor = null;

    private volatile static YReactImageHelper sInstance;

    private YReactImageHelper() {
    }

    /**
     * Double-checked locking: sInstance is volatile, so a thread that sees it non-null also sees
     * the fully constructed object.
     */
    public static YReactImageHelper getInstance() {
        if (null == sInstance) {
            synchronized (YReactImageHelper.class) {
                if (null == sInstance) {
                    sInstance = new YReactImageHelper();
                }
            }
        }
        return sInstance;
    }

    public boolean hasExecutor() {
        return mExecutor != null;
    }

    /**
     * Meant to be called once: a second call fails the assertion while an executor is already set.
     */
    public void init(Executor executor) {
        Assertions.assertCondition(mExecutor == null, "YReactImageHelper has been initialized.");
        mExecutor = executor;
    }

    public Drawable getDefaultSourceDrawable(Context context, String url) {
        if (null != mExecutor) {
            return mExecutor.getDefaultSourceDrawable(context, url);
        }
        return null;
    }

    public interface Executor {
        Drawable getDefaultSourceDrawable(Context context, String url);
    }
}
