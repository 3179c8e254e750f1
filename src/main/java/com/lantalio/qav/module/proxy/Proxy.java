package com.lantalio.qav.module.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bridge interface whose calls ProxyManager forwards, by reflection, to the class named in
 * proxyClass. The nested annotations say how each bridge method maps onto that class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Proxy {

    /** Full name of the class the calls go to. */
    String proxyClass();

    /** The method is a static method of the target class. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Static {
    }

    /** The method creates the target instance (a constructor of the target class). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Constructor {
    }

    /** The target method is hidden (non-public) and is made accessible. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Hide {
    }

    /** The method returns the target instance held by the proxy. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Instance {
    }
}
