/*
 * Builds, through reflection, the serialization layout of a bean class: computeSetters finds the
 * no-argument constructor and the instance fields marked with SerializeField, sorts them by
 * annotation index and stores both, and the parsers read them back through the getters.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The serialization layout of a bean class: its no-arg constructor and its {@link SerializeField}
 * fields in index order. Built once per class by {@link ClassModelCache}.
 */
public class ClassModel {
    private final Class<?> clazz;
    private final Constructor<?> defaultConstructor;
    private final List<FieldModel> fieldList;

    private ClassModel(Class<?> clazz, Constructor<?> defaultConstructor, List<FieldModel> fieldList) {
        this.clazz = clazz;
        this.defaultConstructor = defaultConstructor;
        this.fieldList = fieldList;
    }

    public static ClassModel computeSetters(Class<?> clazz) {
        Constructor<?> constructor;
        try {
            constructor = clazz.getDeclaredConstructor();
            // Opening access lets the parsers create instances even when the constructor is
            // private.
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // A class without a no-argument constructor fails at once, with the lookup error as
            // the cause.
            throw new SerializeException(clazz.getName() + " has no default constructor!", e);
        }
        List<FieldModel> fields = new ArrayList<FieldModel>();
        // getDeclaredFields returns only the class's own fields, so inherited fields are not part
        // of the layout.
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            SerializeField annotation = field.getAnnotation(SerializeField.class);
            if (annotation == null) {
                continue;
            }
            fields.add(new FieldModel(field, new FieldAnnotationModel(annotation)));
        }
        Collections.sort(fields, new Comparator<FieldModel>() {
            @Override
            public int compare(FieldModel a, FieldModel b) {
                // Ascending by index: fields with indexes 3, 1, 2 come out as 1, 2, 3;
                // Collections.sort is stable, so equal indexes keep their order from
                // getDeclaredFields.
                return a.getFieldAnnotation().index - b.getFieldAnnotation().index;
            }
        });
        return new ClassModel(clazz, constructor, fields);
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Constructor<?> getDefaultConstructor() {
        return defaultConstructor;
    }

    public List<FieldModel> getFieldList() {
        return fieldList;
    }
}
