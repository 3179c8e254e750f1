/*
 * Runs one uri through a fixed order of steps: look up its RouterMeta, ask each global
 * interceptor, set up and ask the group manager, then hand the route either to the global
 * processor when nothing matched or to RouterCenter.router. The chained setters must be called
 * before process(), which reads the QRouter singleton; the callback may stay null.
 */
package com.lantalio.router.processor;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.core.RouterCenter;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.interceptor.RouterInterceptor;

/**
 * Runs one route: finds the target for the uri, asks the global interceptors and the group
 * manager, then starts the activity or runs the action. Unknown uris go to the global processor.
 */
public class RouterProcessor {
    private RouterContext fromContext;
    private RouterParams routerParams;
    private RouterCallback callback;

    public RouterProcessor setFromContext(RouterContext fromContext) {
        this.fromContext = fromContext;
        return this;
    }

    public RouterProcessor setRouterParams(RouterParams routerParams) {
        this.routerParams = routerParams;
        return this;
    }

    public RouterProcessor setCallback(RouterCallback callback) {
        this.callback = callback;
        return this;
    }

    public void process() {
        QRouter router = QRouter.getInstance();
        RouterCenter center = router.getRouterCenter();
        // A null meta means no route matched; the RouterData is still built so interceptors and
        // the not-found handler see the request.
        RouterMeta meta = center.find(routerParams.getUri());
        final RouterData routerData = new RouterData(fromContext, routerParams, meta);
        // Interceptors are asked in list order, and the first one that cancels ends the route
        // without asking the rest.
        for (RouterInterceptor interceptor : router.getInterceptorList()) {
            if (interceptor.shouldIntercept(routerData)) {
                InterceptHandler handler = new InterceptHandler();
                interceptor.onIntercept(routerData, handler);
                if (handler.isCanceled()) {
                    notifyIntercept(routerData);
                    return;
                }
            }
        }
        // Group setup and group interception run before the null check, so they also run for an
        // unmatched uri.
        center.groupInit(routerData);
        InterceptHandler groupHandler = new InterceptHandler();
        // Both must hold: the group manager took the route and canceled the handler.
        if (center.groupIntercept(routerData, groupHandler) && groupHandler.isCanceled()) {
            notifyIntercept(routerData);
            return;
        }
        if (meta == null) {
            router.getGlobalProcessor().onNotFound(routerData, callback);
            return;
        }
        // Success is reported only once the target calls back with its result.
        center.router(fromContext, routerData, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onSuccess(routerData, result);
                }
            }
        });
    }

    private void notifyIntercept(RouterData routerData) {
        if (callback != null) {
            callback.onIntercept(routerData);
        }
    }
}
