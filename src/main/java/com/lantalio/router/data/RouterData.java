package com.lantalio.router.data;

import com.lantalio.router.bean.RouterMeta;

/**
 * One route being processed: where it starts, what was asked and the route found for it (null if
 * none).
 */
public class RouterData {
    private final RouterContext routerContext;
    private final RouterParams routerParams;
    private final RouterMeta targetRouterMeta;

    public RouterData(RouterContext routerContext, RouterParams routerParams, RouterMeta targetRouterMeta) {
        this.routerContext = routerContext;
        this.routerParams = routerParams;
        this.targetRouterMeta = targetRouterMeta;
    }

    public RouterContext getRouterContext() {
        return routerContext;
    }

    public RouterParams getRouterParams() {
        return routerParams;
    }

    public RouterMeta getTargetRouterMeta() {
        return targetRouterMeta;
    }
}
