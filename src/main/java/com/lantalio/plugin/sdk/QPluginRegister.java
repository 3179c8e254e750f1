/*
 * Builds, once per process, merged read-only RN and HY plugin maps from generated metadata
 * classes. init lists class names from the plugin/data assets, falling back to a package scan.
 * getPkgMap calls each class's static getter by reflection, fillMap merges the results by key, and
 * unmodifiableMap seals both maps. Errors are printed and reported instead of thrown, so a broken
 * class only loses its own entries.
 */
package com.lantalio.plugin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lantalio.plugin.annotation.Const;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QPluginRegister {
    private static volatile QPluginRegister instance;
    private Map<String, Set<String>> reactPackagesMap;
    private Map<String, Set<String>> hyPackagesMap;
    private Context context;

    private QPluginRegister(Context context) {
        // The application context is kept instead of the caller's context, which may be
        // short-lived.
        this.context = context.getApplicationContext();
        try {
            // 读取配置文件
            init();
        } catch (Exception e) {
            e.printStackTrace();
            uploadSilentException("QPluginRegister init error", e);
        }
    }

    private void uploadSilentException(String msg, Throwable e) {
        try {
            // ACRA is looked up by name, so this class needs no compile-time dependency on it. If
            // ACRA is absent or any call fails, the empty catch swallows the error and nothing is
            // reported.
            Class acra = Class.forName("org.acra.ACRA");
            Method getErrorReporter = acra.getMethod("getErrorReporter");
            Object reporter = getErrorReporter.invoke(null);
            Method handleSilentException =
                    reporter.getClass().getMethod("handleSilentException", Throwable.class);
            handleSilentException.invoke(reporter,
                    new Throwable(msg, e));
        } catch (Throwable throwable) {

        }
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static QPluginRegister getInstance(Context context) {
        if (instance == null) {
            synchronized (QPluginRegister.class) {
                if (instance == null) {
                    instance = new QPluginRegister(context);
                }
            }
        }
        return instance;
    }

    private void init() throws PackageManager.NameNotFoundException, IOException {
        reactPackagesMap = new HashMap<>();
        hyPackagesMap = new HashMap<>();
        List<String> files = null;
        try {
            String[] dataNames = context.getResources().getAssets().list("plugin/data");
            // A null listing leaves no files and does not trigger the fallback. Only an exception
            // switches to the package scan.
            files = dataNames == null ? null : Arrays.asList(dataNames);
        } catch (Exception e) {
            e.printStackTrace();
            uploadSilentException("QPluginRegister init get data from AssetManager error", e);
            // 扫描package
            files = ClassUtils.getFileNameByPackageName(context, Const.PACKAGE_NAME);
        }
        if (files != null) {
            for (String file : files) {
                // Each asset name is used as a fully qualified class name.
                fillMap(reactPackagesMap, getRNPkgMapByClsName(file));
                fillMap(hyPackagesMap, getHyPkgMapByClsName(file));
            }
        }
        // Sealing waits until all merges are done, because fillMap adds to the sets in place.
        reactPackagesMap = unmodifiableMap(reactPackagesMap);
        hyPackagesMap = unmodifiableMap(hyPackagesMap);

    }

    public Map<String, Set<String>> getRNPkgMap() {
        return reactPackagesMap;
    }

    /**
     * Returns null when no class registered the key.
     */
    public Set<String> getRNPkgSet(String key) {
        return reactPackagesMap.get(key);
    }

    public Map<String, Set<String>> getHYPkgMap() {
        return hyPackagesMap;
    }

    public Set<String> getHyPkgSet(String key) {
        return hyPackagesMap.get(key);
    }

    /**
     * k-v 对合并，相同k的value会合并，否则插入新的
     *
     * @param src  待合并的map1
     * @param dest 待合并的map2
     */
    private void fillMap(Map<String, Set<String>> src, Map<String, Set<String>> dest) {
        // 此处无法直接进行putAll操作，否则会有覆盖情况产生
        for (Map.Entry<String, Set<String>> entry : dest.entrySet()) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
            if (value == null) {
                continue;
            }
            // For example, when both classes map "HybridId", the first class's two names are
            // stored and the second class's two names are added to that set. This gives four
            // names, where a plain put would keep only the last two.
            if (src.containsKey(key)) {
                src.get(key).addAll(value);
            } else {
                src.put(key, value);
            }
        }
    }

    /**
     * 根据类名获取其RN信息
     *
     * @param clsName 生成的插件注解类
     * @return RN插件信息
     */
    private Map<String, Set<String>> getRNPkgMapByClsName(String clsName) {
        return getPkgMap(clsName, "getRNPkgMap");
    }

    /**
     * 根据类名获取其Hybrid信息
     *
     * @param clsName 生成的插件注解类
     * @return Hybrid插件信息
     */
    private Map<String, Set<String>> getHyPkgMapByClsName(String clsName) {
        return getPkgMap(clsName, "getHYPkgMap");
    }

    /**
     * 根据类名和方法名获取其信息
     *
     * @param clsName 生成的插件注解类
     * @param methodName 方法名
     * @return 插件信息
     */
    private Map<String, Set<String>> getPkgMap(String clsName, String methodName) {
        Map<String, Set<String>> map;
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getMethod(methodName);
            // invoke with a null target calls the static getter. A missing class or method, or a
            // failing call, ends in the catch and yields an empty map.
            map = (Map) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 将map中的value设置为unmodifiable
     *
     * @param origin 需要设置的map
     * @return 修改后的unmodifiable map
     */
    private Map<String, Set<String>> unmodifiableMap(Map<String, Set<String>> origin) {
        for (Map.Entry<String, Set<String>> entry : origin.entrySet()) {
            // Replacing the value of an existing key is not a structural change, so it is allowed
            // while iterating the entry set.
            origin.put(entry.getKey(), Collections.unmodifiableSet(entry.getValue()));
        }
        return Collections.unmodifiableMap(origin);
    }
}
