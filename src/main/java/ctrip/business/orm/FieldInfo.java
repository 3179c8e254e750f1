package ctrip.business.orm;

import java.lang.reflect.Field;

/**
 * One persisted field of a model: the reflected field, its column name (the field name) and its
 * Java type, used by {@link DbModelUtil} to move values between models and cursors.
 */
public class FieldInfo {

    public Field field;
    public String columnName;
    public Class<?> fieldType;

    public FieldInfo(Field field) {
        this.field = field;
        this.columnName = field.getName();
        this.fieldType = field.getType();
    }
}
