package com.lantalio.react.dynamicproxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the one method of a {@link DynamicProxySupport} interface whose same-named public static
 * method in the target class returns the instance that the proxy's calls go to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DPTargetObjectGetFrom {
}
