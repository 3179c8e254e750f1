/*
 * Maps model objects to SQLite rows and back by reflection over a ClassInfo's FieldInfo list, each
 * entry pairing a Java field, its type and a column name. getPropMap turns a model into a
 * column-to-value map, optionally dropping zero numbers and empty strings. saveOrUpdate turns that
 * map into an INSERT when the id is 0 and an UPDATE otherwise, and deleteById deletes by id.
 * setValue reads mapped Cursor columns with type-matched getters and passes each value to an
 * ISetValue, which loadBeanFromCursor uses to fill a model. loadMapFromCursor instead copies every
 * column as a string.
 */
package ctrip.business.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DbModelUtil {
    private static final String TAG = "DBModelUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keeps zero numbers and empty strings; getPropMapFilterDefalut is the variant that drops
     * them.
     */
    public static Map<String, Object> getPropMap(ClassInfo tableInfo, Object model) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tableInfo, model}, null, changeQuickRedirect, true, 39159,
                new Class[]{ClassInfo.class, Object.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        return getPropMap(tableInfo, model, false);
    }

    /**
     * Same conversion, except that int, long, float and double fields equal to zero and empty
     * strings are left out, so only set fields reach the map.
     */
    public static Map<String, Object> getPropMapFilterDefalut(ClassInfo tableInfo, Object model) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tableInfo, model}, null, changeQuickRedirect, true, 39160,
                new Class[]{ClassInfo.class, Object.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        return getPropMap(tableInfo, model, true);
    }

    public static Map<String, Object> getPropMap(Object model) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 39162,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (model == null) {
            throw new SqliteException(" 参数modle为null");
        }
        ClassInfo tableInfo = null;
        // Takes the ClassInfo from the first cached DB that returns one for the model's class, in
        // HashMap iteration order. If no DB knows the class, tableInfo stays null and the private
        // getPropMap throws SqliteException.
        Collection<DB> values = DbManage.getDBHandlerMap().values();
        for (DB db : values) {
            tableInfo = db.getClassInfo(model.getClass());
            if (tableInfo != null) {
                break;
            }
        }
        return getPropMap(tableInfo, model, false);
    }

    public static Map<String, Object> getPropMapFilterDefalut(Object model) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 39161,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (model == null) {
            throw new SqliteException(" 参数modle为null");
        }
        // Same lookup as getPropMap(Object); only the filtering flag passed on differs.
        ClassInfo tableInfo = null;
        Collection<DB> values = DbManage.getDBHandlerMap().values();
        for (DB db : values) {
            tableInfo = db.getClassInfo(model.getClass());
            if (tableInfo != null) {
                break;
            }
        }
        return getPropMap(tableInfo, model, true);
    }

    /**
     * Builds a HashMap keyed by column name. Null field values are skipped, so no key ever maps to
     * null, and fields whose type matches no branch are skipped too. A reflection error on one
     * field is logged and that field left out, so the map can be partial.
     */
    private static Map<String, Object> getPropMap(ClassInfo tableInfo, Object model, boolean filterDefaultValue)
            throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{tableInfo, model, new Byte(filterDefaultValue ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 39163, new Class[]{ClassInfo.class, Object.class, boolean.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (tableInfo == null || tableInfo.fieldInfoList == null) {
            LogUtil.d(TAG, "参数tableInfo为null");
            throw new SqliteException("参数tableInfo为null");
        }
        if (model == null) {
            LogUtil.d(TAG, "参数db model为null");
            throw new SqliteException("参数db model为null");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (FieldInfo field : tableInfo.fieldInfoList) {
            String key = field.columnName;
            Class<?> type = field.fieldType;
            // setAccessible lets private model fields be read.
            field.field.setAccessible(true);
            try {
                Object o = field.field.get(model);
                if (o == null) {
                    continue;
                }
                // Byte, short, boolean and char values are never filtered, even with
                // filterDefaultValue set; a char is stored as a one-character string.
                if (type.equals(Byte.class) || type.equals(byte.class)) {
                    map.put(key, ((Byte) o));
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    map.put(key, ((Short) o));
                } else if (type.equals(Integer.class) || type.equals(int.class)) {
                    // The second argument is true when the value is non-zero, and setMapValue
                    // keeps the value in that case. With filtering on, an int of 0 gives
                    // !0.equals(0), which is false, so it is dropped, while 5 is stored. Boxed
                    // equals compares types too, hence the literals 0, 0L, 0.0f and 0.0 for each
                    // type.
                    setMapValue(filterDefaultValue, !o.equals(0), map, key, ((Integer) o));
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    setMapValue(filterDefaultValue, !o.equals(0L), map, key, ((Long) o));
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    setMapValue(filterDefaultValue, !o.equals(0.0f), map, key, ((Float) o));
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    setMapValue(filterDefaultValue, !o.equals(0.0), map, key, ((Double) o));
                } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    map.put(key, ((Boolean) o));
                } else if (type.equals(Character.class) || type.equals(char.class)) {
                    map.put(key, o.toString());
                } else if (type.equals(String.class)) {
                    // With filtering on, an empty string is dropped; without filtering, it is
                    // stored.
                    if (filterDefaultValue) {
                        if (!TextUtils.isEmpty(o.toString())) {
                            map.put(key, o.toString());
                        }
                    } else {
                        map.put(key, o.toString());
                    }

                } else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
                    map.put(key, ((byte[]) o));
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return map;
    }

    /**
     * Puts value into the map unless filtering is on and defaultValue is false; callers pass true
     * in defaultValue for a non-zero value.
     */
    private static void setMapValue(boolean filterDefaultValue, boolean defaultValue, Map<String, Object> map,
                                    String key, Object value) {
        if (PatchProxy.proxy(new Object[]{new Byte(filterDefaultValue ? (byte) 1 : (byte) 0),
                        new Byte(defaultValue ? (byte) 1 : (byte) 0), map, key, value}, null, changeQuickRedirect, true,
                39164, new Class[]{boolean.class, boolean.class, Map.class, String.class, Object.class}).isSupported) {
            return;
        }
        if (filterDefaultValue) {
            if (defaultValue) {
                map.put(key, value);
            }
        } else {
            map.put(key, value);
        }
    }

    /**
     * Returns the row count from SQLiteDatabase.delete. The where clause joins the id column name
     * and the id read as a long; for example, a column named id with value 12 gives id=12.
     */
    public static int deleteById(SQLiteDatabase db, ClassInfo tableInfo, Object model) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{db, tableInfo, model}, null, changeQuickRedirect, true,
                39165, new Class[]{SQLiteDatabase.class, ClassInfo.class, Object.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (tableInfo == null || db == null || tableInfo.fieldInfoList == null) {
            LogUtil.d(TAG, "参数tableInfo或者sqlitedb为null");
            throw new SqliteException("参数tableInfo或者sqlitedb为null");
        }
        if (model == null) {
            LogUtil.d(TAG, "参数db model为null");
            throw new SqliteException("参数db model为null");
        }
        // A ClassInfo without a table name cannot be targeted, so this fails before any SQL is
        // built.
        if (TextUtils.isEmpty(tableInfo.mTableName)) {
            throw new SqliteException("此类(" + tableInfo.mModelType.getName() + ")对应的表名为空！");
        }
        FieldInfo idProp = tableInfo.getIdField();
        Long value;
        try {
            // An id that Field.getLong cannot read, such as a String field, raises an exception
            // that is rethrown as SqliteException.
            value = getModelId(model, idProp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }
        return db.delete(tableInfo.mTableName, idProp.columnName + "=" + value, null);
    }


    /**
     * Unlike getPropMap, this puts an explicit null for null fields. Any reflection failure
     * returns null for the whole result, and a null tableInfo or model is only logged.
     */
    @Deprecated
    public static ContentValues getContentValue(ClassInfo tableInfo, Object model) {

        if (tableInfo == null || tableInfo.fieldInfoList == null) {
            LogUtil.d(TAG, "参数tableInfo 为null");
        }
        if (model == null) {
            LogUtil.d(TAG, "参数db model为null");
        }
        ContentValues contentValues = new ContentValues();
        for (FieldInfo pro : tableInfo.fieldInfoList) {
            String key = pro.columnName;
            Class<?> type = pro.fieldType;
            pro.field.setAccessible(true);
            try {
                Object o = pro.field.get(model);
                if (o == null) {
                    contentValues.putNull(key);
                } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                    contentValues.put(key, ((Byte) o));
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    contentValues.put(key, ((Short) o));
                } else if (type.equals(Integer.class) || type.equals(int.class)) {
                    contentValues.put(key, ((Integer) o));
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    contentValues.put(key, ((Long) o));
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    contentValues.put(key, ((Float) o));
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    contentValues.put(key, ((Double) o));
                } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    contentValues.put(key, ((Boolean) o));
                } else if (type.equals(Character.class) || type.equals(char.class)) {
                    contentValues.put(key, o.toString());
                } else if (type.equals(String.class)) {
                    contentValues.put(key, o.toString());
                } else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
                    contentValues.put(key, ((byte[]) o));
                }
                LogUtil.d(TAG, "contentValues at insert [" + contentValues.toString() + "]");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                return null;
            }
        }
        return contentValues;
    }

    /**
     * Field.getLong reads long fields and widens byte, short, int and char fields, so any of these
     * can serve as the id.
     */
    private static Long getModelId(Object model, FieldInfo idProp) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, idProp}, null, changeQuickRedirect, true, 39171,
                new Class[]{Object.class, FieldInfo.class});
        if (result.isSupported) {
            return (Long) result.result;
        }
        return ((Long) idProp.field.getLong(model));
    }

    /**
     * Sets only fields whose column is present in the cursor and not null; every other field keeps
     * whatever the model already held.
     */
    public static <T> void loadBeanFromCursor(Cursor c, ClassInfo tableInfo, final T model) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{c, tableInfo, model}, null, changeQuickRedirect, true, 39166,
                new Class[]{Cursor.class, ClassInfo.class, Object.class}).isSupported) {
            return;
        }
        if (c == null || tableInfo == null || tableInfo.fieldInfoList == null) {
            LogUtil.d(TAG, "参数tableInfo或者sqlitedb为null");
            throw new SqliteException("参数tableInfo或者sqlitedb为null");
        }
        if (model == null) {
            LogUtil.d(TAG, "参数db model为null");
            throw new SqliteException("参数db model为null");
        }
        // This callback writes each converted value straight into the model's field by reflection.
        setValue(c, tableInfo, new ISetValue() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void setValue(FieldInfo pro, Object o) throws IllegalArgumentException, IllegalAccessException {
                if (PatchProxy.proxy(new Object[]{pro, o}, this, changeQuickRedirect, false, 39172,
                        new Class[]{FieldInfo.class, Object.class}).isSupported) {
                    return;
                }
                pro.field.set(model, o);
            }
        });
    }

    /**
     * tableInfo is not consulted; every column of the current row is copied with getString under
     * its column name, so numbers arrive as strings.
     */
    public static <T> void loadMapFromCursor(Cursor c, ClassInfo tableInfo, final Map<String, Object> map)
            throws SqliteException {
        if (PatchProxy.proxy(new Object[]{c, tableInfo, map}, null, changeQuickRedirect, true, 39167,
                new Class[]{Cursor.class, ClassInfo.class, Map.class}).isSupported) {
            return;
        }
        if (c == null) {
            LogUtil.d(TAG, "参数sqlitedb为null");
            throw new SqliteException("参数sqlitedb为null");
        }
        if (map == null) {
            LogUtil.d(TAG, "参数db model为null");
            throw new SqliteException("参数db model为null");
        }

        // Reads only the row the cursor is on; the caller must position the cursor first.
        String[] columnNames = c.getColumnNames();
        for (String key : columnNames) {
            String string = c.getString(c.getColumnIndex(key));
            map.put(key, string);
        }
    }

    /**
     * clazz is not used. The map holds the current row's values as strings, keyed by column name.
     */
    public static Map<String, Object> loadOneMap(Class<?> clazz, ClassInfo tableInfo, Cursor c)
            throws InstantiationException, IllegalAccessException, SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, tableInfo, c}, null, changeQuickRedirect, true,
                39168, new Class[]{Class.class, ClassInfo.class, Cursor.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> map;
        map = new HashMap<String, Object>();
        loadMapFromCursor(c, tableInfo, map);

        return map;
    }

    /**
     * Creates the model through clazz's no-argument constructor, then fills its fields from the
     * current cursor row.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadOneModel(Class<?> clazz, ClassInfo tableInfo, Cursor c)
            throws InstantiationException, IllegalAccessException, SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, tableInfo, c}, null, changeQuickRedirect, true,
                39169, new Class[]{Class.class, ClassInfo.class, Cursor.class});
        if (result.isSupported) {
            return (T) result.result;
        }
        T model;
        model = (T) clazz.newInstance();
        loadBeanFromCursor(c, tableInfo, model);
        return model;
    }

    /**
     * Chooses insert or update by the model's id value. With id 0, the id column is removed from
     * the map and an INSERT is built from the rest. With id 7 and an id column named id, the
     * UPDATE text gets where id=7 appended.
     */
    public static void saveOrUpdate(SQLiteDatabase db, ClassInfo tableInfo, Object model) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{db, tableInfo, model}, null, changeQuickRedirect, true, 39158,
                new Class[]{SQLiteDatabase.class, ClassInfo.class, Object.class}).isSupported) {
            return;
        }
        if (tableInfo == null || db == null || tableInfo.fieldInfoList == null) {
            LogUtil.d(TAG, "参数tableInfo或者sqlitedb为null");
            throw new SqliteException("参数tableInfo或者sqlitedb为null");
        }

        if (TextUtils.isEmpty(tableInfo.mTableName)) {
            throw new SqliteException("no table map to this class(" + tableInfo.mModelType.getName() + ")");
        }

        if (model == null) {
            LogUtil.d(TAG, "参数db model为null");
            throw new SqliteException("参数db model为null");
        }
        // Uses the unfiltered map, so zero numbers and empty strings are written too; only null
        // fields are absent.
        Map<String, Object> map = getPropMap(tableInfo, model);
        String sql;

        FieldInfo idProp = tableInfo.getIdField();

        Long modelID;
        try {
            modelID = getModelId(model, idProp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }

        // This check comes after the id is read, so an unreadable id fails even when the map is
        // empty; an empty map returns without running any SQL.
        if (map == null || map.isEmpty()) {
            LogUtil.d(TAG, "get ContentValue from bean为null");
            return;
        }
        // id为0时插入新记录，否则按id更新
        if (modelID == 0) {
            map.remove(idProp.columnName);
            sql = SqlStatmentUtils.createInsertStatment(tableInfo.mTableName, map);
        } else {
            sql = SqlStatmentUtils.createUpdateStatment(tableInfo.mTableName, map) + " where " + idProp.columnName
                    + "=" + modelID;
        }
        // execSQL reports no row count, so the caller cannot tell whether an UPDATE matched a row.
        db.execSQL(sql);
    }


    /**
     * For each mapped field present in the cursor, converts the column with the getter that
     * matches the field type. A missing column has index below 0 and is skipped. SQL NULL leaves
     * value null, and then the callback is not called.
     */
    private static void setValue(Cursor c, ClassInfo tableInfo, ISetValue isetvalue) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{c, tableInfo, isetvalue}, null, changeQuickRedirect, true, 39170,
                new Class[]{Cursor.class, ClassInfo.class, ISetValue.class}).isSupported) {
            return;
        }
        for (FieldInfo field : tableInfo.fieldInfoList) {
            String key = field.columnName;
            Class<?> type = field.fieldType;
            int index = c.getColumnIndex(key);
            if (index < 0) {
                continue;
            }
            field.field.setAccessible(true);
            try {
                Object value = null;
                if (!c.isNull(index)) {
                    if (type.equals(Byte.class) || type.equals(byte.class)) {
                        // Bytes are read as int and narrowed, so a stored 300 becomes 44.
                        value = (byte) c.getInt(index);
                    } else if (type.equals(Short.class) || type.equals(short.class)) {
                        value = c.getShort(index);
                    } else if (type.equals(Integer.class) || type.equals(int.class)) {
                        value = c.getInt(index);
                    } else if (type.equals(Long.class) || type.equals(long.class)) {
                        value = c.getLong(index);
                    } else if (type.equals(Float.class) || type.equals(float.class)) {
                        value = c.getFloat(index);
                    } else if (type.equals(Double.class) || type.equals(double.class)) {
                        value = c.getDouble(index);
                    } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                        // Any non-zero integer reads as true; for example, 2 gives true.
                        value = c.getInt(index) != 0;
                    } else if (type.equals(Character.class) || type.equals(char.class)) {
                        // Keeps only the first character; an empty string throws, and the
                        // exception is rethrown as SqliteException.
                        value = c.getString(index).charAt(0);
                    } else if (type.equals(String.class)) {
                        value = c.getString(index);
                    } else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
                        value = c.getBlob(index);
                    }
                }
                if (value != null) {
                    isetvalue.setValue(field, value);
                }
            } catch (Exception e) {
                // Any conversion or set failure aborts the whole load, unlike getPropMap, which
                // logs the error and continues.
                throw new SqliteException(e);
            }
        }
    }

    /**
     * Receives each converted value with its FieldInfo; the implementation decides where the value
     * is stored.
     */
    public interface ISetValue {
        void setValue(FieldInfo pro, Object o) throws IllegalArgumentException, IllegalAccessException;
    }
}
