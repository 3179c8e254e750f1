/*
 * Supplies extra HTTP request headers, as name-value pairs, for a given URL.
 */
package ctrip.base.ui.videoplayer.cache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
