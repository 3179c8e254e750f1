/*
 * Supplies React Native bundle loaders for the beta environment. Business code is fetched from a
 * remote package URL built from the hybrid id and the beta branch, while the shared platform
 * bundle always comes from the app's assets. Both paths report through the supplied Callback and
 * pass no executor factory, and the single-bundle path is not supported.
 */
package com.lantalio.react.bridge.loader;

import android.content.Context;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.JSBundleLoader;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.deprecated.BundleLoaderUtil;
import com.lantalio.react.deprecated.JSBundleLoaderListener;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BetaJsBundleLoaderWorker implements IJsBundleLoaderWorker {

    private static final String ASSETS_PATH = "assets://platform.android.min.js";

    /**
     * Filled in order with hybrid id, beta branch, then the URL-encoded pid and vid; the field is
     * public and non-final, so other code can reassign it before a load.
     */
    public static String BETA_ADDR_BIZ = "https://rn-beta.bundles.example/packages/%s_android_beta_%s/index.bundle?pid=%s&vid=%s";

    @Override
    public boolean isOneBundle(HybridIdConfigure configure) {
        return false;
    }

    @Override
    public void createBizJsBundleLoader(HybridIdConfigure configure, Callback callback) {
        Assertions.assertCondition(configure != null);
        try {
            String url;
            // A configured URL mapper takes precedence; the built-in template is used only when
            // there is none.
            if (QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper() != null) {
                url = QRNRuntime.getInstance().getQRNConfigure().getBundleUrlMapper().mapBetaBizBundleUrl(configure);
            }
            else{
                url = String.format(BETA_ADDR_BIZ, configure.hybridId, configure.betaGitBranch, URLEncoder.encode(QGlobalEnv.getInstance().getPid().trim(), "utf-8"), URLEncoder.encode(QGlobalEnv.getInstance().getVid().trim(), "utf-8"));
            }
            // The loader utility is keyed by the suffixed id (for example "demo" becomes
            // "demo_android"), while the URL keeps the bare id.
            BundleLoaderUtil.getStringFromUrl(HybridMessage.getAdrHybridId(configure.hybridId), url,
                    new JSBundleLoaderListener() {
                @Override
                public void onJSBundleLoaderSuccess(JSBundleLoader loader) {
                    callback.onSuccess(null, loader);
                }

                @Override
                public void onJSBundleLoaderFailure(String errorMessage) {
                    callback.onError(errorMessage);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is logged and reported through onError, so the caller still
            // hears back.
            Timber.e(e);
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void createCommonJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback) {
        callback.onSuccess(null,JSBundleLoader.createAssetLoader(context, ASSETS_PATH, false));
    }

    @Override
    public void createOneJsBundleLoader(Context context, HybridIdConfigure configure, Callback callback) {
        throw new UnsupportedOperationException();
    }
}
