package com.lantalio.router.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Finds classes of a package in the app's dex file; used when the route table list is not in the
 * assets.
 */
public class ClassUtils {

    /** Names of the classes in {@code packageName} (and its subpackages) in the app's apk. */
    public static List<String> getFileNameByPackageName(Context context, String packageName) {
        List<String> classNames = new ArrayList<>();
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                if (className.startsWith(packageName + ".")) {
                    classNames.add(className);
                }
            }
        } catch (Exception e) {
            LogUtils.e("scan dex for " + packageName + " failed", e);
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return classNames;
    }
}
