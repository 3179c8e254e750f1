/*
 * Starts a React Native application for a CRN URL through the CRNInstanceManagerV2 singleton,
 * tagged with a new random id and preload info that allows pre-render, and returns the manager's
 * String result.
 */
package ctrip.android.reactnative.preloadv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNURL;

import java.util.UUID;

public class InnerInstanceManagerUsage {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String startCRNApplication(@NonNull final CRNURL crnurl, @Nullable final JSONObject options,
                                      final ICRNInstanceReadyNotify readyNotify, String mCRNPageInfoId) {
        // A supported PatchProxy result supplies the return value instead of the body.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl, options, readyNotify, mCRNPageInfoId}, this, changeQuickRedirect, false, 26453, new Class[]{CRNURL.class, JSONObject.class, ICRNInstanceReadyNotify.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // A fresh UUID per call, so repeated starts of the same URL never share an id.
        String randomId = UUID.randomUUID().toString();
        CRNPreloadInfo preloadInfo = new CRNPreloadInfo();
        preloadInfo.mCRNPageInfoId = mCRNPageInfoId;
        // Marked as not restored from an Activity, with no initial bundle.
        preloadInfo.isFromRestoredAct = false;
        preloadInfo.mInitialBundle = null;
        preloadInfo.mEnablePreRender = true; //允许预渲染
        return CRNInstanceManagerV2.getInstance().startCRNApplication(randomId, crnurl, options, readyNotify, preloadInfo, true);
    }
}
