/*
 * Holds one process-wide Executor that turns a resource Uri into a scheme Uri. The singleton is
 * created lazily with double-checked locking on a volatile field. init must be called once before
 * computeSchemeUri returns anything but null.
 */
package com.cyvabex.core.base;

import android.content.Context;
import android.net.Uri;

import com.facebook.infer.annotation.Assertions;

/**
 * 资源Uri辅助工具类，通过全局执行器计算资源的scheme Uri
 */
public class YResourceUriHelper {

    private static volatile YResourceUriHelper sInstance;

    private Executor mExecutor = null;

    private YResourceUriHelper() {

    }

    public static YResourceUriHelper getInstance() {
        if (sInstance == null) {
            synchronized (YResourceUriHelper.class) {
                if (sInstance == null) {
                    sInstance = new YResourceUriHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return 是否已经设置过全局执行器
     */
    public boolean hasExecutor() {
        return mExecutor != null;
    }

    /**
     * 设置全局执行器，只能初始化一次
     *
     * @param executor 全局执行器
     */
    public void init(Executor executor) {
        // A second init call fails this assertion, even when it passes the same executor.
        Assertions.assertCondition(mExecutor == null, "YResourceUriHelper has been initialized.");
        mExecutor = executor;
    }

    public Uri computeSchemeUri(Context context, Uri uri) {
        // Before init this returns null rather than throwing.
        return mExecutor == null ? null : mExecutor.computeSchemeUri(context, uri);
    }

    public interface Executor {
        Uri computeSchemeUri(Context context, Uri uri);
    }

}
