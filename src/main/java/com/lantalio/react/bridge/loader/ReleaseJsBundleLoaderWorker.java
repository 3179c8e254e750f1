/*
 * Supplies release-mode bundle loaders. Business code is downloaded from the release package URL,
 * and the shared platform bundle comes either from a downloaded patch string or from the bundled
 * asset. After each business load is started, update requests are sent for both the platform id
 * and the business id. Only split loading is supported, so the single-bundle path throws.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.JSBundleLoader;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.bridge.QJSBundleLoader;
import com.lantalio.react.deprecated.BundleLoaderUtil;
import com.lantalio.react.deprecated.JSBundleLoaderListener;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ReleaseJsBundleLoaderWorker implements IJsBundleLoaderWorker {

    private static final String ASSETS_PATH = "assets://platform.android.min.js";

    public static String RELEASE_ADDR_BIZ = "https://rn.bundles.example/packages/%s_android/index.bundle?pid=%s&vid=%s";

    /**
     * Hybrid id of the platform bundle, used both for the patch lookup and as the id placed in the
     * release URL.
     */
    public static final String PATCH_HYBRIDID = "qunar_react_native_platform";

    @Override
    public boolean isOneBundle(HybridIdConfigure configure) {
        return false;
    }

    @Override
    public void createBizJsBundleLoader(HybridIdConfigure configure, final Callback callback) {
        Assertions.assertCondition(configure != null);
        // The suffixed id is reused for the download and for the later update request.
        final String hybridId = HybridMessage.getAdrHybridId(configure.hybridId);
        JSBundleLoaderListener listener = new JSBundleLoaderListener() {
            @Override
            public void onJSBundleLoaderSuccess(JSBundleLoader loader) {
                callback.onSuccess(null, loader);
            }

            @Override
            public void onJSBundleLoaderFailure(String errorMessage) {
                callback.onError(errorMessage);
            }
        };
        try {
            String url;
            // A configured mapper supplies the business URL; otherwise the template takes the
            // hybrid id, then the trimmed, URL-encoded pid and vid.
            if (QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper() != null) {
                url = QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper().mapReleaseBizBundleUrl(configure);
            }else{
                url = String.format(Locale.US, RELEASE_ADDR_BIZ, configure.hybridId, URLEncoder.encode(QGlobalEnv.getInstance().getPid().trim(), "utf-8"), URLEncoder.encode(QGlobalEnv.getInstance().getVid().trim(), "utf-8"));
            }
            BundleLoaderUtil.getStringFromUrl(hybridId, url, listener);
        } catch (UnsupportedEncodingException e) {
            callback.onError(e.getMessage());
        }
        // These calls run after the download call returns and also after an encoding failure, so
        // updates are requested even when loading fails early.
        BundleLoaderUtil.sendQpUpdateRequest(HybridMessage.getAdrHybridId(PATCH_HYBRIDID));
        BundleLoaderUtil.sendQpUpdateRequest(hybridId);
    }

    @Override
    public void createCommonJsBundleLoader(Context context, HybridIdConfigure configure, final Callback callback) {
        final String hybridId = HybridMessage.getAdrHybridId(PATCH_HYBRIDID);
        // The patch lookup applies only when the utility enables it for the platform id; the
        // mapper is never consulted for the platform bundle.
        if (BundleLoaderUtil.useJSPatch(hybridId)) {
            try {
                String url = String.format(RELEASE_ADDR_BIZ, PATCH_HYBRIDID, URLEncoder.encode(QGlobalEnv.getInstance().getPid().trim(), "utf-8"), URLEncoder.encode(QGlobalEnv.getInstance().getVid().trim(), "utf-8"));
                BundleLoaderUtil.getStringFormQP(hybridId, url, new BundleLoaderUtil.QPLoadCallback() {
                    @Override
                    public void hasQp(final String url, final String allJsBundleString) {
                        // A found patch becomes the platform bundle, built from the downloaded
                        // string and its url.
                        JSBundleLoader loader = QJSBundleLoader.createBundleFromString(allJsBundleString, url, true);
                        callback.onSuccess(null, loader);
                    }

                    @Override
                    public void noQp(String url) {
                        // Without a patch, the asset bundle is used, the same as when patching is
                        // off.
                        callback.onSuccess(null,JSBundleLoader.createAssetLoader(context, ASSETS_PATH, false));
                    }
                });
            } catch (UnsupportedEncodingException e) {
                callback.onError(e.getMessage());
            }
        } else {
            callback.onSuccess(null,JSBundleLoader.createAssetLoader(context, ASSETS_PATH, false));
        }
    }

    @Override
    public void createOneJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback) {
        // Release loading is always split, which matches isOneBundle returning false.
        throw new UnsupportedOperationException();
    }
}
