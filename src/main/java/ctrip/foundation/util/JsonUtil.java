/*
 * Maps JSON objects to plain Java objects and back by reflection over a class's public non-static
 * fields. jsonToSimpleObject creates an instance through the no-argument constructor and fills
 * each field by its declared type: numbers, booleans, strings, enums via getEnumByName, lists via
 * getListItemType, and nested objects by recursing into itself. simpleObjectToJson walks the same
 * fields in the other direction and recurses for list items and nested objects. Maps and sets are
 * skipped both ways. An exception inside either mapping call makes that call print the stack trace
 * and return null. Each method first offers its arguments to PatchProxy.proxy and returns that
 * result when it reports the call as supported.
 */
package ctrip.foundation.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reads the first type argument of the field's declared generic type, e.g. String.class for
     * List<String>. A raw List yields null, which both callers treat as untyped items.
     */
    private static Class<?> getListItemType(Field field) {
        Class result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{field}, null, changeQuickRedirect, true, 43292, new Class[]{Field.class});
        if (proxy.isSupported) {
            return (Class) proxy.result;
        }
        Type type = field.getGenericType();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if (types != null && types.length > 0) {
            result = (Class) types[0];
        } else {
            return null;
        }
        return result;
    }

    public static <T> T jsonToSimpleObject(JSONObject jsonObject, Class<T> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonObject, cls}, null, changeQuickRedirect, true, 43290, new Class[]{JSONObject.class, Class.class});
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        try {
            // Needs a no-argument constructor that newInstance can call; otherwise newInstance
            // throws and the whole call returns null.
            T instance = cls.newInstance();
            // getFields returns only public fields, inherited ones included, so non-public fields
            // keep whatever the constructor set.
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String fieldName = field.getName();
                    Class<?> type = field.getType();
                    Object value;
                    if (type == Integer.TYPE || type == Integer.class) {
                        // optInt returns 0 when the key is missing, and that 0 is not null, so it
                        // overwrites any initial value: JSON without "age" sets an int age field
                        // to 0. Long, floating-point and boolean fields behave the same way with 0
                        // and false.
                        value = Integer.valueOf(jsonObject.optInt(fieldName));
                    } else if (type == Long.TYPE || type == Long.class) {
                        value = Long.valueOf(jsonObject.optLong(fieldName));
                    } else if (type == Double.TYPE || type == Float.TYPE || type == Double.class || type == Float.class) {
                        double number = jsonObject.optDouble(fieldName, 0.0d);
                        // Field.set cannot narrow a Double into a float field
                        value = (type == Float.TYPE || type == Float.class) ? (Object) Float.valueOf((float) number) : Double.valueOf(number);
                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                        value = Boolean.valueOf(jsonObject.optBoolean(fieldName));
                    } else if (type == String.class) {
                        // Passing null as the fallback means a missing key writes nothing, so the
                        // field keeps its constructed value.
                        value = jsonObject.optString(fieldName, (String) null);
                    } else if (type.isEnum()) {
                        // optString gives "" for a missing key, which getEnumByName turns into
                        // null, leaving the field untouched.
                        value = getEnumByName(jsonObject.optString(fieldName), type);
                    } else if (List.class.isAssignableFrom(type)) {
                        Class<?> itemType = getListItemType(field);
                        JSONArray jsonArrayList = jsonObject.optJSONArray(fieldName);
                        if (jsonArrayList != null) {
                            List<Object> list = new ArrayList<>();
                            for (int i = 0; i < jsonArrayList.length(); i++) {
                                // A raw List (itemType null) and lists of strings, numbers or
                                // Boolean take the JSON values directly; any other item type is
                                // treated as a nested object.
                                if (itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType) || itemType == Boolean.class) {
                                    Object item = jsonArrayList.opt(i);
                                    // org.json reads whole numbers as Integer; convert them to the
                                    // declared item type so typed reads of the list do not fail.
                                    if (item instanceof Number) {
                                        if (itemType == Double.class) {
                                            item = Double.valueOf(((Number) item).doubleValue());
                                        } else if (itemType == Long.class) {
                                            item = Long.valueOf(((Number) item).longValue());
                                        } else if (itemType == Float.class) {
                                            item = Float.valueOf(((Number) item).floatValue());
                                        }
                                    }
                                    if (item != null) {
                                        list.add(item);
                                    }
                                } else {
                                    // Elements that are not JSON objects are skipped. A nested
                                    // element that fails to map is added as null, since the
                                    // recursive call returns null on failure.
                                    JSONObject oneObject = jsonArrayList.optJSONObject(i);
                                    if (oneObject != null) {
                                        list.add(jsonToSimpleObject(oneObject, itemType));
                                    }
                                }
                            }
                            value = list;
                        } else {
                            // A missing or non-array value leaves the list field as constructed.
                            value = null;
                        }
                    } else if (Map.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type)) {
                        // Maps and sets are never filled.
                        value = null;
                    } else if (Object.class.isAssignableFrom(type)) {
                        // Any other reference type is filled by recursion from a nested JSON
                        // object under the field name. If that key is absent or the nested mapping
                        // fails, the field stays as constructed.
                        value = null;
                        JSONObject jsonObj = jsonObject.optJSONObject(fieldName);
                        if (jsonObj != null) {
                            value = jsonToSimpleObject(jsonObj, type);
                        }
                    } else {
                        // Primitive types not matched above, such as short, byte and char, fail
                        // the Object check and are left unset.
                        value = null;
                    }
                    // Null here means "leave the constructor's value", so only non-null values are
                    // written.
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(instance, value);
                    }
                }
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Enum<?> getEnumByName(String enumName, Class<?> enumClass) {
        Object[] args = {enumName, enumClass};
        ChangeQuickRedirect changeQuickRedirect = JsonUtil.changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        paramTypes[0] = String.class;
        paramTypes[1] = Class.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43291, paramTypes);
        if (proxy.isSupported) {
            return (Enum) proxy.result;
        }
        // A null or empty name gives null without any reflection.
        if (TextUtils.isEmpty(enumName)) {
            return null;
        }
        try {
            // values() is static, so the receiver passed to invoke is ignored; it returns the
            // constants in declaration order.
            Enum[] enums = (Enum[]) enumClass.getMethod("values", new Class[0]).invoke(enumClass, new Object[0]);
            int length = enums.length;
            for (int i = 0; i < length; i++) {
                Enum e = enums[i];
                // Matching on name() is exact and case-sensitive: "RED" matches a constant RED but
                // "red" does not, and no match gives null.
                if (e.name().equals(enumName)) {
                    return e;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject simpleObjectToJson(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 43289, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            // A null obj throws here and is caught, so simpleObjectToJson(null) returns null after
            // printing the trace. Nested null fields and null list items rely on this.
            Class<?> cls = obj.getClass();
            JSONObject jsonObject = new JSONObject();
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String fieldName = field.getName();
                    Class<?> type = field.getType();
                    field.setAccessible(true);
                    Object fieldValue = field.get(obj);
                    if (type == Integer.TYPE || type == Integer.class) {
                        // The cast makes the compiler pick put(String, Object), so a null wrapper
                        // is passed through instead of being unboxed, and org.json drops the key
                        // for a null value.
                        jsonObject.put(fieldName, (Integer) fieldValue);
                    } else if (type == Long.TYPE || type == Long.class) {
                        jsonObject.put(fieldName, (Long) fieldValue);
                    } else if (type == Double.TYPE || type == Float.TYPE || type == Double.class || type == Float.class) {
                        jsonObject.put(fieldName, (Number) fieldValue);
                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                        jsonObject.put(fieldName, (Boolean) fieldValue);
                    } else if (type == String.class) {
                        jsonObject.put(fieldName, (String) fieldValue);
                    } else if (type.isEnum()) {
                        // Enums are written by name, the same form that getEnumByName reads back.
                        jsonObject.put(fieldName, fieldValue != null ? ((Enum) fieldValue).name() : null);
                    } else if (List.class.isAssignableFrom(type)) {
                        Class<?> itemType = getListItemType(field);
                        JSONArray jsonArrayList = new JSONArray();
                        List list = (List) fieldValue;
                        int len = list != null ? list.size() : 0;
                        for (int i = 0; i < len; i++) {
                            // The first three branches put items unchanged; only items of other
                            // declared types are converted through simpleObjectToJson.
                            if (itemType == null) {
                                jsonArrayList.put(list.get(i));
                            } else if (itemType == String.class || Number.class.isAssignableFrom(itemType)) {
                                jsonArrayList.put(list.get(i));
                            } else if (itemType == Boolean.class) {
                                jsonArrayList.put(list.get(i));
                            } else {
                                jsonArrayList.put(simpleObjectToJson(list.get(i)));
                            }
                        }
                        // A null list omits the key, while an empty list writes [].
                        jsonObject.put(field.getName(), list != null ? jsonArrayList : null);
                    } else if (Map.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type)) {
                        // maps and sets are not serialized
                    } else {
                        // Nested objects are written by recursion, and a null field makes the
                        // recursive call return null, which omits the key. Primitive types such as
                        // short or char fail this check and are not written.
                        if (Object.class.isAssignableFrom(type)) {
                            jsonObject.put(fieldName, simpleObjectToJson(fieldValue));
                        }
                    }
                }
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
