package ctrip.android.adlib.http.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.RequestQueue;
import ctrip.android.adlib.http.base.Response;
import ctrip.android.adlib.http.base.VolleyError;

/**
 * Loads ad images: from the image cache when there, otherwise through the request queue, decoding
 * the bitmap (or keeping a GIF's bytes) and storing the answer in the cache.
 */
public class ImageLoader {

    /** Memory/disk store of loaded images. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, NetworkResponse response);

        boolean isCache(String url);
    }

    /** Receives the image; also called once right away (isImmediate) before a server request. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** What a load produced. */
    public static class ImageContainer {
        private final Bitmap mBitmap;
        private final String mRequestUrl;
        /** GIF data is in gifData, not in the bitmap. */
        public boolean isGif;
        public byte[] gifData;
        /** A load-only request (no view) found the image in the cache. */
        public boolean isFind;
        /** The image is not cached and a server request has been started. */
        public boolean isRequestServer;

        public ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, Bitmap.Config.RGB_565, false, false, 0, 0);
    }

    /**
     * Loads requestUrl. isGif keeps the raw GIF bytes; override marks a load-only request (no view
     * to fill); maxWidth/maxHeight (0 = no limit) bound the decoded size.
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener, final Bitmap.Config config,
                              final boolean isGif, final boolean override, final int maxWidth, final int maxHeight) {
        if (!isGif && mCache != null) {
            Bitmap cached = mCache.getBitmap(requestUrl);
            if (cached != null) {
                ImageContainer container = new ImageContainer(cached, requestUrl);
                container.isFind = override;
                listener.onResponse(container, true);
                return container;
            }
        }
        ImageContainer pending = new ImageContainer(null, requestUrl);
        pending.isRequestServer = true;
        listener.onResponse(pending, true);

        Request<NetworkResponse> request = new Request<NetworkResponse>(Request.Method.GET, requestUrl, listener) {
            @Override
            public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                if (response.data == null || response.data.length == 0) {
                    return Response.error(new VolleyError("empty image"));
                }
                if (isGif || isGifData(response.data)) {
                    return Response.success(response, null);
                }
                Bitmap bitmap = decode(response.data, config, maxWidth, maxHeight);
                if (bitmap == null) {
                    return Response.error(new VolleyError("decode failed"));
                }
                response.bitmap = bitmap;
                return Response.success(response, null);
            }

            @Override
            public void deliverResponse(NetworkResponse response) {
                ImageContainer container = new ImageContainer(response.bitmap, requestUrl);
                if (response.bitmap == null) {
                    container.isGif = true;
                    container.gifData = response.data;
                }
                if (mCache != null) {
                    mCache.putBitmap(requestUrl, response);
                }
                listener.onResponse(container, false);
            }
        };
        request.setShouldCache(false);
        mRequestQueue.add(request);
        return pending;
    }

    private static boolean isGifData(byte[] data) {
        return data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    private static Bitmap decode(byte[] data, Bitmap.Config config, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config == null ? Bitmap.Config.RGB_565 : config;
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
