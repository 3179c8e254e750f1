/*
 * Logs the unmatched uri at error level under the router's tag, then reports not-found to the
 * callback when one was given.
 */
package com.lantalio.router.processor;

import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.utils.LogUtils;

/**
 * Default global processor: logs unknown uris and tells the callback.
 */
public class BaseGlobalProcessor implements GlobalProcessor {

    @Override
    public void onNotFound(RouterData routerData, RouterCallback callback) {
        LogUtils.e("no route for " + routerData.getRouterParams().getUri());
        // The callback is optional; when null, only the log line is written.
        if (callback != null) {
            callback.onNotFound(routerData);
        }
    }
}
