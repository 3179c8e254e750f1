/*
 * Reads and writes the h5_history table of the common package database, which records a package
 * URL, type and id per product name. getDb picks the database manager according to
 * PackageV3Config, and every query and statement goes through it. Writes go through
 * executeSqlWithBooleanResult, which runs them in one transaction and turns any exception into
 * false plus an o_pkg_execute_sql_fail metric. Queries catch exceptions and return an empty list
 * or null instead of throwing.
 */
package ctrip.android.pkg;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.db.PackageDbManage;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.SqliteException;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackageDBUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean deleteH5History() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24632, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Clears every row. The result is true when the statement ran without error; it is not a
        // count of removed rows.
        return executeSqlWithBooleanResult("delete from h5_history;");
    }

    /**
     * Returns false for a null or empty statement without touching the database.
     */
    private static boolean executeSqlWithBooleanResult(final String sql) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sql}, null, changeQuickRedirect, true, 24630, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (StringUtil.emptyOrNull(sql)) {
            return false;
        }
        boolean ret = true;
        // The statement runs through doInOneTx so that it is applied within a single transaction.
        DB.IDoInTx iDoInTx = new DB.IDoInTx() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 24636, new Class[]{SQLiteDatabase.class}).isSupported) {
                    return;
                }

                getDb().excuteBySql(db,sql);
            }
        };
        try {
            getDb().doInOneTx(iDoInTx);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including one while getting the database, yields false and logs the
            // exception message.
            ret = false;
            Map<String, Object> baggageInfo = new HashMap<>();
            baggageInfo.put("errMsg", ex.getMessage());
            UBTLogUtil.logMetric("o_pkg_execute_sql_fail", 1, baggageInfo);
        }
        return ret;
    }

    /**
     * Builds one PackageModel per h5_history row from the selected columns. On an error it returns
     * whatever rows were gathered so far, never null.
     */
    public static ArrayList<PackageModel> getAllDownloadedHistoryModelList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24633, new Class[0]);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }

        ArrayList<PackageModel> packageModelList = new ArrayList<>();
        try {
            String sql = "select pkgURL,productName, pkgType, pkgId from h5_history";
            ArrayList<HashMap<String, Object>> arrayList = getDb().queryBySql(sql);
            if (arrayList != null) {
                for (HashMap<String, Object> map : arrayList) {
                    packageModelList.add(new PackageModel((HashMap) map));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageModelList;
    }

    /**
     * Both branches return the DB_Common_Package database; the config only chooses which manager
     * supplies it.
     */
    public static DB getDb() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24635, new Class[0]);
        if (result.isSupported) {
            return (DB) result.result;
        }

        if (PackageV3Config.enablePackageDbManager()) {
            return PackageDbManage.getInstance(DbManage.DBType.DB_Common_Package);
        } else {
            return DbManage.getInstance(DbManage.DBType.DB_Common_Package);
        }
    }

    public static PackageModel getLastDownloadPackageModelForProduct(String productCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productCode}, null, changeQuickRedirect, true, 24634, new Class[]{String.class});
        if (result.isSupported) {
            return (PackageModel) result.result;
        }

        if (StringUtil.emptyOrNull(productCode)) {
            return null;
        }

        // The product code is passed through StringUtil.escapeSql before it goes inside the
        // quotes.
        String sql = "select pkgURL,pkgId,pkgType from h5_history where productName='" + StringUtil.escapeSql(productCode) + "'";

        try {
            ArrayList<HashMap<String, Object>> arrayList = getDb().queryBySql(sql);
            if (arrayList != null && arrayList.size() > 0) {
                // Only the first row is returned. productCode is set by hand because productName
                // is not among the selected columns.
                for (HashMap<String, Object> map : arrayList) {
                    PackageModel model = new PackageModel((HashMap) map);
                    model.productCode = productCode;
                    return model;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when there is no row or the query fails.
        return null;
    }

    public static boolean saveDownloadedHybridPackageModel(PackageModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 24631, new Class[]{PackageModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (model == null) {
            return false;
        }
        // String.valueOf turns null fields into the text null, so a model with no pkgURL stores
        // 'null' rather than SQL NULL. replace into overwrites a row only when the new row
        // conflicts with a unique key of the table.
        String sql = "replace into h5_history(productName, pkgURL, pkgType, pkgId) values('"
                + StringUtil.escapeSql(String.valueOf(model.productCode)) + "','"
                + StringUtil.escapeSql(String.valueOf(model.pkgURL)) + "','"
                + StringUtil.escapeSql(String.valueOf(model.packageType)) + "','"
                + StringUtil.escapeSql(String.valueOf(model.getPkgId())) + "')";

        return executeSqlWithBooleanResult(sql);
    }
}
