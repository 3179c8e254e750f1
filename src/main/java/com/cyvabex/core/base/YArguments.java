/*
 * Converts a Java value into React Native bridge data by appending it to a WritableNativeArray.
 * Lists and object arrays become nested arrays, and any other object becomes a map built by
 * reflection. The map builder walks the object's declared fields and derives a JavaBean-style
 * getter name for each. It calls that public getter and writes the result under the field name,
 * choosing a typed put by the field's declared type and recursing into nested objects. Fields
 * whose getter is missing or fails are logged and left out of the map.
 */
package com.cyvabex.core.base;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.cyvabex.core.log.Timber;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class YArguments {
    /**
     * Appends exactly one element to writableNativeArray. mam must be non-null: a null matches
     * neither instanceof check, falls to the map branch and fails at getClass().
     */
    public static void fromJavaArgs(WritableNativeArray writableNativeArray, Object mam) {
        if (mam instanceof List) {
            writableNativeArray.pushArray(Arguments.fromJavaArgs(((List) mam).toArray()));
        } else if (mam instanceof Object[]) {
            writableNativeArray.pushArray(Arguments.fromJavaArgs((Object[]) mam));
        } else {
            writableNativeArray.pushMap(getWritableMapByObj(mam));
        }
    }

    private static WritableMap getWritableMapByObj(Object args) {
        WritableMap writableMap = Arguments.createMap();
        Class mclass = args.getClass();
        // getDeclaredFields returns only fields declared on this exact class, so inherited fields
        // are never read. It also includes private and static fields, which reach the map only if
        // a matching public getter exists.
        Field[] fields = mclass.getDeclaredFields();
        Field[] objFields = Object.class.getDeclaredFields();
        List<Field> fieldList = Arrays.asList(fields);
        fieldList.remove(objFields);
        for (Field field : fieldList.toArray(new Field[]{})) {
            Class type = field.getType();
            String name = field.getName();
            Method method;
            Object value;
            try {
                // getMethod finds public methods only, inherited ones included. A missing getter
                // throws NoSuchMethodException, which is logged below and skips that field.
                method = mclass.getMethod(getFieldGetMethodName(name, type));
                value = method.invoke(args);
                // A null result is written as an explicit null, so the key still appears in the
                // map.
                if (null == value) {
                    writableMap.putNull(name);
                    continue;
                }
                if (type == Boolean.class || type == boolean.class) {
                    writableMap.putBoolean(name, (Boolean) value);
                } else if (type == Integer.class || type == int.class) {
                    writableMap.putDouble(name, ((Integer) value).doubleValue());
                } else if (type == Long.class || type == long.class) {
                    writableMap.putDouble(name, ((Long) value).doubleValue());
                } else if (type == Double.class || type == double.class) {
                    writableMap.putDouble(name, (Double) value);
                } else if (type == Float.class || type == float.class) {
                    writableMap.putDouble(name, ((Float) value).doubleValue());
                } else if (type == String.class) {
                    writableMap.putString(name, value.toString());
                } else if (type == WritableNativeMap.class) {
                    writableMap.putMap(name, (WritableNativeMap) value);
                } else if (type == WritableNativeArray.class) {
                    writableMap.putArray(name, (WritableNativeArray) value);
                } else if (value instanceof List) {
                    writableMap.putArray(name, Arguments.fromJavaArgs(((List) value).toArray()));
                } else if (value instanceof Object[]) {
                    writableMap.putArray(name, Arguments.fromJavaArgs((Object[]) value));
                } else {
                    // Any other value is converted recursively with the same getter-based
                    // reflection.
                    writableMap.putMap(name, getWritableMapByObj(value));
                }
            } catch (NoSuchMethodException e) {
                Timber.tag("ReactNative");
                Timber.e(e, "field has no getMethod during auto convert OBJ to WritableMap. fieldName : %s fieldClass : %s objClass : %s", name, type, mclass);
            } catch (InvocationTargetException e) {
                Timber.tag("ReactNative");
                Timber.e(e, "getMehod invoke failed, obj : %s fieldName: %s fieldClass : %s objClass : %s", args, name, type, mclass);
            } catch (IllegalAccessException e) {
                Timber.tag("ReactNative");
                Timber.e(e, "getMehod invoke failed, obj : %s fieldName : %s fieldClass : %s objClass: %s", args, name, type, mclass);
            }
        }
        return writableMap;
    }

    /**
     * Builds the getter name from the field name and type. boolean isOpen gives isOpen, Boolean
     * isOpen gives getOpen and boolean hasKey gives hasKey. A bare is or has gives is/has for
     * boolean and getIs/getHas for Boolean. Every other case falls through to get plus the
     * capitalized name, for example isx with a lowercase third letter giving getIsx, Boolean
     * hasKey giving getHasKey and count giving getCount.
     */
    private static String getFieldGetMethodName(String fieldName, Class type) {
        if (fieldName.startsWith("is")) {
            if (fieldName.length() == 2) {
                if (type == Boolean.class) {
                    return "getIs";
                } else if (type == boolean.class) {
                    return "is";
                }
            } else if (Character.isUpperCase(fieldName.charAt(2))) {
                if (type == Boolean.class) {
                    return "get" + fieldName.substring(2);
                } else if (type == boolean.class) {
                    return fieldName;
                }
            }
        } else if (fieldName.startsWith("has")) {
            if (fieldName.length() == 3) {
                if (type == Boolean.class) {
                    return "getHas";
                } else if (type == boolean.class) {
                    return "has";
                }
            } else if (Character.isUpperCase(fieldName.charAt(3))) {
                if (type == boolean.class) {
                    return fieldName;
                }
            }
        }
        return "get" + capitalize(fieldName);
    }

    /**
     * Upper-cases only the first character; an empty string throws StringIndexOutOfBoundsException
     * from substring(0, 1).
     */
    public static String capitalize(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }
}
