package ctrip.android.adlib.nativead.video.cache.headers;

import java.util.Map;

/**
 * Supplies extra request headers for a video URL.
 */
public interface AdHeaderInjector {

    Map<String, String> addHeaders(String url);
}
