package com.lantalio.router.interceptor;

import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterData;

/**
 * A global interceptor, asked about every route before its group manager.
 */
public interface RouterInterceptor {

    boolean shouldIntercept(RouterData routerData);

    void onIntercept(RouterData routerData, InterceptHandler handler);
}
