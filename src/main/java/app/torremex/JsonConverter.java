/*
 * Maps between Java objects and org.json values by reflection, in both directions. toJson goes
 * through toJsonValue, which turns lists, arrays, sets, maps, dates and enums into JSONArray,
 * JSONObject or String, and otherwise walks the object's declared non-static fields, recursing
 * through putField for nested values. fromJson does the reverse from a JSON string: arrays, Date,
 * or a bean made with its no-arg constructor whose declared fields are filled by name, with help
 * from parseArray, parseCollection and toFieldValue. Both directions use the same dateFormat
 * pattern, and errors are logged through TraceLogger rather than thrown, leaving null or partly
 * filled results.
 */
package app.torremex;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * The private constructor makes this the only instance; getInstance returns the same object.
     */
    public static final JsonConverter instance = new JsonConverter();

    /**
     * Shared by toJsonValue and fromJson so a Date written out can be parsed back; it has
     * whole-second precision and no zone, so the formatter's default zone applies.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";

    private JsonConverter() {
    }

    public static JsonConverter getInstance() {
        return instance;
    }

    /**
     * 将对象转换为JsonObject对象
     *
     * @param obj     要转换的对象
     * @param include 必须包含的字段名字,如果传递此参数,仅解析此字段数组中的字段
     * @return 对象转换后生产的JsonObject对象
     */
    private Object toJsonValue(Object obj, String... include) {
        // Null input yields null, which putField and the recursive calls pass straight to
        // JSONObject.put.
        if (obj == null) {
            return null;
        }

        try {
            // ---------- 集合类型的解析 -----------
            // 将list转换为JONArray
            if (obj instanceof List) {
                List<Object> list = (List) obj;
                JSONArray array = new JSONArray();

                // 列表为空时，直接返回空数组
                if (list.size() == 0) {
                    return array;
                }

                // 基础类型直接封装到数组中
                if (isPrimitiveValue(list.get(0))) {
                    for (Object object : list) {
                        array.put(object);
                    }
                }
                // 否则，将数组中每一个元素进行序列化
                else {
                    for (Object object : list) {
                        // The same include names are passed down, so the field filter applies at
                        // every nesting level, not just the top.
                        array.put(toJsonValue(object, include));
                    }
                }
                return array;
            }
            // 将数组转为JSONArray
            else if (obj.getClass().isArray()) {
                // Elements, primitive ones boxed, are copied to a list and written as a list.
                int count = Array.getLength(obj);
                List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(Array.get(obj, i));
                }
                // For example, int[]{1, 2} becomes a list of Integers and is written as [1,2]
                // through the list branch.
                return toJsonValue(list, include);
            }
            // 将Map转为JSONObject
            else if (obj instanceof Map) {
                Map<?, ?> map = (Map) obj;
                Set<?> entrySet = map.entrySet();
                JSONObject json = new JSONObject();
                // 仅序列化指定字段
                if (include.length != 0) {
                    for (String param : include) {
                        Object value = map.get(param);
                        putField(json, param, value, include);
                    }
                } else {
                    for (Object object : entrySet) {
                        Map.Entry entry = (Map.Entry) object;
                        // Map keys are written in their string form.
                        String key = String.valueOf(entry.getKey());
                        Object value = entry.getValue();
                        putField(json, key, value, include);
                    }
                }
                return json;
            }
            // 时间类型转换
            else if (obj instanceof Date) {
                // A new formatter is made per call, so no SimpleDateFormat instance is shared
                // between threads.
                SimpleDateFormat formater = new SimpleDateFormat(dateFormat);
                return formater.format((Date) obj);
            }
            else if (obj instanceof Set) {
                // Copying to a list makes the JSON order follow the set's iteration order.
                return toJsonValue(new ArrayList<Object>((Set<?>) obj), include);
            }
            else if (obj instanceof Enum) {
                return ((Enum<?>) obj).name();
            }
        } catch (Exception e) {
            // After an exception the method falls through to reading the object's fields by
            // reflection.
            TraceLogger.logException(e);
        }

        // ------------- 获取类的字段 ---------------
        JSONObject json = new JSONObject();
        Class cls = obj.getClass();
        Field[] fields;

        // 序列化指定字段
        if (include != null && include.length != 0) {
            int len = include.length;
            fields = new Field[len];
            for (int i = 0; i < len; i++) {
                String name = include[i];
                try {
                    fields[i] = cls.getDeclaredField(name);
                } catch (NoSuchFieldException | SecurityException e) {
                    TraceLogger.logException(e);
                }
            }
        }
        // 序列化所有字段
        else {
            // getDeclaredFields returns only this class's own fields, not those of superclasses.
            fields = cls.getDeclaredFields();
        }

        // 遍历属性
        for (Field field : fields) {
            // Skips static fields and the null slots left by names that were not found.
            if (field == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // 将private，protected修饰的字段赋予可访问的权限
            field.setAccessible(true);

            try {
                // 获取该对象中属性
                Object value = field.get(obj);
                if (value != null) {
                    // 将基础类型的value直接添加到JSONObject中
                    if (isPrimitiveValue(value)) {
                        json.put(field.getName(), value);
                    }
                    // 否则，将该值序列化后再添加
                    else {
                        // Nested values recurse with the same include list, so those names must
                        // also exist on the nested types.
                        json.put(field.getName(), toJsonValue(value, include));
                    }
                }
                // 对于null的字段，需要序列化为null值
                else {
                    json.put(field.getName(), null);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                TraceLogger.logException(e);
            } catch (JSONException e) {
                TraceLogger.logException(e);
            }
        }
        return json;
    }

    /**
     * 将数据转换为数组类型
     *
     * @param rowType  数组的类型
     * @param jsonStr  数据的字符串
     * @return 转换后的数组对象
     */
    private Object parseArray(Class<?> rowType, String jsonStr) {
        // Fills an array-typed bean field from its JSON text; fromJson calls it for each array
        // field it meets.
        try {
            Class<?> type = rowType.getComponentType();
            // The component type decides how elements are read.
            boolean isPrimitive = isSimpleType(type);

            // 获取数组对象
            JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            Object array = Array.newInstance(type, length);

            // 给每一个基本类型的元素赋值
            if (isPrimitive) {
                for (int i = 0; i < length; i++) {
                    Object value = jsonArray.get(i);
                    // Array.set unboxes and widens: an Integer goes into a long[] or double[], but
                    // a Long into an int[] throws, and the catch then returns null.
                    Array.set(array, i, value);
                }

            } else {
                for (int i = 0; i < length; i++) {
                    // Each element's text is parsed again by fromJson as the component type, so
                    // nested arrays and beans recurse.
                    String value = jsonArray.getString(i);
                    Object obj = fromJson(value, type);
                    Array.set(array, i, obj);
                }
            }
            return array;
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
        // Null is returned on any failure, so the bean field is set to null.
        return null;
    }

    /**
     * 对List、Map集合类型进行赋值
     *
     * @param realCls     数据容器的类型
     * @param type        泛型
     * @param arrayOrJson 序列化的json串
     */
    @SuppressWarnings("unchecked")
    private Object parseCollection(Class<?> realCls, ParameterizedType type, String arrayOrJson) {
        // Stays null if realCls is neither a List nor a Map supertype, or if parsing fails.
        Object value = null;

        try {
            // 为List类型赋值
            if (realCls.isAssignableFrom(List.class)) {
                JSONArray array = new JSONArray(arrayOrJson);
                int length = array.length();
                // The cast needs a plain class argument; a nested generic such as
                // List<List<String>> throws ClassCastException, which the catch turns into a null
                // result.
                Class<?> c = (Class<?>) type.getActualTypeArguments()[0];

                List<Object> list = new ArrayList();

                // 泛型指定的类型为基础类型
                if (isSimpleType(c)) {
                    for (int i = 0; i < length; i++) {
                        // toFieldValue brings numbers to the declared type, e.g. JSON 5 in a
                        // List<Long> is stored as 5L instead of an Integer.
                        list.add(toFieldValue(c, array.get(i)));
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        String arrayJson = array.getString(i);
                        list.add(fromJson(arrayJson, c));
                    }
                }
                value = list;
            }
            // 为Map类型赋值
            else if (realCls.isAssignableFrom(Map.class)) {
                Class<?> keyClass = (Class<?>) type.getActualTypeArguments()[0];
                Class<?> vClass = (Class<?>) type.getActualTypeArguments()[1];

                // 构建Map的key的泛型类型不为字符串类型时，跑出异常
                if (!keyClass.isAssignableFrom(String.class)) {
                    // Thrown inside the try, so it is logged at the catch and the method returns
                    // null.
                    throw new ClassCastException("key 请用String类型");
                }
                Map<String, Object> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(arrayOrJson);

                Iterator<?> iterator = jsonObject.keys();

                // 泛型指定的类型为基础类型
                if (isSimpleType(vClass)) {
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, jsonObject.get(key));
                    }
                } else {
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String arrayJson = jsonObject.getString(key);
                        map.put(key, fromJson(arrayJson, vClass));
                    }
                }
                value = map;
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
        return value;
    }

    /**
     * 为字段赋值
     *
     * @param object 需要赋值的对象
     * @param key    map集合key值
     * @param value  赋值的对象
     * @param include 必须包含的字段名字
     */
    private void putField(JSONObject object, String key, Object value, String... include) {
        try {
            // 对于基础类型，直接赋值，比如str
            if (isPrimitiveValue(value)) {
                object.put(key, value);
            }
            // 其他类型，则调用toJsonValue序列化自身
            else {
                object.put(key, toJsonValue(value, include));
            }
        } catch (JSONException e) {
            TraceLogger.logException(e);
        }
    }

    /**
     * 判断类型是否是基础类型
     *
     * @param cls 类的class类
     * @return true:基础类型,false:不是基础类型
     */
    private boolean isSimpleType(Class<?> cls) {
        // isAssignableFrom in this direction also accepts supertypes: Object, Number,
        // CharSequence, Comparable and Serializable fields all count as simple, since e.g.
        // Number.isAssignableFrom(Integer.class) is true.
        return cls.isPrimitive() || cls.isAssignableFrom(String.class) || cls.isAssignableFrom(Integer.class) ||
                cls.isAssignableFrom(Boolean.class) || cls.isAssignableFrom(Character.class) ||
                cls.isAssignableFrom(Byte.class) || cls.isAssignableFrom(Short.class) ||
                cls.isAssignableFrom(Long.class) || cls.isAssignableFrom(Float.class) ||
                cls.isAssignableFrom(Double.class);

    }

    /**
     * Converts an org.json number to the field's numeric type: JSON 5 into a long field gives 5L,
     * and 2.9 into a short field gives 2 because shortValue truncates; anything that is not a
     * Number comes back unchanged.
     */
    private Object toFieldValue(Class<?> cls, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (cls == Long.class || cls == long.class) {
            return n.longValue();
        } else if (cls == Float.class || cls == float.class) {
            return n.floatValue();
        } else if (cls == Double.class || cls == double.class) {
            return n.doubleValue();
        } else if (cls == Short.class || cls == short.class) {
            return n.shortValue();
        } else if (cls == Byte.class || cls == byte.class) {
            return n.byteValue();
        }
        // Int, char and non-numeric targets get the value unchanged.
        return value;
    }

    /**
     * 判断值内容是否是基础类型值
     *
     * @param value 要判断的值内容
     * @return true:是基础类型，false:不是基础类型
     */
    private boolean isPrimitiveValue(Object value) {
        // Checks the runtime value rather than a declared type, so Enum, Date and other objects
        // count as not primitive.
        boolean isPrimitive = true;

        if (value == null) {
            isPrimitive = false;
        } else if (!(value instanceof String ||
                value instanceof Integer ||
                value instanceof Boolean ||
                value instanceof Character ||
                value instanceof Byte ||
                value instanceof Short ||
                value instanceof Long ||
                value instanceof Float ||
                value instanceof Double)) {
            isPrimitive = false;
        }

        return isPrimitive;
    }

    /**
     * 将Json格式字符串解析为Java Bean对象
     *
     * @param jsonString Json格式字符串
     * @param rowType    Java Bean的class对象
     * @param <T>        Java Bean
     * @return 如果解析成功则返回该Java Bean对象.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromJson(String jsonString, Class<?> rowType) {
        // ---------------- 解析数组类型 --------------
        Object obj = null;
        try {
            // Arrays are filled the same way as in parseArray; a failure returns null because obj
            // is still null.
            if (rowType.isArray()) {
                JSONArray jsonArray = new JSONArray(jsonString);
                int length = jsonArray.length();
                Class<?> type = rowType.getComponentType();
                Object array = Array.newInstance(type, jsonArray.length());
                boolean isPrimitive = isSimpleType(type);

                // 给每一个基本类型的元素赋值
                if (isPrimitive) {
                    for (int i = 0; i < length; i++) {
                        Object value = jsonArray.get(i);
                        Array.set(array, i, value);
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        // toString turns a nested object or array back into JSON text so it can be
                        // parsed as the component type.
                        String value = jsonArray.get(i).toString();
                        Object value1 = fromJson(value, type);
                        Array.set(array, i, value1);
                    }
                }
                return (T) array;
            }
            // ------------ 解析时间类型 ---------------
            else if (rowType.isAssignableFrom(Date.class)) {
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                // A string that does not match dateFormat throws a ParseException, which is caught
                // and gives null.
                return (T) formatter.parse(jsonString);
            }
            // ------------- 解析bean对象 -----------
            else {
                // The class needs an accessible no-arg constructor; otherwise the exception is
                // caught and null is returned.
                obj = rowType.newInstance();
                JSONObject jsonObject = new JSONObject(jsonString);
                Field[] fields = rowType.getDeclaredFields();

                for (Field field : fields) {
                    // 将private，protected修饰的字段赋予可访问的权限
                    field.setAccessible(true);

                    Class<?> cls = field.getType();
                    String key = field.getName();

                    // 当key在json对象中不为空时，对其进行赋值
                    if (!jsonObject.isNull(key)) {
                        // The value is turned back into text so parseArray, parseCollection and
                        // nested fromJson calls can parse it again.
                        String arrayOrJson = jsonObject.get(key).toString();

                        // -------- 数组类型 --------
                        if (cls.isArray()) {
                            Object arrayObj = parseArray(cls, arrayOrJson);
                            field.set(obj, arrayObj);

                        }
                        // -------- 基础类型 --------
                        else if (isSimpleType(cls)) {
                            // Numbers are converted for long, float, double, short and byte fields;
                            // other values are assigned as is. For example, 1.5 into an int
                            // field throws, and the fields after it stay unset.
                            field.set(obj, toFieldValue(cls, jsonObject.get(key)));
                        }
                        // -------- 集合类型 --------
                        else {
                            Object value = null;

                            // 接口类型 (List,Map)
                            if (cls.isInterface()) {
                                // A raw List or Map field has no type arguments, so this cast
                                // throws and the bean is returned with only the fields set before
                                // it.
                                ParameterizedType type =
                                        (ParameterizedType) field.getGenericType();
                                value = parseCollection(cls, type, arrayOrJson);
                            }
                            // 集合类型的子类对象 (ArrayList,HashMap)
                            else if (cls.isAssignableFrom(ArrayList.class)) {
                                ParameterizedType type =
                                        (ParameterizedType) field.getGenericType();
                                value = parseCollection(List.class, type, arrayOrJson);
                            } else if (cls.isAssignableFrom(HashMap.class)) {
                                ParameterizedType type =
                                        (ParameterizedType) field.getGenericType();
                                value = parseCollection(Map.class, type, arrayOrJson);
                            }
                            // 其他对象
                            else {
                                // Any other field type is parsed as a nested bean by recursion.
                                value = fromJson(arrayOrJson, cls);
                            }
                            field.set(obj, value);
                        }
                    }
                }
                return (T) obj;
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
        // Reached after an exception: null if it came before the bean was made, otherwise the bean
        // with the fields set so far.
        return (T) obj;
    }

    /**
     * 将对象转为json对象
     *
     * @param obj     要转换的对象
     * @param include 指定转换的字段
     * @return 转换后的json对象(JSONObject,JSONArray,String)
     */
    public Object toJson(Object obj, String... include) {
        // The result is a JSONObject, JSONArray or String, or null when obj is null.
        return this.toJsonValue(obj, include);
    }
}
