package com.lantalio.router.processor;

import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterData;

/**
 * App-wide handling of routes that the route tables cannot serve.
 */
public interface GlobalProcessor {

    /** Called when no route matches the uri. */
    void onNotFound(RouterData routerData, RouterCallback callback);
}
