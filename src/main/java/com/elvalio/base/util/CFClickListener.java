/*
 * Wraps a click listener so that clicks arriving within 500 ms of the last forwarded click are
 * dropped. The timestamp lives in each wrapper, so separate instances throttle independently.
 */
package com.elvalio.base.util;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 防双击点击事件
 * （拓展ClickListener）
 * 使用：new CFClickListener(listener);
 */
public class CFClickListener implements View.OnClickListener {

    private static final long MIN_DURATION = 500;
    public static ChangeQuickRedirect changeQuickRedirect;

    // 最后一次点击的时间
    private long lastTime = 0;

    private View.OnClickListener mListener;

    /**
     * 构造函数
     * @param listener
     */
    public CFClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4689, new Class[]{View.class}).isSupported) {
            return;
        }
        long time = System.currentTimeMillis();
        // The comparison is strictly greater and lastTime starts at 0, so the first click passes.
        // For example, with the last click forwarded at 1000 ms, a click at 1500 is dropped and
        // one at 1501 goes through.
        if (time - lastTime > MIN_DURATION) {
            if (null != mListener) {
                lastTime = time;
                mListener.onClick(v);
            }
        }
    }
}
