/*
 * Resolves the distribution channel id and caches it in a static field. Outside production, a
 * non-empty debug sourceId from key-value storage overrides the cache on every call. Otherwise,
 * the first call reads the channel from the APK through CtripChannelReader, falling back to
 * DEFAULT_ID, and later calls return the cached value.
 */
package ctrip.business.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.apkchannelreader.CtripChannelReader;
import ctrip.android.apkpackage.payload_reader.ChannelInfo;
import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

public class ChannelUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String sChannelId;
    public static final String DEFAULT_ID = "C9999";

    /**
     * 获取渠道sourceId
     */
    public static String getChannelId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 42166, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!Env.isProductEnv()) {
            String debugSourceId = CTKVStorage.getInstance().getString("atom_ctripjr_debug", "sourceId", "");
            // An empty debug value leaves the cache untouched, so the APK channel or DEFAULT_ID
            // remains in effect.
            if (!TextUtils.isEmpty(debugSourceId)) {
                sChannelId = debugSourceId;
            }
        }

        if (!TextUtils.isEmpty(sChannelId)) {
            return sChannelId;
        }
        // Set before the read, so a missing channel info or an empty channel leaves C9999, and
        // later calls return the cache without reading the APK again.
        sChannelId = DEFAULT_ID;
        ChannelInfo channelInfo = CtripChannelReader.getChannelInfo(FoundationContextHolder.getContext());
        if (channelInfo != null) {
            if (!TextUtils.isEmpty(channelInfo.getChannel())) {
                sChannelId = channelInfo.getChannel();
            }
            LogUtil.d("channelInfo, channelId:" + sChannelId);
            channelInfo.getExtraInfo();
        }
        return sChannelId;
    }

}
