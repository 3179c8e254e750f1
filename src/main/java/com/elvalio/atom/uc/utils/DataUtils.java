package com.elvalio.atom.uc.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.io.Serializable;

/**
 * 封装Storage，需要加解密可以在此类封装相关加解密
 *
 */
public class DataUtils {

    /**
     * All keys go through EncryptionUtils.GoblinEncode before reaching storage, so reads, writes
     * and removes must use the same encoding to hit the same entry. Values are stored as given.
     */
    private static Storage storage = Storage.newStorage(QApplication.getContext(), "atom_ctripjr_uc");

    /**
     * 删除Preferences中的对应的值，根据key
     *
     * @param pKey 主键
     * @return 删除成功返回true
     */
    public static boolean removePreferences(String pKey) {
        // A null key reports false without touching storage.
        if (pKey == null) {
            return false;
        }
        return storage.remove(EncryptionUtils.GoblinEncode(pKey));
    }

    /**
     * 存储String的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, String pValue) {
        // A null key or value is rejected with false, so a null value cannot be used to clear a
        // key. Use removePreferences for that.
        if (pKey == null || pValue == null) {
            return false;
        }
        return storage.putString(EncryptionUtils.GoblinEncode(pKey), pValue);
    }

    /**
     * 存储boolean的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, boolean pValue) {
        // Booleans are stored as int 1 or 0, not as booleans. Reading the same key through the int
        // getter returns 1 or 0.
        if (pValue) {
            return storage.putInt(EncryptionUtils.GoblinEncode(pKey), 1);
        } else {
            return storage.putInt(EncryptionUtils.GoblinEncode(pKey), 0);
        }
    }

    /**
     * 存储int的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, int pValue) {
        return storage.putInt(EncryptionUtils.GoblinEncode(pKey), pValue);
    }

    /**
     * 存储long的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, long pValue) {
        return storage.putLong(EncryptionUtils.GoblinEncode(pKey), pValue);
    }

    /**
     * 存储float的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, float pValue) {
        return storage.putFloat(EncryptionUtils.GoblinEncode(pKey), pValue);
    }

    /**
     * 存储Serializable的类型的值，重复调用根据主键覆盖
     *
     * @param pKey   主键
     * @param pValue 存储的value
     * @return 存储成功，或者覆盖成功返回true
     */
    public static boolean putPreferences(String pKey, Serializable pValue) {
        return storage.putSerializable(EncryptionUtils.GoblinEncode(pKey), pValue);
    }

    /**
     * 根据指定的pKey返回对应的boolean值，如果没有对应的pKey或者pKey-boolean没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return Boolean
     */
    public static boolean getPreferences(String pKey, boolean pDefaultValue) {
        // -1 marks a missing key. Any stored int other than 0 or 1 also yields pDefaultValue; for
        // example, a stored 2 or a missing key both return the default.
        int int_ = storage.getInt(EncryptionUtils.GoblinEncode(pKey), -1);
        if (int_ == 0) {
            return false;
        } else if (int_ == 1) {
            return true;
        }
        return pDefaultValue;
    }

    /**
     * 根据指定的pKey返回对应的Int值，如果没有对应的pKey或者pKey-Int没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return Int
     */
    public static int getPreferences(String pKey, int pDefaultValue) {
        return storage.getInt(EncryptionUtils.GoblinEncode(pKey), pDefaultValue);
    }

    /**
     * 根据指定的pKey返回对应的String值，如果没有对应的pKey或者pKey-String没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return String
     */
    public static String getPreferences(String pKey, String pDefaultValue) {
        return storage.getString(EncryptionUtils.GoblinEncode(pKey), pDefaultValue);
    }

    /**
     * 根据指定的pKey返回对应的long值，如果没有对应的pKey或者pKey-long没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return long
     */
    public static long getPreferences(String pKey, long pDefaultValue) {
        return storage.getLong(EncryptionUtils.GoblinEncode(pKey), pDefaultValue);
    }

    /**
     * 根据指定的pKey返回对应的float值，如果没有对应的pKey或者pKey-float没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return float
     */
    public static float getPreferences(String pKey, float pDefaultValue) {
        return storage.getFloat(EncryptionUtils.GoblinEncode(pKey), pDefaultValue);
    }

    /**
     * 根据指定的pKey返回对应的Serializable值，如果没有对应的pKey或者pKey-Serializable没有对应的值，
     * 返回pDefaultValue
     *
     * @param pKey          主键
     * @param pDefaultValue 默认返回值
     * @return Serializable
     */
    public static <T extends Serializable> T getPreferences(String pKey, T pDefaultValue) {
        return storage.getSerializable(EncryptionUtils.GoblinEncode(pKey), pDefaultValue);
    }

    /**
     * 删除所有数据
     *
     * @return 清除成功会返回true
     */
    public static boolean clean() {
        // Removes every entry in the shared "atom_ctripjr_uc" storage, not only keys written
        // through one caller.
        return storage.clean();
    }
}
