/*
 * Builds default display options and a loader configuration, then hands that configuration to the
 * shared CtripImageLoader instance.
 */
package ctrip.common.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.CtripImageLoaderConfig;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

public class ImageLoaderInitUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void checkAndInitImageLoader() {

    }

    public static void initCtripImageLoader(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42318, new Class[]{Context.class}).isSupported) {
            return;
        }
        // One placeholder drawable covers loading, failure and empty URIs; images are cached in
        // memory and on disk, WebP is enabled, and they fade in over 200 ms.
        DisplayImageOptions builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_s)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .cacheInMemory(true).cacheOnDisk(true).setWebpEnable( true).setFadeDuration(200).build();
        // HTTPS mode is read from the stored switch and is on when the switch has never been set.
        boolean isEnableHttpsImg = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
        LogUtil.d("initCtripImageLoader", "httpsMode=" + isEnableHttpsImg);

        // The user agent is fixed, and the options above become the defaults for any display call
        // that gives none.
        CtripImageLoaderConfig config = new CtripImageLoaderConfig.Builder(context).userAgent("FrescoImageLoader")
                .httpsMode(isEnableHttpsImg)
                .defaultDisplayImageOptions(builder)
                .build();
        CtripImageLoader.getInstance().lazyInit(config);
    }
}
