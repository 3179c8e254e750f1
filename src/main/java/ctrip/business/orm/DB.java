/*
 * Wraps one SQLite database file, opened through DBHelper, with methods that fetch SQL text by
 * name from SqlStatmentUtils or take it directly, substitute values from a map or from a bean's
 * property map, run it, and turn the resulting Cursor into a list through a ResultSetHandler.
 * Every method first passes its arguments to PatchProxy.proxy and, when the returned result
 * reports isSupported, returns that result instead of running its own body. Reads use
 * getReadableDatabase and rawQuery, then loadResultSetByHandle picks ListMapHandler for map types
 * or ListBeanHandler with a cached ClassInfo otherwise. Writes either run on a database the caller
 * passes in (the NoTx methods) or are wrapped in doInOneTx, which marks the transaction successful
 * only when its callback returns normally. Failures are reported to DbManage.actionWhenDBException
 * together with the database file name and then rethrown, except in excuteBySql, which returns
 * false.
 */
package ctrip.business.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public class DB {
    /**
     * Tag passed to LogUtil.d for the debug messages written when arguments are null or empty.
     */
    private static final String TAG = "DbManage";
    /**
     * Static field handed to every PatchProxy.proxy call in this class, including those in the
     * anonymous IDoInTx callbacks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private DBHelper dbHelper = null;
    /**
     * Static cache of ClassInfo per model class, shared by all DB instances; getClassInfo fills it
     * on first request for a class and reuses the entry afterwards.
     */
    private static java.util.Map<Class<?>, ClassInfo> mapSqlModel = new HashMap<Class<?>, ClassInfo>();
    /**
     * Static, so each constructor call replaces it, and every instance resolves named SQL with the
     * Context passed most recently.
     */
    private static Context context = null;
    /**
     * Per-instance file name; it is sent with every reported exception so the report names the
     * database that failed.
     */
    private String dbFileName = null; //数据库名称


    /**
     * Only reports the exception; each caller decides afterwards whether to rethrow it or return
     * false. An exception that passes through several of these methods, such as countByBindsParams
     * calling selectListByBindsParams, is reported once at each level.
     */
    private void actionWhenDBException(Exception e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 39140, new Class[]{Exception.class}).isSupported) {
            return;
        }
        DbManage.actionWhenDBException(e, dbFileName);
    }

    /**
     * Hands the cursor to the handler and casts its result unchecked to T. A null cursor is
     * rejected, and tableInfo may be null only with ListMapHandler, since that handler does not
     * need a ClassInfo to map rows.
     */
    private <T> T loadResultSetByHandle(Cursor cursor, Class<?> classType, ClassInfo tableInfo,
                                        ResultSetHandler handler) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, classType, tableInfo, handler}, this, changeQuickRedirect, false, 39133, new Class[]{Cursor.class, Class.class, ClassInfo.class, ResultSetHandler.class});
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        try {
            if (cursor == null) {
                throw new SqliteException("参数cursor为null");
            }
            if (!(handler instanceof ListMapHandler)) {
                if (tableInfo == null) {
                    throw new SqliteException("参数tableInfo为null");
                }
            }
            return (T) handler.handleFromCursor(cursor, classType, tableInfo);
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * Every caller in this class passes null selectionArgs, because values have already been
     * substituted into the SQL text.
     */
    private Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db,sql,selectionArgs}, this,changeQuickRedirect,false,39134,new Class[]{SQLiteDatabase.class,String.class,String[].class});
        if(proxyResult.isSupported){
            return (Cursor) proxyResult.result;
        }
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Callback run by doInOneTx: it receives the open database inside a transaction, and throwing
     * from it keeps setTransactionSuccessful from running, so the work is not committed.
     */
    public interface IDoInTx {
        /**
         * 在事务中
         *
         * @param db
         * @throws SqliteException
         */
        public void doInTx(SQLiteDatabase db) throws SqliteException;
    }

    /**
     * Takes its helper from DBHelper.getInstant for the given name and also overwrites the shared
     * static context.
     */
    public DB(Context cont, String dbname) {
        context = cont;
        dbFileName = dbname;
        dbHelper = DBHelper.getInstant(cont, dbname);
    }

    /**
     * Closes the helper under this instance's lock; the null check keeps close from failing when
     * no helper was obtained.
     */
    public synchronized void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39135, new Class[0]).isSupported) {
            return;
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }


    /**
     * 查询结果的条数
     *
     * @param sqlId
     * @param bindParams
     * @return
     * @throws SqliteException
     */
    public int countByBindsParams(String sqlId, java.util.Map<String, Object> bindParams) throws SqliteException {
        // Runs the named SQL with rows mapped to Count and returns the count field of the first
        // row. For example, a result whose first row has a count of 7 returns 7, and a null or
        // empty list returns 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, bindParams}, this, changeQuickRedirect, false, 39131, new Class[]{String.class, java.util.Map.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            ArrayList<Count> counts = this.selectListByBindsParams(sqlId, Count.class, bindParams);
            if (counts == null || counts.isEmpty()) {
                return 0;
            } else {
                return counts.get(0).count;
            }
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * 在数据库事务中操作
     *
     * @param doInTx
     * @throws SqliteException
     */
    public synchronized void doInOneTx(IDoInTx doInTx) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{doInTx}, this, changeQuickRedirect, false, 39132, new Class[]{IDoInTx.class}).isSupported) {
            return;
        }
        // The instance lock is held for the whole transaction, so other synchronized methods on
        // this DB wait until the callback finishes.
        SQLiteDatabase db = this.dbHelper.getSQLiteDatabase();
        db.beginTransaction();
        try {
            doInTx.doInTx(db);
            // Reached only when the callback returned normally; without this call, endTransaction
            // does not commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            actionWhenDBException(e);
            // Every exception, including one that is already a SqliteException, is wrapped in a
            // new SqliteException after it is reported.
            throw new SqliteException(e);
        } finally {
            // Runs in finally so the transaction is always ended, whether it commits or not.
            db.endTransaction();
        }
    }

    /**
     * Reports problems through its return value instead of throwing: a null or empty sql or a null
     * db returns false before execution, and an execSQL failure is reported and returns false.
     */
    public boolean excuteBySql(SQLiteDatabase db, String sql) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, sql}, this, changeQuickRedirect, false, 39137, new Class[]{SQLiteDatabase.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (sql == null || sql.length() == 0 || db == null) {
            LogUtil.d(TAG, "the bind params is null or empty");
            return false;
        }

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            actionWhenDBException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs excuteBySqlAndBeanNoTx inside doInOneTx, so the statement commits on its own. It
     * returns true whenever no exception escapes, and a failure arrives here already wrapped by
     * doInOneTx and is reported again before being rethrown.
     */
    public boolean excuteBySqlAndBeanInTx(final String sqlId, final Object bean) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, bean}, this, changeQuickRedirect, false, 39128, new Class[]{String.class, Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            this.doInOneTx(new IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase db) throws SqliteException {
                    // Inside the anonymous class, this refers to the IDoInTx instance, so the
                    // proxy check is made against the callback object rather than the DB.
                    if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 39142, new Class[]{SQLiteDatabase.class}).isSupported) {
                        return;
                    }
                    excuteBySqlAndBeanNoTx(db, sqlId, bean);
                }
            });
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
        return true;
    }

    /**
     * Builds a property map from the bean through its cached ClassInfo, substitutes it into the
     * SQL found under sqlId, and runs it with execSQL on the given db. The caller owns any
     * transaction around the call.
     */
    public boolean excuteBySqlAndBeanNoTx(SQLiteDatabase db, String sqlId, Object bean) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, sqlId, bean}, this, changeQuickRedirect, false, 39129, new Class[]{SQLiteDatabase.class, String.class, Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            if (bean == null) {
                LogUtil.d(TAG, "the bean is null ");
            }
            java.util.Map<String, Object> map = DbModelUtil.getPropMap(getClassInfo(bean.getClass()), bean);
            db.execSQL(SqlStatmentUtils.replaceSelectionArgsFromSql(SqlStatmentUtils.getSqlByName(context, sqlId), map));
            return true;
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * Unlike the bean variant, this has no local catch, so exceptions from doInOneTx, already
     * reported and wrapped there, pass straight to the caller.
     */
    public boolean excuteBySqlAndMapInTx(final String sqlId, final java.util.Map<String, Object> bindParams) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, bindParams}, this, changeQuickRedirect, false, 39126, new Class[]{String.class, java.util.Map.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        this.doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 39141, new Class[]{SQLiteDatabase.class}).isSupported) {
                    return;
                }
                excuteBySqlAndMapNoTx(db, sqlId, bindParams);
            }
        });
        return true;
    }

    /**
     * Always runs the substitution, even when bindParams is null or empty, whereas the query
     * methods skip that step for an empty map.
     */
    public boolean excuteBySqlAndMapNoTx(SQLiteDatabase db, String sqlId, java.util.Map<String, Object> bindParams) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{db, sqlId, bindParams}, this, changeQuickRedirect, false, 39127, new Class[]{SQLiteDatabase.class, String.class, java.util.Map.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            db.execSQL(SqlStatmentUtils.replaceSelectionArgsFromSql(SqlStatmentUtils.getSqlByName(context, sqlId), bindParams));
            return true;
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * Looks up the shared cache and creates and stores a ClassInfo on a miss, so reflection over a
     * class is done on first use and then served from mapSqlModel.
     */
    public ClassInfo getClassInfo(Class<?> clazz) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 39130, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (ClassInfo) proxyResult.result;
        }
        ClassInfo tableInfor = mapSqlModel.get(clazz);
        if (tableInfor == null) {
            tableInfor = new ClassInfo(clazz);
            mapSqlModel.put(clazz, tableInfor);
        }
        return tableInfor;
    }

    /**
     * Returns the Cursor unread, so the caller owns it and is responsible for closing it. With a
     * null or empty map, the named SQL text runs without substitution.
     */
    public synchronized Cursor getCursorByBindsParams(String sqlId, java.util.Map<String, Object> bindParams) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, bindParams}, this, changeQuickRedirect, false, 39124, new Class[]{String.class, java.util.Map.class});
        if (proxyResult.isSupported) {
            return (Cursor) proxyResult.result;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = SqlStatmentUtils.getSqlByName(context, sqlId);
            if (bindParams != null && !bindParams.isEmpty()) {
                sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, bindParams);
            }
            Cursor c = rawQuery(db, sql, null);
            return c;
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * 执行select语句
     *
     * @param sql
     * @param <T>
     * @return
     * @throws SqliteException
     */
    public synchronized <T> ArrayList<T> queryBySql(String sql) throws SqliteException {
        // Runs raw SQL and maps each row through ListMapHandler. The ArrayList class stands in as
        // classType and tableInfo is null, which loadResultSetByHandle accepts only because the
        // handler is ListMapHandler.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sql}, this, changeQuickRedirect, false, 39136, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            if (sql == null || sql.length() == 0) {
                LogUtil.d(TAG, "the bind params is null or empty");
                throw new SqliteException("sql or classType is null");
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = rawQuery(db, sql, null);
            ArrayList<T> results = new ArrayList<T>();
            ArrayList<T> c2 = loadResultSetByHandle(cursor, results.getClass(), null, new ListMapHandler());
            return c2;
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * Reads every row of the table that ClassInfo gives for clazz. An empty table name is rejected
     * before any SQL is built, so "select * from " is never run without a table.
     */
    public synchronized <T> ArrayList<T> selectAll(Class<T> clazz) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 39121, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ClassInfo tableInfor = getClassInfo(clazz);
            if (TextUtils.isEmpty(tableInfor.mTableName)) {
                throw new SqliteException("此类(" + clazz.getName() + ")对应的表名为空！");
            }
            Cursor cursor = rawQuery(db, "select * from " + tableInfor.mTableName, null);
            return loadResultSetByHandle(cursor, clazz, tableInfor, new ListBeanHandler<T>());
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * Uses the bean both as the row type and as the filter: the property map from
     * getPropMapFilterDefalut is turned into a where clause on the bean's own table.
     */
    public synchronized <T> ArrayList<T> selectListByBean(T bean) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 39122, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            if (bean == null) {
                LogUtil.d(TAG, "the bean is null");
                throw new SqliteException("参数bean为null");
            }

            Class clazz = bean.getClass();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ClassInfo tableInfor = getClassInfo(clazz);

            if (TextUtils.isEmpty(tableInfor.mTableName)) {
                throw new SqliteException("此类(" + clazz.getName() + ")对应的表名为空！");
            }

            java.util.Map<String, Object> prop = DbModelUtil.getPropMapFilterDefalut(tableInfor, bean);

            StringBuffer sb = new StringBuffer("select * from " + tableInfor.mTableName);

            // appendWhereStatment takes the buffer holding the select and returns the complete SQL
            // string that is run below.
            String sql = SqlStatmentUtils.appendWhereStatment(sb, prop); //拼接语句

            Cursor cursor = rawQuery(db, sql, null);

            return loadResultSetByHandle(cursor, clazz, tableInfor, new ListBeanHandler<T>());
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * The handler is chosen from clazz: a subclass of AbstractMap, such as HashMap.class, gives
     * rows as maps with no ClassInfo, while any other class is filled as beans through
     * ListBeanHandler and the cached ClassInfo.
     */
    public synchronized <T> ArrayList<T> selectListByBindsParams(String sqlId, Class<T> clazz, java.util.Map<String, Object> bindParams) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, clazz, bindParams}, this, changeQuickRedirect, false, 39123, new Class[]{String.class, Class.class, java.util.Map.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = SqlStatmentUtils.getSqlByName(context, sqlId);
            if (bindParams != null && !bindParams.isEmpty()) {
                sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, bindParams);
            }
            Cursor cursor = rawQuery(db, sql, null);
            if (ReflectionUtils.isSubclassOf(clazz, AbstractMap.class)) {
                return loadResultSetByHandle(cursor, clazz, null, new ListMapHandler());
            } else {
                return loadResultSetByHandle(cursor, clazz, getClassInfo(clazz), new ListBeanHandler<T>());
            }
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * select sql and class type, return datalist
     *
     * @param clazz
     * @param bindParams
     * @param sql
     * @param <T>
     * @return
     * @throws SqliteException
     */
    public synchronized <T> ArrayList<T> selectListByBindsParamsWithSqlString(Class<T> clazz, java.util.Map<String, Object> bindParams, String sql) throws SqliteException {
        // Same flow as selectListByBindsParams, but the SQL text is passed in directly; the sql
        // parameter is reassigned with the substituted text when bindParams is non-empty.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz, bindParams, sql}, this, changeQuickRedirect, false, 39138, new Class[]{Class.class, java.util.Map.class, String.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (bindParams != null && !bindParams.isEmpty()) {
                sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, bindParams);
            }
            Cursor cursor = rawQuery(db, sql, null);
            if (ReflectionUtils.isSubclassOf(clazz, AbstractMap.class)) {
                return loadResultSetByHandle(cursor, clazz, null, new ListMapHandler());
            } else {
                return loadResultSetByHandle(cursor, clazz, getClassInfo(clazz), new ListBeanHandler<T>());
            }
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }

    }

    /**
     * Not synchronized itself; the lock is taken when it delegates to selectListByBindsParams. A
     * null bean is rejected, and the bean's property map becomes the bind parameters for the named
     * SQL.
     */
    public <T> ArrayList<T> selectListBySqlAndBean(String sqlId, Class<T> clazz, Object bean) throws SqliteException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqlId, clazz, bean}, this, changeQuickRedirect, false, 39125, new Class[]{String.class, Class.class, Object.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            if (bean == null) {
                LogUtil.d(TAG, "the bean is null");
                throw new SqliteException("参数bean为null");
            }
            java.util.Map<String, Object> map = DbModelUtil.getPropMap(getClassInfo(bean.getClass()), bean);
            return selectListByBindsParams(sqlId, clazz, map);
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }

    /**
     * select sql and object, return dataList,
     *
     * @param clazz
     * @param bean
     * @param sql
     * @param <T>
     * @return
     * @throws SqliteException
     */
    public synchronized <T> ArrayList<T> selectListBySqlAndBeanWithSqlString(Class<T> clazz, Object bean, String sql) throws SqliteException {
        // Turns the bean's property map into bind parameters for the given SQL text and delegates
        // to selectListByBindsParamsWithSqlString. Because both methods are synchronized on this
        // instance, the lock is re-entered.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz, bean, sql}, this, changeQuickRedirect, false, 39139, new Class[]{Class.class, Object.class, String.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        try {
            if (bean == null) {
                LogUtil.d(TAG, "the bean is null");
                throw new SqliteException("参数bean为null");
            }
            java.util.Map<String, Object> map = DbModelUtil.getPropMap(getClassInfo(bean.getClass()), bean);
            return selectListByBindsParamsWithSqlString(clazz, map, sql);
        } catch (Exception e) {
            actionWhenDBException(e);
            throw e;
        }
    }
}
