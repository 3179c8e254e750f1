package com.lantalio.react.dynamicproxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface that {@link DynamicProxyFactory} can proxy: calls go to the class named by
 * {@link #targetClass}, loaded at runtime, so the interface's user needs no compile-time link to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DynamicProxySupport {

    /** Fully qualified name of the class that implements the interface's methods. */
    String targetClass();
}
