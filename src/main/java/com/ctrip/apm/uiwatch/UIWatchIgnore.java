package com.ctrip.apm.uiwatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose page the UI watch (white-screen check) leaves alone.
 * {@code ignore = false} on a fragment clears the ignore its activity would give.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UIWatchIgnore {
    boolean ignore() default true;
}
