package ctrip.business.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field the ORM must not store: {@link ClassInfo} skips fields carrying it when it builds
 * a model's column list.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NO_PERSISTENCE {
}
