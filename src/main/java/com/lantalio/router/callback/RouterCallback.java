package com.lantalio.router.callback;

import com.lantalio.router.data.RouterData;

/**
 * Told how a route ended: the target's result, interception, or no target for the uri.
 */
public interface RouterCallback {

    void onSuccess(RouterData routerData, Object result);

    void onIntercept(RouterData routerData);

    void onNotFound(RouterData routerData);
}
