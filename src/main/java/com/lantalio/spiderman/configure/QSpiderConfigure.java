/*
 * Contract for two logging switches, the home scheme for a context, and a scheme interceptor,
 * which DefaultConfigure returns as null.
 */
package com.lantalio.spiderman.configure;

import android.content.Context;

import com.lantalio.dispatcher.DispatchSchemeInterceptor;

/**
 * 此接口的用途是让业务可以做一些定制的东西
 */
public interface QSpiderConfigure {

    boolean initCrashLog();
    boolean initUELog();
    String getHomeScheme(Context context);
    DispatchSchemeInterceptor getInterceptorForScheme();

}
