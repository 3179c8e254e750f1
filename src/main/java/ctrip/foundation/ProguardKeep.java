package ctrip.foundation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class, method or field that shrinking must keep under its own name (for example models
 * mapped by field name from JSON, or classes reached by reflection). The ProGuard rules keep
 * everything annotated with it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ProguardKeep {
}
