package com.lantalio.router.template;

import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterData;

/**
 * Manager of a route group (scheme://host): set up once before the group's first route, and may
 * intercept every route of the group.
 */
public interface RouterGroupManager {

    void init();

    boolean shouldIntercept(RouterData routerData);

    void onIntercept(RouterData routerData, InterceptHandler handler);
}
