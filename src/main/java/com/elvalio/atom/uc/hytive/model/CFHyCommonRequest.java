package com.elvalio.atom.uc.hytive.model;

import android.text.TextUtils;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

/**
 * A request a hy page asks native code to send (HybridCommonBridge.requestRemote): to remoteUrl,
 * with failJumpUrl opened when it fails.
 */
public class CFHyCommonRequest extends CFBaseHTTPRequest {
    public String remoteUrl;
    public String failJumpUrl;

    public boolean ifCommonParamsValid() {
        return !TextUtils.isEmpty(remoteUrl) && (remoteUrl.startsWith("http://") || remoteUrl.startsWith("https://"));
    }

    @Override
    public String getUrl() {
        return remoteUrl;
    }
}
