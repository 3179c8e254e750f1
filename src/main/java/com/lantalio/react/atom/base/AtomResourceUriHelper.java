package com.lantalio.react.atom.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.lantalio.react.base.CommonResourceUriHelper;
import com.cyvabex.core.base.YResourceUriHelper;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.util.Locale;

public class AtomResourceUriHelper implements YResourceUriHelper.Executor {

    private static final String ASSETS_FORMAT = "asset:///%s";
    private static final String PREFIX = "pub_react_";
    private YResourceUriHelper.Executor mLibResExecutor;
    /**
     * Filled on the first lookup and then reused for the life of this instance.
     */
    private String[] mAssetFiles = null;

    public AtomResourceUriHelper() {
        this.mLibResExecutor = new CommonResourceUriHelper();
    }

    @Override
    public Uri computeSchemeUri(Context context, Uri uri) {
        Uri assetUri = tryFindUriFromAssets(context, uri);
        if (assetUri != null) {
            Timber.tag("YRN").d("AtomResourceUriHelper convert uri to asset uri, %s -> %s", uri, assetUri);
            return assetUri;
        }
        return mLibResExecutor.computeSchemeUri(context, uri);
    }

    private Uri tryFindUriFromAssets(Context context, Uri uri) {
        try {
            String url = uri.toString();
            AssetManager mgr = context.getAssets();
            String resource = PREFIX + url.substring(url.lastIndexOf("/") + 1);
            return contains(mgr, resource) ?
                    Uri.parse(String.format(Locale.US, ASSETS_FORMAT, resource))
                    : null;
        } catch (Exception e) {
            // Any failure, including an IOException from listing assets, gives null, so
            // computeSchemeUri falls back to the library executor.
            Timber.e(e);
            return null;
        }
    }

    private boolean contains(AssetManager mgr, String fileName) throws IOException {
        if (mAssetFiles == null) {
            mAssetFiles = mgr.list("");
        }
        for (String file : mAssetFiles) {
            if (fileName.equals(file)) {
                return true;
            }
        }
        return false;
    }
}
