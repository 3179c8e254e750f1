/*
 * Sends decode-error callbacks from the Fresco decode producer to
 * ImageLoaderLogUtil.logImageDecodeError, passing the throwable, image URL and encoded cache key
 * unchanged, unless PatchProxy handles the call first.
 */
package ctrip.business.imageloader;

import com.facebook.imagepipeline.producers.DecodeProducerEventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.imageloader.util.ImageLoaderLogUtil;

/**
 * 图片解码错误事件分发
 */
public class CustomDecodeProducerEventDispatcher extends DecodeProducerEventDispatcher {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only code in this package can create instances.
     */
    CustomDecodeProducerEventDispatcher() {

    }

    @Override
    public void logDecodeErrorImp(Throwable t, String imageUrl, String encodedCacheKey) {
        if (PatchProxy.proxy(new Object[]{t, imageUrl, encodedCacheKey}, this, changeQuickRedirect, false, 38701, new Class[]{Throwable.class, String.class, String.class}).isSupported) {
            return;
        }
        ImageLoaderLogUtil.logImageDecodeError(t, imageUrl, encodedCacheKey);
    }
}
