package com.lantalio.react.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.util.StreamUtil;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.lantalio.hy.res.HybridManager;
import com.cyvabex.core.base.YResourceUriHelper;
import com.cyvabex.core.log.Timber;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class CommonResourceUriHelper implements YResourceUriHelper.Executor {
    private static final String ASSETS_FORMAT = "asset:///%s";
    /**
     * Filled on the first contains call and not refreshed afterwards; null means the listing has
     * not been read yet.
     */
    private String[] mAssetFiles = null;


    @Override
    public Uri computeSchemeUri(Context context, Uri oldUri) {

        Uri newUri = tryFindUriFromAssets(context, oldUri);
        if (newUri != null) {
            Timber.tag("YRN").d("CommonResourceUriHelper convert uri to asset uri, %s -> %s", oldUri, newUri);
            return newUri;
        }

        // Reached only when the asset lookup gives null. The original URI is returned either way,
        // and any copied bytes sit in the cache under this URL's string.
        tryLoadUriIntoCacheFromQP(oldUri);
        return oldUri;
    }

    /**
     * 从qp本地资源中寻找
     *
     * @param oldUri
     */
    private void tryLoadUriIntoCacheFromQP(Uri oldUri) {
        try {
            String url = oldUri.toString();
            final WebResourceResponse response = HybridManager.getInstance().getResByUrl(url);
            if (response == null) {
                return;
            }

            // Reads the whole stream into memory so the cache callback can write the same bytes.
            // An IOException here or on close is logged and nothing is cached.
            final byte[] data = StreamUtil.getBytesFromStream(response.getData());
            response.getData().close();


            Timber.tag("YRN").d("CommonResourceUriHelper copy data to cache, %s", oldUri);
            CacheKey cacheKey = new SimpleCacheKey(url);
            ImagePipelineFactory
                    .getInstance()
                    .getMainFileCache()
                    .insert(cacheKey, new WriterCallback() {
                        @Override
                        public void write(OutputStream outputStream) throws IOException {
                            outputStream.write(data);
                        }
                    });
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    private Uri tryFindUriFromAssets(Context context, Uri oldUri) {
        String fileName;

        try {
            String oldUriString = oldUri.toString();
            AssetManager assets = context.getAssets();
            // Keeps only the text after the last slash, e.g. a URI ending in /img/a.png gives
            // a.png.
            fileName = oldUriString.substring(oldUriString.lastIndexOf("/") + 1);
            if (!contains(assets, fileName)) {
                return null;
            }

            return Uri.parse(String.format(Locale.US, ASSETS_FORMAT, fileName));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    private boolean contains(AssetManager assets, String fileName) throws IOException {
        if (mAssetFiles == null) {
            // Lists only the asset root, so files inside asset subfolders never match.
            mAssetFiles = assets.list("");
        }

        for (String filename : mAssetFiles) {
            if (fileName.equals(filename)) {
                return true;
            }
        }

        return false;
    }
}
