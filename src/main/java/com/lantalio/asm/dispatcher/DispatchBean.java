package com.lantalio.asm.dispatcher;

import java.lang.reflect.Method;

/**
 * A parsed dispatch config: the class that declares the method, the resolved method and whether
 * the call is a hook (a marker at the start of the method itself) rather than a replaced call.
 */
public class DispatchBean {

    public Class dispatchClass;

    public Method method;

    public boolean isMethodHook;
}
