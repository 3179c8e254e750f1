/*
 * Marker kept at runtime on methods, fields and parameters, so reflection can read serialization
 * settings from it; every attribute has a default, so only those that differ need to be given.
 */
package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeField {
    public int length() default 0;
    public int index() default 0;
    public boolean require() default false;
    public boolean isPriceField() default false;
    public String refName() default "";
	public String format() default "";
	// Defaults to SerializeType.FixedLength, while length defaults to 0, so a fixed-length field
	// needs an explicit length.
	public SerializeType type() default SerializeType.FixedLength;
    public String serverType() default "String";
    public String metadata() default "";
}
