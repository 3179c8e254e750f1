/*
 * Tests whether the liveness activity class can be loaded through the application's class loader,
 * and shows a short toast when it cannot. QunaraphoneScheme checks this before starting liveness.
 */
package com.lantalio.atom.meglive.utils;

import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.ToastCompat;

public class MinApkUtils {

    /**
     * A missing class yields false after its stack trace is printed, instead of the exception
     * propagating.
     */
    private static boolean findClass(String className) {
        Class<?> factoryClass;
        try {
            factoryClass = QApplication.getContext().getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (null == factoryClass) {
            return false;
        }
        return true;
    }

    public static void showUnInstalledTips() {
        ToastCompat.showToast(Toast.makeText(QApplication.getContext(), "暂不支持此功能", Toast.LENGTH_SHORT));
    }

    public static boolean isFaceKitInstalled() {
        return findClass("com.lantalio.atom.meglive.facekit.activity.LivenessActivity");
    }
}
