/*
 * Starts CTVideoPlayerActivity with the given params stored under the intent extra "params", which
 * the activity reads back in onCreate.
 */
package ctrip.base.ui.videoplayer.page;

import android.app.Activity;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * ClassName:CTVideoPlayerPagerManager.java
 *
 * @description the video palyer page manager
 */
public class CTVideoPlayerPagerManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * open activity
     *
     * @param pagerParams pager params
     */
    public static void openCTVideoPlayerActivity(Activity context, CTVideoPlayerPagerParams pagerParams) {
        if (PatchProxy.proxy(new Object[]{context, pagerParams}, null, changeQuickRedirect, true, 35895,
                new Class[]{Activity.class, CTVideoPlayerPagerParams.class}).isSupported) {
            return;
        }
        // Nothing starts for null params, a null context or a finishing activity; the call returns
        // silently and the caller gets no signal.
        if (pagerParams == null || context == null || context.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CTVideoPlayerActivity.class);
        // The key must match the one CTVideoPlayerActivity reads, and the params travel as a
        // Serializable extra.
        intent.putExtra("params", pagerParams);
        context.startActivity(intent);
    }
}
