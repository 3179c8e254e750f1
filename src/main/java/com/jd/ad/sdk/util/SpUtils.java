package com.jd.ad.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("ApplySharedPref")
public final class SpUtils {

    /**
     * 默认的SP文件名
     */
    private static final String DEFAULT_NAME = "spUtils";

    /**
     * SharedPreferencesManager管理类的缓存
     */
    public static final Map<String, SpUtils> instances = new HashMap<>();

    /**
     * 具体使用的SharedPreferences实例
     */
    public SharedPreferences preferences;


    public static SpUtils getInstance() {
        return getInstance(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(int mode) {
        return getInstance(DEFAULT_NAME, mode);
    }

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name, int mode) {
        if (isBlank(name)) {
            name = DEFAULT_NAME;
        }

        SpUtils instance = instances.get(name);
        if (instance == null) {
            synchronized (SpUtils.class) {
                instance = instances.get(name);
                if (instance == null) {
                    instance = new SpUtils(name, mode);
                    instances.put(name, instance);
                }
            }
        }
        return instance;
    }


    public SpUtils(String name) {
        preferences = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SpUtils(String name, int mode) {
        preferences = AppContext.getContext().getSharedPreferences(name, mode);
    }

    /**
     * 利用新值覆盖原先的值。
     *
     * @param key   键
     * @param value 新的值
     */
    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    /**
     * 利用新值覆盖原先的值。
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putString(@NonNull String key, String value, boolean commit) {
        if (commit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 根据键获得相应的值
     *
     * @param key 键
     * @return 对限制键Name返回的字符串值，如果不存在返回空<code>String</code>
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 给定键对应的字符串，没有找到则返回给定的<code>defaultValue</code>
     */
    public String getString(@NonNull String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 利用新值覆盖原先的值。
     *
     * @param key   键
     * @param value 新的值
     */
    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }

    /**
     * 利用新值覆盖原先的值。
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putInt(@NonNull String key, int value, boolean commit) {
        if (commit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * 根据键获得相应的值
     *
     * @param key 键
     * @return 给定键对应的整数，没有找到则默认-1
     */
    public int getInt(@NonNull String key) {
        return getInt(key, -1);
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 给定键对应的整数，没有找到则返回给定的<code>defaultValue</code>
     */
    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key   键
     * @param value 新的值
     */
    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putBoolean(@NonNull String key, boolean value, boolean commit) {
        if (commit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 根据key获得相应的boolean值
     *
     * @param key 键
     * @return 给定的键对应的boolean值。如果没有找到，则返回<code>false</code>
     */
    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    /**
     * 根据key获得相应的boolean值
     *
     * @param key 键
     * @return 给定的键对应的boolean值。如果没有找到，则返回给定的<code>defaultValue</code>
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key   键
     * @param value 新的值
     */
    public void putFloat(@NonNull String key, float value) {
        putFloat(key, value, false);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putFloat(@NonNull String key, float value, boolean commit) {
        if (commit) {
            preferences.edit().putFloat(key, value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @return 给定的键对应的实数值， 则返回给定的<code>-1</code>
     */
    public float getFloat(@NonNull String key) {
        return getFloat(key, -1);
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 给定的键对应的实数值， 则返回给定的<code>defaultValue</code>
     */
    public float getFloat(@NonNull String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key   键
     * @param value 新的值
     */
    public void putLong(@NonNull String key, long value) {
        putLong(key, value, false);
    }

    /**
     * 利用新value覆盖原先的值。
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putLong(@NonNull String key, long value, boolean commit) {
        if (commit) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @return 给定的键对应的长整数，没有找到则默认 -1
     */
    public long getLong(@NonNull String key) {
        return getLong(key, -1);
    }

    /**
     * 根据键获得相应的值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 给定的键对应的长整数，没有找到则返回给定的<code>defaultValue</code>
     */
    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 利用新value覆盖原先的Set.
     *
     * @param key   键
     * @param value 新的值
     */
    public void putStringSet(@NonNull String key, Set<String> value) {
        putStringSet(key, value, false);
    }

    /**
     * 利用新value覆盖原先的Set.
     *
     * @param key    键
     * @param value  新的值
     * @param commit 是否立刻执行
     */
    public void putStringSet(@NonNull String key, Set<String> value, boolean commit) {
        if (commit) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            preferences.edit().putStringSet(key, value).apply();
        }
    }

    /**
     * 根据键获得相应的数组
     *
     * @param key 键
     * @return 给定的键对应的数组，没有则返回空集合
     */
    public Set<String> getStringSet(@NonNull String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * 根据键获得相应的数组
     *
     * @param key          键
     * @param defaultValue 默认的数组值
     * @return 给定的键对应的数组，如果没有找到，则返回defaultValue
     */
    public Set<String> getStringSet(@NonNull String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    /**
     * 删除给定键的数据
     *
     * @param key 键
     */
    public void remove(@NonNull String key) {
        remove(key, false);
    }

    /**
     * 删除给定键的数据
     *
     * @param key    键
     * @param commit 是否立即执行
     */
    public void remove(@NonNull String key, boolean commit) {
        if (commit) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * 清空所有键值对
     */
    public void clear() {
        clear(false);
    }

    /**
     * 清空所有键值对
     *
     * @param commit 是否立即执行
     */
    public void clear(boolean commit) {
        if (commit) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }

    /**
     * 判断存储是否存在键
     *
     * @param key 键
     * @return 如果在可编辑Map中存在Key, 则返回<code>true</code>
     */
    public boolean contains(@NonNull String key) {
        return preferences.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return 可编辑的值的Map实例
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        } else {
            int length = text.length();
            if (length == 0) {
                return true;
            } else {
                for (int i = 0; i < length; ++i) {
                    if (!Character.isWhitespace(text.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }

    }
}
