/*
 * Derives HTTP cache keys as MD5 hex digests, either of an explicit key or of the request's URL,
 * method and body. It also reads a remote switch, once per process, that chooses which disk store
 * DefaultCTHTTPCachePolicy uses.
 */
package ctrip.android.httpv2.cache;

import android.text.TextUtils;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.MD5;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class CacheKeyProvider {

    /**
     * Tri-state: null until the config has been read successfully, then the stored switch value.
     */
    private static Boolean enableDiskCacheLru;

    public static String cacheKeyWrap(String cacheKey, CTHTTPClient.RequestDetail requestDetail) {
        // Returns null only when there is neither a caller key nor a request to derive one from.
        if (TextUtils.isEmpty(cacheKey) && requestDetail == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append("_");
        // A non-empty caller key wins; it is also the branch taken when requestDetail is null,
        // which can then only mean a non-empty key.
        if (!TextUtils.isEmpty(cacheKey) || requestDetail == null) {
            builder.append(cacheKey);
        } else {
            // Without a key, url, method and body are joined with underscores, so the same URL
            // with different bodies hashes to different keys.
            builder.append(requestDetail.url);
            builder.append("_");
            builder.append(requestDetail.method);
            builder.append("_");
            builder.append(new String(requestDetail.bodyBytes));
        }

        return MD5.hex(builder.toString());
    }

    public static String getCacheKey(CTHTTPClient.RequestDetail requestDetail) {
        // Prefers the configured key and falls back to the request's url, method and body.
        return cacheKeyWrap(requestDetail.cacheConfig.cacheKey, requestDetail);
    }

    public static String cacheKeyForRequest(CTHTTPClient.RequestDetail detail) {
        String key = null;
        if (detail.cacheConfig != null && detail.cacheConfig.cacheKey != null) {
            key = detail.cacheConfig.cacheKey;
        }

        // Only GET and POST get a derived key; for any other method the key stays null or empty.
        if (TextUtils.isEmpty(key)) {
            if (CTHTTPRequest.HTTPMethod.GET.equals(detail.method)) {
                key = MD5.hex(String.format("%1$s-%2$s", detail.url.trim(), detail.method));
            } else if (CTHTTPRequest.HTTPMethod.POST.equals(detail.method)) {
                key = MD5.hex(String.format("%1$s-%2$s-%3$s", detail.url.trim(),
                        detail.method,
                        new String(detail.bodyBytes, StandardCharsets.UTF_8)));
            }
            // Writing the derived key back into cacheConfig lets later calls reuse it without
            // hashing again.
            if (detail.cacheConfig != null) {
                detail.cacheConfig.cacheKey = key;
            }
        }
        return key;
    }


    public static boolean openDiskCacheLru() {
        try {
            // The remote config is read only on the first call that completes without an
            // exception.
            if (enableDiskCacheLru == null) {
                boolean mobileConfigEnable = true;
                if (FoundationLibConfig.getBaseInfoProvider() != null) {
                    JSONObject httpCacheLru = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("CTHTTPCacheConfig");
                    if (httpCacheLru != null) {
                        // A missing provider, missing category or missing "enable" field all leave
                        // the switch on.
                        mobileConfigEnable = httpCacheLru.optBoolean("enable", true);
                    }
                }

                enableDiskCacheLru = mobileConfigEnable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading the config threw before a value was stored, this returns true and the read is
        // retried on the next call.
        return enableDiskCacheLru == null || enableDiskCacheLru;
    }
}
