package com.lantalio.atom.attemper.magically;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Package-manager lookups for the attemper tasks.
 */
public class PkgTool {

    /** The package info of an installed package, or null when it is not installed. */
    public static PackageInfo getPackageInfor(String packageName) {
        if (packageName == null || QApplication.getContext() == null) {
            return null;
        }
        try {
            return QApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
