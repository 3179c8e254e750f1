/*
 * Converts between org.json objects and plain Java beans by reflection over public, non-static
 * fields, matching each JSON key to a field name. jsonObject2Object creates a new instance and
 * fills each field according to its declared type, recursing into nested objects, arrays and
 * lists. object2JsonObject walks the same fields in the other direction. The two helpers serve
 * both directions: getEnumByName resolves enum names, and getListItemType reads a list's item
 * type. Each method first asks PatchProxy with changeQuickRedirect and returns the proxy result
 * when it is supported; otherwise the normal body runs, and any failure is logged and yields null.
 */
package ctrip.android.pay.foundation.mock;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Array;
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
     * Finds the enum constant whose name() equals str exactly, case included, by calling the
     * enum's static values() reflectively; "PAY" matches PAY but "pay" does not. Null or empty
     * input, no match, or a reflection failure all give null.
     */
    private static Enum<?> getEnumByName(String str, Class<?> cls) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Object[] args = {str, cls};
        Class[] paramTypes = new Class[2];
        paramTypes[0] = String.class;
        paramTypes[1] = Class.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 18127, paramTypes);
        if (proxy.isSupported) {
            return (Enum) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            for (Enum<?> value : (Enum[]) cls.getMethod("values", new Class[0]).invoke(cls, new Object[0])) {
                if (value.name().equals(str)) {
                    return value;
                }
            }
            return null;
        } catch (Exception e) {
            LogUtil.d("", e);
            return null;
        }
    }

    /**
     * Returns the first type argument of the field's generic type, so a List<Foo> field yields
     * Foo. A raw List field gives null, which both converters treat like a list of plain values.
     */
    private static Class<?> getListItemType(Field field) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{field}, null, changeQuickRedirect, true, 18128, new Class[]{Field.class});
        if (proxy.isSupported) {
            return (Class) proxy.result;
        }
        Type genericType = field.getGenericType();
        if (genericType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
            if (actualTypeArguments == null || actualTypeArguments.length <= 0) {
                return null;
            }
            return (Class) actualTypeArguments[0];
        }
        return null;
    }

    /**
     * cls needs a public no-argument constructor. If newInstance fails, or any later step throws,
     * the whole conversion is abandoned and null is returned. A field is written only when its
     * computed value is non-null, so a null value leaves the field's initializer in place.
     */
    public static <T> T jsonObject2Object(JSONObject jsonObject, Class<T> cls) {
        List arrayList;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonObject, cls}, null, changeQuickRedirect, true, 18126, new Class[]{JSONObject.class, Class.class});
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        try {
            T newInstance = cls.newInstance();
            cls.getDeclaredConstructors();
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                // Static fields are skipped; getFields also returns inherited public fields.
                if (!Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    Class<?> type = field.getType();
                    Object obj = null;
                    // Numbers and booleans use the opt* defaults, so a missing key still writes 0,
                    // 0.0 or false over the field's initial value.
                    if (type != Integer.TYPE && type != Integer.class) {
                        if (type == Long.TYPE || type == Long.class) {
                            obj = Long.valueOf(jsonObject.optLong(name));
                        } else if (type == Double.TYPE || type == Float.TYPE || type == Double.class || type == Float.class) {
                            // Floats are read as double and then narrowed, so 1.1 in the JSON
                            // becomes 1.1f.
                            obj = (type == Float.TYPE || type == Float.class) ? (Object) Float.valueOf((float) jsonObject.optDouble(name, 0.0d)) : Double.valueOf(jsonObject.optDouble(name, 0.0d));
                        } else if (type == Boolean.TYPE || type == Boolean.class) {
                            obj = Boolean.valueOf(jsonObject.optBoolean(name));
                        } else if (type == String.class) {
                            // A missing key gives null here, so the String field keeps its initial
                            // value rather than becoming empty.
                            obj = jsonObject.optString(name, null);
                        } else if (type.isEnum()) {
                            // optString gives an empty string for a missing key, and getEnumByName
                            // maps that to null, so an absent or unknown name leaves the field as
                            // it was.
                            obj = getEnumByName(jsonObject.optString(name), type);
                        } else {
                            // i is also the list index in the List branch below.
                            int i = 0;
                            if (type.isArray()) {
                                JSONArray jsonArray = jsonObject.optJSONArray(name);
                                Class<?> componentType = type.getComponentType();
                                // Without a JSON array, obj stays null and the field is unchanged;
                                // otherwise the Java array has the JSON array's length.
                                Object arrayValue = jsonArray != null ? Array.newInstance(componentType, jsonArray.length()) : null;
                                for (int index = 0; jsonArray != null && index < jsonArray.length(); index++) {
                                    // String, boxed number and Boolean elements are stored as
                                    // parsed, without the numeric conversion that the list branch
                                    // performs.
                                    if (componentType == null || componentType == String.class || Number.class.isAssignableFrom(componentType) || componentType == Boolean.class) {
                                        Object item = jsonArray.opt(index);
                                        if (item != null) {
                                            Array.set(arrayValue, index, item);
                                        }
                                    } else if (componentType.isEnum()) {
                                        // An unknown enum name leaves a null slot.
                                        Array.set(arrayValue, index, getEnumByName(jsonArray.optString(index), componentType));
                                    } else {
                                        // Elements of any other type must be JSON objects; any
                                        // other entry leaves the slot at its default.
                                        JSONObject itemObject = jsonArray.optJSONObject(index);
                                        if (itemObject != null) {
                                            Array.set(arrayValue, index, jsonObject2Object(itemObject, componentType));
                                        }
                                    }
                                }
                                obj = arrayValue;
                            } else if (List.class.isAssignableFrom(type)) {
                                Class<?> listItemType = getListItemType(field);
                                JSONArray listArray = jsonObject.optJSONArray(name);
                                if (listArray != null) {
                                    // Each list is a new ArrayList whatever List type the field
                                    // declares, so the field must accept an ArrayList.
                                    arrayList = new ArrayList();
                                    while (i < listArray.length()) {
                                        if (listItemType == null || listItemType == String.class || Number.class.isAssignableFrom(listItemType) || listItemType == Boolean.class) {
                                            Object listItem = listArray.opt(i);
                                            // org.json reads whole numbers as Integer; convert them
                                            // to the declared item type.
                                            if (listItem instanceof Number) {
                                                // For a List<Long> field, the JSON item 3 is read as
                                                // Integer 3 and stored as 3L; items in Integer
                                                // lists, and items that are not numbers, pass
                                                // through unchanged.
                                                if (listItemType == Double.class) {
                                                    listItem = Double.valueOf(((Number) listItem).doubleValue());
                                                } else if (listItemType == Long.class) {
                                                    listItem = Long.valueOf(((Number) listItem).longValue());
                                                } else if (listItemType == Float.class) {
                                                    listItem = Float.valueOf(((Number) listItem).floatValue());
                                                }
                                            }
                                            if (listItem != null) {
                                                arrayList.add(listItem);
                                            }
                                        } else {
                                            // Items that are not JSON objects are skipped, so the
                                            // list can end up shorter than the JSON array.
                                            JSONObject listItemObject = listArray.optJSONObject(i);
                                            if (listItemObject != null) {
                                                arrayList.add(jsonObject2Object(listItemObject, listItemType));
                                            }
                                        }
                                        i++;
                                    }
                                } else {
                                    // A missing array leaves obj null, so the field keeps its
                                    // initial value.
                                    arrayList = null;
                                }
                                obj = arrayList;
                            } else if (Map.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type)) {
                                // Map and Set fields are never read and stay as initialized.
                                obj = null;
                            } else if (Object.class.isAssignableFrom(type)) {
                                // Any other reference type is built recursively from a nested JSON
                                // object. If that nested conversion fails it returns null, and the
                                // field is left alone.
                                JSONObject fieldObject = jsonObject.optJSONObject(name);
                                obj = fieldObject != null ? jsonObject2Object(fieldObject, type) : null;
                            }
                        }
                    } else {
                        obj = Integer.valueOf(jsonObject.optInt(name));
                    }
                    if (obj != null) {
                        // If this set throws, the catch below takes over and the caller gets null,
                        // not a partly filled object.
                        field.setAccessible(true);
                        field.set(newInstance, obj);
                    }
                }
            }
            return newInstance;
        } catch (Exception e) {
            LogUtil.d("", e);
            return null;
        }
    }

    /**
     * Writes each public non-static field of obj under the field's name. A null obj throws at
     * getClass and, like any other failure, is logged and returns null. Short, byte and char
     * fields match no branch and are not written.
     */
    public static JSONObject object2JsonObject(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 18125, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        try {
            Class<?> cls = obj.getClass();
            JSONObject jsonObject = new JSONObject();
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    Class<?> type = field.getType();
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // put with a null value removes the key, so null boxed, String, enum or object
                    // fields are simply absent from the result.
                    if (type == Integer.TYPE || type == Integer.class) {
                        jsonObject.put(name, value);
                    } else if (type == Long.TYPE || type == Long.class) {
                        jsonObject.put(name, value);
                    } else if (type == Double.TYPE || type == Float.TYPE || type == Double.class || type == Float.class) {
                        jsonObject.put(name, value);
                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                        jsonObject.put(name, value);
                    } else if (type == String.class) {
                        jsonObject.put(name, value);
                    } else if (type.isEnum()) {
                        // Enums are written by name(), which is the form getEnumByName reads back.
                        jsonObject.put(name, value != null ? ((Enum) value).name() : null);
                    } else if (List.class.isAssignableFrom(type)) {
                        Class<?> listItemType = getListItemType(field);
                        JSONArray jsonArray = new JSONArray();
                        List list = (List) value;
                        // A null list counts as size 0 and is later put as null, so its key is
                        // omitted; an empty list gives [].
                        int size = list != null ? list.size() : 0;
                        for (int i = 0; i < size; i++) {
                            // Plain-valued items are put as they are; any other item is converted
                            // recursively.
                            if (listItemType == null || listItemType == String.class || Number.class.isAssignableFrom(listItemType) || listItemType == Boolean.class) {
                                jsonArray.put(list.get(i));
                            } else {
                                jsonArray.put(object2JsonObject(list.get(i)));
                            }
                        }
                        jsonObject.put(field.getName(), list != null ? jsonArray : null);
                    } else if (!Map.class.isAssignableFrom(type) && !Set.class.isAssignableFrom(type) && Object.class.isAssignableFrom(type)) {
                        // A PriceType is flattened to its priceValue instead of becoming a nested
                        // object. Other values recurse, and a null value recurses to null, which
                        // drops the key.
                        if (value instanceof PriceType) {
                            jsonObject.put(name, ((PriceType) value).priceValue);
                        } else {
                            jsonObject.put(name, object2JsonObject(value));
                        }
                    }
                }
            }
            return jsonObject;
        } catch (Exception e) {
            LogUtil.d("", e);
            return null;
        }
    }
}
