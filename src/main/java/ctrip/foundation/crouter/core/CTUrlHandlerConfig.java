/*
 * Settings read once by CTRouter.init and collected through Builder: a map from handler to
 * priority, a global completion listener and a pre-handle interceptor. When no listener is given,
 * the constructor substitutes one that logs each start, success and error with the request URL.
 */
package ctrip.foundation.crouter.core;

import androidx.annotation.NonNull;

import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * Router内部配置信息
 */
public class CTUrlHandlerConfig {

    /**
     * Zero priority constant for entries in the handler map.
     */
    public static final int DefaultPriority = 0;

    private static final String tag = "CTUrlHandlerCenter";

    private Map<CtripUriHandler, Integer> mHandlers;

    private ICTRouterCompleteListener mGlobalCompleteListener;

    private ICTUriInterceptor interceptor;

    private CTUrlHandlerConfig(Builder builder) {
        // The map is kept by reference, so changes made to it before init are seen by
        // CTRouter.init.
        mHandlers = builder.mHandlers;
        // Field initializers run before this body, so defaultGlobalCompleteListener is already set
        // here. It is also written back into the builder, so a later build() on the same builder
        // reuses this instance's logging listener.
        if (builder.mGlobalCompleteListener == null) {
            builder.mGlobalCompleteListener = defaultGlobalCompleteListener;
        }
        mGlobalCompleteListener = builder.mGlobalCompleteListener;
        interceptor = builder.interceptor;
    }

    private ICTRouterCompleteListener defaultGlobalCompleteListener = new ICTRouterCompleteListener() {
        @Override
        public void onError(@NonNull CTUriRequest request, int resultCode) {
            // resultCode is 400 or 404 as CTRouter.openUri sends it.
            LogUtil.d(tag, "CtripRouter go error, url:" + request.getUrl() + "; resultCode:" + resultCode);
        }

        @Override
        public void onStart(@NonNull CTUriRequest request) {
            LogUtil.d(tag, "CtripRouter go start, url:" + request.getUrl());
        }

        @Override
        public void onSuccess(@NonNull CTUriRequest request) {
            LogUtil.d(tag, "CtripRouter go success, url:" + request.getUrl());
        }
    };

    public ICTRouterCompleteListener getGlobalCompleteListener() {
        return mGlobalCompleteListener;
    }

    public Map<CtripUriHandler, Integer> getHandlers() {
        return mHandlers;
    }

    public ICTUriInterceptor getPreHandleInterceptor() {
        return interceptor;
    }


    public static class Builder {

        private Map<CtripUriHandler, Integer> mHandlers;

        private ICTRouterCompleteListener mGlobalCompleteListener;

        private ICTUriInterceptor interceptor;

        public Builder() {
        }

        public Builder globalCompleteListener(ICTRouterCompleteListener globalCompleteListener) {
            this.mGlobalCompleteListener = globalCompleteListener;
            return this;
        }

        public Builder handlers(Map<CtripUriHandler, Integer> handlers) {
            mHandlers = handlers;
            return this;
        }

        public Builder preHandleInterceptor(ICTUriInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public CTUrlHandlerConfig build() {
            return new CTUrlHandlerConfig(this);
        }
    }
}
