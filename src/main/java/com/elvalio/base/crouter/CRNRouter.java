/*
 * Routes React Native links. A "crn?" link, or a CF-scheme link with authority "crn", is first
 * unwrapped: its query parameters are decrypted when needed and the "url" parameter becomes the
 * real target. The resulting URL is then tested with CtripURLUtil.isCRNURL, and a match is sent
 * over the Bus to start the CRN container.
 */
package com.elvalio.base.crouter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.util.IntentUtils;
import com.elvalio.base.util.SchemeEncryptionUtils;

import ctrip.android.bus.Bus;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

/**
 * @Description: Ctrip RN Router
 */
public class CRNRouter extends CtripUriHandler {
    private static final String tag = "CRNRouter";


    @Override
    public boolean handleUri(@NonNull CTUriRequest request) {
        String url = request.getUrl();
        LogUtil.d(tag, "CRNRouter handle Uri:" + url);
        Uri uri = Uri.parse(url);
        if (url.startsWith("crn?") || (CFURLUtil.isCFSchemeUrl(url) && "crn".equals(uri.getAuthority()))) {
            HashMap<String, String> params = IntentUtils.splitParams1(uri);
            // Decryption runs on the split query map, and the result is copied into a new HashMap
            // before the "url" entry is read.
            params = new HashMap<>(SchemeEncryptionUtils.decryptIfNeeded(params));
            String newUrl = params.get("url");
            // When the wrapper has no "url" parameter or it is empty, the original wrapper URL is
            // kept and goes on to the CRN test below.
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl;
            }
        }
        if (CtripURLUtil.isCRNURL(url)) {
            LogUtil.d(tag, "CRNRouter  isCRNURL:" + url);
            // The URL is handed to the reactnative module through the Bus, and the request counts
            // as handled.
            Bus.callData(request.getContext(),"reactnative/START_CRN_CONTAINER",url);
            return true;
        }
        // Non-CRN URLs return false, so this handler does not claim them.
        return false;
    }


}
