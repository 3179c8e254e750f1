/*
 * Reads and writes values under the fixed DEFAULT_DOMAIN in CTKVStorage, with overloads for
 * String, int, long, float, boolean and Serializable values, plus two getPreferenceOld readers
 * that take values from CTStorage in the same domain. Serializable values travel as Java
 * serialization bytes: putPreferences turns them into bytes through ser2b, and getPreferences
 * reads them back with an ObjectInputStream. The old-table reader expects those bytes as a Base64
 * string. In this class, writes and removals touch only CTKVStorage, and each method first defers
 * to PatchProxy.proxy, returning its result when isSupported is set.
 */
package com.elvalio.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.foundation.storage.CTKVStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>
 * 基于 CTKVStorage 的 DEFAULT_DOMAIN 域存储工具
 */
public class DataUtils {

    /**
     * Domain passed to every storage call, so all keys here share one namespace.
     */
    public static final String DEFAULT_DOMAIN = "UserCenter";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从新表读取 DEFAULT_DOMAIN 域值
     */
    public static String getPreferences(String key, String defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, 4723,
                new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String value = CTKVStorage.getInstance().getString(DEFAULT_DOMAIN, key, defValue);
        return value;
    }


    public static String getPreferenceOld(String key, String defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, 4721,
                new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Reads from CTStorage rather than CTKVStorage, the store every writer in this class uses.
        return CTStorage.getInstance().get(DEFAULT_DOMAIN, key, defValue);
    }

    public static int getPreferences(String key, int defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Integer(defValue)}, null, changeQuickRedirect, true,
                4722, new Class[]{String.class, int.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        return CTKVStorage.getInstance().getInt(DEFAULT_DOMAIN, key, defValue);
    }

    public static long getPreferences(String key, long defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, null, changeQuickRedirect, true, 4724,
                new Class[]{String.class, long.class});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }

        return CTKVStorage.getInstance().getLong(DEFAULT_DOMAIN, key, defValue);
    }

    public static float getPreferences(String key, float defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Float(defValue)}, null, changeQuickRedirect, true, 4725,
                new Class[]{String.class, float.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }

        return CTKVStorage.getInstance().getFloat(DEFAULT_DOMAIN, key, defValue);
    }

    public static boolean getPreferences(String key, boolean defValue) {
        // The boolean default reaches the proxy as a Byte of 1 or 0, while the Class array still
        // declares boolean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 4720, new Class[]{String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return CTKVStorage.getInstance().getBoolean(DEFAULT_DOMAIN, key, defValue);
    }

    /**
     * 从新表读取并反序列化 DEFAULT_DOMAIN 域值
     */
    public static <T extends Serializable> T getPreferences(String key, T defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true,
                4726, new Class[]{String.class, Serializable.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }

        // entity starts as defValue and changes only if readObject succeeds, so corrupt or
        // unreadable bytes also yield defValue.
        T entity = defValue;
        ObjectInputStream ois = null;
        try {
            byte[] data = CTKVStorage.getInstance().getBytes(DEFAULT_DOMAIN, key, new byte[0]);
            // Null or zero-length data, including the empty default passed above, returns defValue
            // before any stream is opened.
            if (data == null || data.length <= 0) {
                return defValue;
            }
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            entity = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return; safeClose accepts the still-null
            // stream.
            safeClose(ois);
        }
        return entity;
    }

    /**
     * 从老表读取 DEFAULT_DOMAIN 域值，Base64 解码后反序列化
     */
    public static <T extends Serializable> T getPreferenceOld(String key, T defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true,
                4727, new Class[]{String.class, Serializable.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }

        T entity = defValue;
        ObjectInputStream ois = null;
        // Old-table values are Base64 text of the serialized bytes; an empty string, which is also
        // the default passed here, skips decoding and returns defValue.
        String data = CTStorage.getInstance().get(DEFAULT_DOMAIN, key, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // below turns into defValue, as it does for a failed readObject.
                byte[] vdata = Base64.decode(data.getBytes(), Base64.NO_WRAP);
                if (vdata == null || vdata.length <= 0) {
                    return defValue;
                }
                ois = new ObjectInputStream(new ByteArrayInputStream(vdata));
                entity = (T) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                safeClose(ois);
            }
        }
        return entity;
    }

    public static boolean putPreferences(String key, boolean value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 4715, new Class[]{String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return CTKVStorage.getInstance().setBoolean(DEFAULT_DOMAIN, key, value);
    }

    public static boolean putPreferences(String key, int value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Integer(value)}, null, changeQuickRedirect, true,
                4716, new Class[]{String.class, int.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return CTKVStorage.getInstance().setInt(DEFAULT_DOMAIN, key, value);
    }

    public static boolean putPreferences(String key, long value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, 4717,
                new Class[]{String.class, long.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return CTKVStorage.getInstance().setLong(DEFAULT_DOMAIN, key, value);
    }

    public static boolean putPreferences(String key, float value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Float(value)}, null, changeQuickRedirect, true, 4718,
                new Class[]{String.class, float.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return CTKVStorage.getInstance().setFloat(DEFAULT_DOMAIN, key, value);
    }

    public static boolean putPreferences(String key, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 4714,
                new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean ret = false;
        // A null key or value writes nothing and returns false, so false covers both rejected
        // input and a failed write.
        if (null != key && null != value) {
            ret = CTKVStorage.getInstance().setString(DEFAULT_DOMAIN, key, value);
        }
        return ret;
    }

    public static boolean putPreferences(String key, Serializable value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 4719,
                new Class[]{String.class, Serializable.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        try {
            // A null value is not serialized; null bytes are handed to setBytes as they are.
            byte[] bytes = null;
            if (null != value) {
                bytes = ser2b(value);
            }
            return CTKVStorage.getInstance().setBytes(DEFAULT_DOMAIN, key, bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void removePreferences(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 4713, new Class[]{String.class}).isSupported) {
            return;
        }

        // Only the CTKVStorage entry is removed; nothing here removes the same key from CTStorage,
        // which getPreferenceOld reads.
        CTKVStorage.getInstance().remove(DEFAULT_DOMAIN, key);
    }

    private static void safeClose(Closeable closeable) { // close stream
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 4729,
                new Class[]{Closeable.class}).isSupported) {
            return;
        }

        // A null stream is skipped and a close failure is only printed, so this can run in finally
        // blocks without a new exception masking the first.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns null for a null entity, otherwise its full Java serialization; an IOException from
     * writing propagates to putPreferences.
     */
    private static byte[] ser2b(Serializable entity) throws IOException { // to byte[]
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true,
                4728, new Class[]{Serializable.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        byte[] data = null;
        if (null != entity) {
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(entity);
                // flush pushes the ObjectOutputStream's buffered block data into baos before
                // toByteArray, otherwise the tail of the object would be missing from the bytes.
                oos.flush();
                data = baos.toByteArray();
            } finally {
                // Both closes also run when writeObject throws, and that IOException still reaches
                // the caller afterwards.
                safeClose(baos);
                safeClose(oos);
            }
        }
        return data;
    }
}
