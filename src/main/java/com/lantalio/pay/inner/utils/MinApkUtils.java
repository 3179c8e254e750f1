/*
 * Checks whether optional payment classes can be loaded through the application's class loader,
 * and shows a short toast telling the user the feature is unavailable.
 */
package com.lantalio.pay.inner.utils;

import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;

public class MinApkUtils {
    /**
     * Only ClassNotFoundException maps to false; a successful loadClass returns a class, so the
     * result is then true.
     */
    private  static boolean findClass(String className) {
        Class clz = null;
        try {
            clz= QApplication.getContext().getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return (clz!=null);
    }

    public static void showUnInstalledTips() {
        Toast.makeText(QApplication.getContext(),"暂不支持此功能,请下载最新版本",Toast.LENGTH_SHORT).show();
    }

    public static boolean isUnionPayInstalled() {
        return findClass("com.unionpay.UPPayAssistEx");
    }

    public static boolean isCtripQRCodePayInstalled() {
        return findClass("ctrip.android.pay.qrcode.init.QRCodeTask");
    }
}
