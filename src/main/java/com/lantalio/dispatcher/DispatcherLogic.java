package com.lantalio.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.processor.GlobalProcessor;

/**
 * Dispatch entry of the Qunar-side code: intents go through the scheme interceptor set at start-up,
 * then to the app's dispatcher (com.elvalio.base.router.DispatcherLogic).
 */
public class DispatcherLogic {
    private static volatile DispatchSchemeInterceptor dispatchSchemeInterceptor;

    /**
     * Version list of the installed Qunar atom components, as a JSON array of
     * {"packageName", "version"}; this app ships no separately versioned atoms, so it is empty.
     */
    public static String getVersionInfo() {
        return "[]";
    }

    public static void setDispatchSchemeInterceptor(Context context, DispatchSchemeInterceptor interceptor) {
        dispatchSchemeInterceptor = interceptor;
    }

    /** Dispatches the intent from {@code from} (an activity, fragment or context). */
    public static void processIntent(Object from, Intent intent) {
        DispatchSchemeInterceptor interceptor = dispatchSchemeInterceptor;
        if (interceptor != null) {
            interceptor.onInterceptor(com.elvalio.base.router.DispatcherLogic.getContext(from), intent);
        }
        com.elvalio.base.router.DispatcherLogic.processIntent(from, intent);
    }

    /**
     * QRouter's global processor: a uri with no route in the router tables is handed to the app's
     * dispatcher.
     */
    public static class RouterGlobalProcessor implements GlobalProcessor {

        @Override
        public void onNotFound(RouterData routerData, RouterCallback callback) {
            RouterContext routerContext = routerData.getRouterContext();
            Object from = routerContext == null ? null : routerContext.getRealContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, routerData.getRouterParams().getUri());
            processIntent(from, intent);
            if (callback != null) {
                callback.onNotFound(routerData);
            }
        }
    }
}
