/*
 * Reads and writes app preferences in two private files: FILE_NAME, used by the Context-taking
 * methods, and OLD_FILE_NAME ("CommonSp"), which the key-only methods use first. Key-only writes
 * and removals go to both files. Key-only reads try CommonSp and fall back to FILE_NAME when the
 * key is absent there or when the value read equals the default. The key-only methods read
 * FoundationContextHolder.context, so it must be set first. Writes to FILE_NAME go through
 * SharedPreferencesCompat, which calls Editor.apply by reflection and uses commit when apply
 * cannot be used.
 */
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences工具类
 * @deprecated 已废弃
 */
@Deprecated
public class SharedPreferenceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "permission_data";

    public static boolean contains(Context context, String key) {
        // Checks FILE_NAME only. The key-only overload also checks CommonSp.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 42866, new Class[]{Context.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static void remove(Context context, String key) {
        if (PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 42864, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        // Goes through the compat helper rather than calling apply directly, so it falls back to
        // commit when the reflective lookup failed.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 以CommonSp为主的读写：写入同时写两个文件，读取时CommonSp中取不到再读FILE_NAME
     */

    public static final String OLD_FILE_NAME = "CommonSp";

    public static boolean contains(final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 42875, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
        // A key present in either file counts as present. When CommonSp lacks it, FILE_NAME
        // decides the answer.
        if (!spNew.contains(key)) {
            return contains(FoundationContextHolder.context, key);
        } else {
            return spNew.contains(key);
        }
    }

    public static void remove(final String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 42874, new Class[]{String.class}).isSupported) {
            return;
        }
        SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorNew = spNew.edit();
        // Removes the key from CommonSp with a direct apply, then from FILE_NAME through the
        // Context overload, so a later key-only read finds neither copy.
        editorNew.remove(key).apply();
        remove(FoundationContextHolder.context, key);
    }

    public static void clear(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42865, new Class[]{Context.class}).isSupported) {
            return;
        }

        // Only FILE_NAME is cleared; CommonSp keeps all of its entries.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        SharedPreferencesCompat.apply(editor);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, defaultObject}, null, changeQuickRedirect, true, 42863, new Class[]{Context.class, String.class, Object.class});
        if (proxy.isSupported) {
            return proxy.result;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The runtime type of defaultObject picks the getter, so it must match the stored type.
        // For example, an Integer default reads an int, and a long stored under the same key makes
        // SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String)
        {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer)
        {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean)
        {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float)
        {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long)
        {
            return sp.getLong(key, (Long) defaultObject);
        }


        // A null default, or a type outside the five handled here, returns null without reading
        // the file.
        return null;
    }

    public static Map<String, ?> getAll(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42867, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // Returns the entries of FILE_NAME only.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 42868, new Class[]{String.class, boolean.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean result = defValue;
        try {
            SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
            result = spNew.getBoolean(key, defValue);
            // A CommonSp value equal to defValue cannot be told apart from a missing key, so
            // FILE_NAME is read instead. For example, with defValue false, a false in CommonSp and
            // a true in FILE_NAME, the method returns true.
            if (result == defValue) {
                // The boxed Boolean default makes get choose getBoolean, so the cast back matches.
                return (Boolean) get(FoundationContextHolder.context, key, defValue);
            }
        } catch (Exception e) {
            LogUtil.e("error when getLong", e);
        }
        return result;
    }

    public static long getLong(final String key, final long defValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, null, changeQuickRedirect, true, 42869, new Class[]{String.class, long.class});
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }

        long result = defValue;
        try {
            SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
            result = spNew.getLong(key, defValue);
            // Uses the same fallback as getBoolean. With defValue 0, a 0 stored in CommonSp still
            // leads to a read of FILE_NAME, where the boxed Long makes get call getLong.
            if (result == defValue) {
                return (Long) get(FoundationContextHolder.context, key, defValue);
            }
        } catch (Exception e) {
            LogUtil.e("error when getLong", e);
        }
        return result;
    }


    public static String getString(final String key, final String defValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, 42870, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String result = null;
        try {
            SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
            result = spNew.getString(key, defValue);
            // On a match, the key is read directly from FILE_NAME with the same default, without
            // going through get.
            if (StringUtil.equals(result, defValue)) {
                return FoundationContextHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
            }
        } catch (Exception e) {
            LogUtil.e("error when getString", e);
            // Unlike the boolean and long readers, result starts as null here, so the catch must
            // reset it to defValue explicitly.
            result = defValue;
        }
        return result;
    }

    /**
     * 按值的类型写入FILE_NAME，null不写入，其它类型按toString保存
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        if (PatchProxy.proxy(new Object[]{context, key, object}, null, changeQuickRedirect, true, 42862, new Class[]{Context.class, String.class, Object.class}).isSupported) {
            return;
        }

        // A null value is never written here, so this method cannot remove a key. putString
        // removes the key itself before calling it.
        if (object == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, so reading it back needs get with a
            // String default.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    public static void putBoolean(final String key, final boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 42871, new Class[]{String.class, boolean.class}).isSupported) {
            return;
        }
        SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorNew = spNew.edit();
        // CommonSp gets a direct apply, and FILE_NAME is written through put, so both files stay
        // in step for the fallback reads.
        editorNew.putBoolean(key, value).apply();
        put(FoundationContextHolder.context, key, value);
    }

    public static void putLong(final String key, final long value) {
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, 42873, new Class[]{String.class, long.class}).isSupported) {
            return;
        }
        SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorNew = spNew.edit();
        // value autoboxes to Long, so put stores it with putLong rather than as text.
        editorNew.putLong(key, value).apply();
        put(FoundationContextHolder.context, key, value);
    }

    public static void putString(final String key, final String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 42872, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        SharedPreferences spNew = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorNew = spNew.edit();
        // A null value removes the key from CommonSp and from FILE_NAME.
        editorNew.putString(key, value).apply();
        if (value == null) {
            remove(FoundationContextHolder.context, key);
        }
        // For a null value, put returns at once, so a value is written to FILE_NAME only when it
        // is non-null.
        put(FoundationContextHolder.context, key, value);
    }

    /**
     * 通过反射调用Editor的apply方法，找不到时使用commit
     */
    public static class SharedPreferencesCompat {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Looked up once, when the class is initialised. A null here makes every apply call fall
         * through to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42876, new Class[0]);
            if (proxy.isSupported) {
                return (Method) proxy.result;
            }
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods, and apply is public on the Editor interface
                // wherever it exists.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            if (PatchProxy.proxy(new Object[]{editor}, null, changeQuickRedirect, true, 42877, new Class[]{SharedPreferences.Editor.class}).isSupported) {
                return;
            }
            try {
                // On success the method returns before commit. A null method, or any of the three
                // reflective exceptions, falls through to commit, which writes synchronously.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }

        /**
         * The private constructor keeps this holder of static helpers from being instantiated.
         */
        private SharedPreferencesCompat() {
        }
    }

}
