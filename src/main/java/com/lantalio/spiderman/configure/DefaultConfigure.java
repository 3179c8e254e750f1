/*
 * Default QSpiderConfigure: crash and UE logging both return false, the home scheme comes from
 * SchemeDispatcher for the given context, and null is returned in place of a scheme interceptor.
 */
package com.lantalio.spiderman.configure;

import android.content.Context;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.dispatcher.DispatchSchemeInterceptor;

/**
 * 默认配置
 */
public class DefaultConfigure implements QSpiderConfigure {

    @Override
    public boolean initCrashLog() {
        return false;
    }

    @Override
    public boolean initUELog() {
        return false;
    }

    @Override
    public String getHomeScheme(Context context) {
        return SchemeDispatcher.getHomeScheme(context);
    }

    @Override
    public DispatchSchemeInterceptor getInterceptorForScheme() {
        return null;
    }
}
