/*
 * Lets only the first report of each url and page id pair pass, remembering pairs in an LruCache
 * whose limit comes from the config's repeatCacheMaxSize. Once a pair is evicted as least recently
 * used, the same pair passes again.
 */
package ctrip.business.imageloader.imageinspect;

import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

public class RepeatPolicy implements ImageInspectUbtPolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final LruCache<String, Object> mCache;
    private final Object PLACEHOLDER_OBJ = new Object();
    private final ImageInspectConfigModel mConfigModel;

    public RepeatPolicy(ImageInspectConfigModel imageInspectConfigModel) {
        this.mConfigModel = imageInspectConfigModel;
        // Android's LruCache rejects a limit of zero or less, so the configured value must be
        // positive.
        this.mCache = new LruCache<>(imageInspectConfigModel.getRepeatCacheMaxSize());
    }

    @Override
    public boolean check(ImageInspectBean imageInspectBean) {
        boolean firstSeen = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageInspectBean}, this, changeQuickRedirect, false, 38759, new Class[]{ImageInspectBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (imageInspectBean == null || !StringUtil.isNotEmpty(imageInspectBean.getUrl())) {
            return false;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(imageInspectBean.getUrl());
            sb.append("-");
            sb.append(imageInspectBean.getPageid());
            // Only the first report of a url on a page passes
            if (this.mCache.put(sb.toString(), this.PLACEHOLDER_OBJ) == null) {
                firstSeen = true;
            }
            return firstSeen;
        }
    }
}
