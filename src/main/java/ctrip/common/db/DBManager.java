/*
 * Upgrades the two shared database files, the common one and then the package one. Each goes
 * through its own handler, built with its DbManage.DBType and file name.
 */
package ctrip.common.db;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.db.CommonDataBaseHandler;
import ctrip.android.basebusiness.db.CommonPackageDataBaseHandler;
import ctrip.business.orm.DbManage;

public class DBManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void doDatabaseUpgrade(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42307, new Class[]{Context.class}).isSupported) {
            return;
        }
        // The common database is upgraded before the package database; if this call throws, the
        // second upgrade does not run.
        new CommonDataBaseHandler(DbManage.DBType.DB_Common, "ctrip_common.db").upgradeDatabase(context);
        new CommonPackageDataBaseHandler(DbManage.DBType.DB_Common_Package, "ctrip_package.db").upgradeDatabase(context);
    }
}
