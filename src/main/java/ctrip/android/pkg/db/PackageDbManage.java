/*
 * Keeps one cached ctrip.business.orm DB handle per DBType, opening each on first request from a
 * file name configured through configDB, with a built-in name for DB_Common_Package. Callers must
 * supply a Context first, through setContext or the two-argument getInstance, because newInstance
 * opens every database with the stored static context. getInstance returns the cached handle when
 * there is one and otherwise calls newInstance, which stores its result in dbHandlerMap. Database
 * errors can be forwarded to one registered DBExceptionHandler. closeDB and closeAllDB close
 * handles.
 */
package ctrip.android.pkg.db;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage.DBType;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PackageDbManage {
    private static final String VER = "1.0.0";
    /**
     * Filled only by newInstance, which overwrites any existing entry for the same DBType.
     */
    private static Map<DBType, DB> dbHandlerMap = new HashMap<>();
    private static Map<DBType, String> dbFileMap = new HashMap<>();
    /**
     * Shared by every database this class opens; newInstance reads it, so it must be set before
     * the first database is created.
     */
    private static Context context;
    private static DBExceptionHandler dbExceptionHandler;
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface DBExceptionHandler {
        void onException(Exception ex, String sql);
    }

    /**
     * 配置指定数据库类型对应的文件名
     */
    public static synchronized void configDB(DBType dbType, String dbFileName) {
        // When a Robust patch redirect reports that it handled the call, the method returns at
        // once; the other methods here that start with PatchProxy.proxy follow the same pattern.
        if (PatchProxy.proxy(new Object[]{dbType, dbFileName}, null, changeQuickRedirect, true, 24976, new Class[]{DBType.class, String.class}).isSupported) {
            return;
        }
        // A null or empty name is ignored, so any name configured earlier for this type stays in
        // effect.
        if (dbFileName != null && dbFileName.length() > 0) {
            dbFileMap.put(dbType, dbFileName);
        }
    }

    public static Map<DBType, String> getDBFileNameMap() {
        // Returns the live map rather than a copy, so changes made through it skip the
        // synchronized configDB.
        return dbFileMap;
    }

    public static Map<DBType, DB> getDBHandlerMap() {
        return dbHandlerMap;
    }

    public static String getVersion() {
        return VER;
    }

    public static void setDbExceptionHandler(DBExceptionHandler dbExceptionHandler) {
        PackageDbManage.dbExceptionHandler = dbExceptionHandler;
    }

    public static void actionWhenDBException(Exception ex, String sql) {
        if (PatchProxy.proxy(new Object[]{ex, sql}, null, changeQuickRedirect, true, 24977, new Class[]{Exception.class, String.class}).isSupported) {
            return;
        }
        // With no handler registered, the exception and its SQL are dropped without any other
        // action.
        if (dbExceptionHandler != null) {
            dbExceptionHandler.onException(ex, sql);
        }
    }

    /**
     * Opens the database on a cache miss; returns null if newInstance fails.
     */
    public static synchronized DB getInstance(Context context, DBType dbType) {
        DB hd_Db = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, dbType}, null, changeQuickRedirect, true, 24978, new Class[]{Context.class, DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        // Only the first non-null context is kept; later contexts passed here are ignored.
        if (PackageDbManage.context == null) {
            PackageDbManage.context = context;
        }
        hd_Db = PackageDbManage.dbHandlerMap.get(dbType);
        if (hd_Db == null) {
            try {
                hd_Db = newInstance(dbType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hd_Db;
    }

    public static synchronized DB newInstance(DBType dbType) {
        DB hd_Db = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dbType}, null, changeQuickRedirect, true, 24979, new Class[]{DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        try {
            String dbFileName = dbFileMap.get(dbType);
            // For example, with no name configured for DB_Common_Package the file ctrip_package.db
            // is used; other types with no configured name pass a null or empty name on to DB.
            if (StringUtil.isEmpty(dbFileName) && dbType.equals(DBType.DB_Common_Package)) {
                dbFileName = "ctrip_package.db";
            }
            hd_Db = new DB(context, dbFileName);
            // Caching here is what lets later getInstance calls reuse this handle instead of
            // opening another.
            dbHandlerMap.put(dbType, hd_Db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hd_Db;
    }

    public static synchronized DB getInstance(DBType dbType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dbType}, null, changeQuickRedirect, true, 24980, new Class[]{DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        // Without a stored context this only prints a stack trace and returns null, so setContext
        // must be called first.
        if (context != null) {
            return getInstance(context, dbType);
        } else {
            try {
                throw new Exception("Need to call setContext(Context) before using this API.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static synchronized void setContext(Context ctx) {
        if (PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 24981, new Class[]{Context.class}).isSupported) {
            return;
        }
        // The first call stores the application context; once a context is stored, later calls
        // store ctx exactly as passed.
        if (context == null) {
            context = ctx.getApplicationContext();
        } else {
            context = ctx;
        }
    }

    public static synchronized void closeAllDB() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24982, new Class[0]).isSupported) {
            return;
        }
        // Each cached handle is closed, but its entry stays in dbHandlerMap.
        Set<DBType> keys = dbHandlerMap.keySet();
        for (DBType key : keys) {

            DB hd_Db = dbHandlerMap.get(key);
            if (hd_Db != null) {
                hd_Db.close();
            }
        }

    }

    public static synchronized void closeDB(DBType dbType) {
        if (PatchProxy.proxy(new Object[]{dbType}, null, changeQuickRedirect, true, 24983, new Class[]{DBType.class}).isSupported) {
            return;
        }
        // The handle is closed without removing its entry from dbHandlerMap.
        DB hd_Db = dbHandlerMap.get(dbType);
        if (hd_Db != null) {
            hd_Db.close();
        }
    }
}
