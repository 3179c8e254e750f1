/*
 * Base router for incoming URIs. go reads the host, last path segment and query parameters,
 * decrypts the parameters when they are flagged, and passes them to one of three hooks when the
 * host is "finance". Subclasses override the hooks; these defaults return false, which
 * SchemeActivity takes as a signal to finish.
 */
package com.lantalio.atom.meglive.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elvalio.base.util.IntentUtils;
import com.lantalio.patch.IBaseActFrag;

import java.util.Map;

public class Scheme {

    protected IBaseActFrag mContext;
    protected Intent mIntent;
    protected Bundle myBundle;

    public Scheme(IBaseActFrag context, Intent intent, Bundle myBundle) {
        mContext = context;
        mIntent = intent;
        this.myBundle = myBundle;
    }

    /**
     * Matching ignores case and uses only the last path segment, so host finance with path
     * /x/facelivenessdetector reaches dealLiveness. Any other segment, including none, goes to
     * dealFinance, and any other host returns false.
     */
    public final boolean go(Uri uri) {
        String host = uri.getEncodedAuthority();
        String path = uri.getLastPathSegment();
        Map<String, String> params = IntentUtils.splitParams1(uri);
        params = SchemeEncryptionUtils.decryptIfNeeded(params);
        if (SchemeConstants.SCHEME_ML.equalsIgnoreCase(host)) {
            if (SchemeConstants.SCHEME_TYPE_LIVENESS.equalsIgnoreCase(path)) {
                return dealLiveness(params);
            } else if (SchemeConstants.SCHEME_TYPE_DYNAMIC_START.equalsIgnoreCase(path)) {
                return dealDynamicStart(params);
            } else {
                return dealFinance(uri, path, params);
            }
        }
        return false;
    }

    protected boolean dealLiveness(Map<String, String> params) {
        return false;
    }

    protected boolean dealFinance(Uri uri, String type, Map<String, String> params) {
        return false;
    }

    protected boolean dealDynamicStart(Map<String, String> params) {
        return false;
    }
}
