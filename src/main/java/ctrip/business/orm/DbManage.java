/*
 * Keeps one lazily created DB per DBType in a static cache, plus an optional file name per type
 * and one shared Context. Callers register file names with configDB and supply a Context through
 * setContext or the two-argument getInstance. getInstance then returns the cached DB, or has
 * newInstance build and cache one. closeDB and closeAllDB close cached instances, and
 * actionWhenDBException forwards errors to the registered DBExceptionHandler. Most methods first
 * call the Robust PatchProxy; when it reports the call as supported, they return its result
 * instead of running the body.
 */
package ctrip.business.orm;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作管理类，管理各DBType对应的DB实例
 *
 */
public class DbManage {

    /**
     * Static hook passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Context given to every DB that newInstance builds. The first getInstance(Context, DBType)
     * call sets it when it is empty, and setContext replaces it.
     */
    private static Context context;
    private static DBExceptionHandler dbExceptionHandler;
    /**
     * Cache of built DB instances, and only newInstance adds entries. closeDB and closeAllDB close
     * a DB but keep its entry, so later getInstance calls return that same instance.
     */
    private static Map<DBType, DB> dbHandlerMap = new HashMap<DbManage.DBType, DB>();
    /**
     * File names registered through configDB. A type with no entry reaches the DB constructor with
     * a null name, except DB_Common, which falls back to ctrip_common.db.
     */
    private static Map<DBType, String> dbFileMap = new HashMap<DbManage.DBType, String>();

    private static final String VER = "1.0.0";


    /**
     * Key for both maps: each constant gets its own cached DB and its own file name.
     */
    public enum DBType {
        ctripTrainInfo, ctripHotelInfo, DB_Hotel, DB_Hotel_Business, DB_Flight, DB_Train, DB_Destination, DB_Schedule, DB_Payment, DB_TOUR, DB_Common, DB_Common_Package;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 获取db
     *
     * @param context
     * @param dbType
     * @return
     */
    public synchronized static DB getInstance(Context context,
                                              DBType dbType) {
        // Synchronized, so two threads asking for a missing type cannot both build it. The context
        // is stored only if none is held yet. For example, getInstance(a, DB_Train) followed by
        // getInstance(b, DB_Flight) builds both databases with a.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, dbType}, null, changeQuickRedirect, true, 39150,
                new Class[]{Context.class, DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        if (DbManage.context == null) {
            DbManage.context = context;
        }
        DB db = dbHandlerMap.get(dbType);
        if (db == null) {
            try {
                // On a cache miss, newInstance builds and caches the DB. It catches its own
                // failures and yields null, so this method can return null.
                db = newInstance(dbType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * 获取db,必须调用setContext(context)后,才可以使用此调用。
     *
     * @param dbType
     * @return
     */
    public synchronized static DB getInstance(DBType dbType) {
        // Uses the stored context. Without one, it prints a stack trace and returns null rather
        // than throwing to the caller.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dbType}, null, changeQuickRedirect, true, 39152,
                new Class[]{DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        if (context != null) {
            return getInstance(context, dbType);
        } else {
            try {
                throw new Exception("Need to call setContext(Context) before using this API.");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * If no handler has been registered, the exception is dropped without any output.
     */
    public static void actionWhenDBException(Exception dbException, String operation) {
        if (PatchProxy.proxy(new Object[]{dbException, operation}, null, changeQuickRedirect, true, 39149,
                new Class[]{Exception.class, String.class}).isSupported) {
            return;
        }
        if (dbExceptionHandler != null) {
            dbExceptionHandler.onException(dbException, operation);
        }
    }

    public static synchronized void closeAllDB() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39154, new Class[0]).isSupported) {
            return;
        }
        // Runs under the class lock, so newInstance cannot add entries during the loop; null
        // values are skipped.
        Set<DBType> keySet = dbHandlerMap.keySet();
        for (DBType key : keySet) {
            DB db = dbHandlerMap.get(key);
            if (db != null) {
                db.close();
            }
        }
    }

    public static synchronized void closeDB(DBType key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 39155,
                new Class[]{DBType.class}).isSupported) {
            return;
        }
        DB db = dbHandlerMap.get(key);
        if (db != null) {
            db.close();
        }
    }

    /**
     * 每个DBType对应的db文件名
     *
     * @param dbType
     * @param dbFileName
     */
    public static synchronized void configDB(DBType dbType, String dbFileName) {
        if (PatchProxy.proxy(new Object[]{dbType, dbFileName}, null, changeQuickRedirect, true, 39148,
                new Class[]{DBType.class, String.class}).isSupported) {
            return;
        }
        // Null or empty names are ignored, which keeps any earlier mapping for that type.
        if (dbFileName != null && dbFileName.length() > 0) {
            dbFileMap.put(dbType, dbFileName);
        }
    }

    /**
     * Returns the live map itself, so changes made through it affect later newInstance calls.
     */
    public static Map<DBType, String> getDBFileNameMap() {
        return dbFileMap;
    }

    /**
     * Live cache map. DbModelUtil scans its values to find which DB knows a model class.
     */
    public static Map<DBType, DB> getDBHandlerMap() {
        return dbHandlerMap;
    }

    public static String getVersion() {
        return VER;
    }

    public interface DBExceptionHandler {
        void onException(Exception dbException, String operation);
    }

    /**
     * Always builds a new DB and overwrites the cached entry for the type; getInstance calls it
     * only on a cache miss.
     */
    public synchronized static DB newInstance(DBType dbType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dbType}, null, changeQuickRedirect, true, 39151,
                new Class[]{DBType.class});
        if (result.isSupported) {
            return (DB) result.result;
        }
        DB db = null;
        try {
            String fileName = dbFileMap.get(dbType);
            // 未配置文件名的公共库使用默认文件名
            if (StringUtil.isEmpty(fileName) && dbType.equals(DBType.DB_Common)) {
                fileName = "ctrip_common.db";
            }
            // Uses the static context, which is null unless getInstance(Context, DBType) or
            // setContext ran first. Any construction failure is printed, and null is returned.
            db = new DB(context, fileName);
            dbHandlerMap.put(dbType, db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    public synchronized static void setContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 39153,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        // On the first call, the application context of the argument is stored; later calls store
        // the given context as is. For example, setContext(x) keeps x.getApplicationContext(), and
        // a following setContext(y) keeps y itself.
        if (DbManage.context == null) {
            DbManage.context = context.getApplicationContext();
        } else {
            DbManage.context = context;
        }
    }

    /**
     * Replaces any earlier handler; passing null stops forwarding.
     */
    public static void setDbExceptionHandler(DBExceptionHandler exceptionHandler) {
        dbExceptionHandler = exceptionHandler;
    }

}
