/*
 * Reports one image load's time in milliseconds, whether it succeeded, its URL, its source type,
 * whether APM is available, and the request and response headers.
 */
package ctrip.business.imageloader.listener;

import java.util.Map;

public interface CtripImageLoaderCallback {

    public void onCallback(long millis, boolean success, String imageUrl, int sourceType, boolean isApmAvailable,
                           Map<String, String> requestHeaders, Map<String, String> responseHeaders);

}
