package ctrip.android.reactnative.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link CRNPlugin} method JS may call; it takes (Activity, String, ReadableMap, Callback).
 * It is registered under {@link #value()}, or, when that is empty, under each of {@link #functions()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CRNPluginMethod {

    String value() default "";

    String[] functions() default {};
}
