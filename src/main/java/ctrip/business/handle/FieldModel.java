package ctrip.business.handle;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One serialized field of a bean: the reflected field, its class, the element class of a list field
 * and its {@link FieldAnnotationModel}. A model made from a class alone (a list element or the root
 * bean) has no field and no annotation.
 */
public class FieldModel {
    private final Field field;
    private final Class<?> fieldClass;
    private final Class<?> fieldParmClass;
    private final FieldAnnotationModel fieldAnnotation;

    public FieldModel(Class<?> fieldClass) {
        this.field = null;
        this.fieldClass = fieldClass;
        this.fieldParmClass = null;
        this.fieldAnnotation = null;
    }

    public FieldModel(Field field, FieldAnnotationModel fieldAnnotation) {
        this.field = field;
        this.fieldClass = field.getType();
        this.fieldAnnotation = fieldAnnotation;
        Class<?> parm = null;
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length > 0 && args[0] instanceof Class) {
                parm = (Class<?>) args[0];
            }
        }
        this.fieldParmClass = parm;
    }

    public String getName() {
        return field != null ? field.getName() : fieldClass.getSimpleName();
    }

    public Class<?> getFieldClass() {
        return fieldClass;
    }

    /** Element class of a generic (list) field, or null. */
    public Class<?> getFieldParmClass() {
        return fieldParmClass;
    }

    public FieldAnnotationModel getFieldAnnotation() {
        return fieldAnnotation;
    }

    public Field getField() {
        return field;
    }

    public void setAccessible(boolean flag) {
        if (field != null) {
            field.setAccessible(flag);
        }
    }

    public Object get(Object obj) throws IllegalAccessException {
        return field.get(obj);
    }

    public void set(Object obj, Object value) throws IllegalAccessException {
        field.set(obj, value);
    }

    @Override
    public String toString() {
        return field != null ? field.getDeclaringClass().getSimpleName() + "." + field.getName() : fieldClass.getName();
    }
}
