package com.lantalio.router.template;

import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

/**
 * The target of an ACTION route; created for each call.
 */
public interface RouterAction {
    void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback);
}
