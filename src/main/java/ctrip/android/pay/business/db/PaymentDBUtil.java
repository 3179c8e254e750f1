/*
 * Keeps the payment SQLite database's text, country and ID-card tables up to date, and reads back
 * text values and per-table version rows. Server batches come in through updateExtendData or
 * updateExtendDataForHTTP. Each batch is sorted by ascending version, and inside one transaction
 * every item is routed by dataType to a deal* method. That method builds a parameter map and
 * passes it to operationDB, which runs named delete and insert statements; the extend-data version
 * row is written last. Readers get the database through getPayDB, which configures it on first
 * use, and a failed text read calls dbExceptionHandler to reset and rebuild. Each method first
 * offers its call to PatchProxy and returns the proxied result when one is supported.
 */
package ctrip.android.pay.business.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.db.DBToolsUtil;
import ctrip.android.pay.business.http.model.DataInformation;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.DataInformationModel;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.SqliteException;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only; all database work goes through the DB object returned by getPayDB, and the
 * update paths run their statements on the SQLiteDatabase handed to them by DB.doInOneTx.
 */
public class PaymentDBUtil {

    /**
     * Version-row keys are what updateListVersionByKeyNoTX and getTableVersionByKey receive as
     * versionKey. These fields are public and not final, so any caller can reassign them.
     */
    public static String KEY_DEBITCARD_VERSION_NAME = "DebitCardVersion";

    /**
     * Written after every extend-data batch, including null and empty batches, so the stored
     * version moves forward even when no rows change.
     */
    public static String KEY_EXTEND_DATA_VERSION_NAME = "ExtendDataVersion";

    /**
     * Patch redirect passed to every PatchProxy.proxy call in the static methods. When the proxy
     * reports isSupported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps a country item onto the parameter names the country statements use: relationID becomes
     * countryID and content becomes countryName. The model's own operationType then decides what
     * operationDB runs.
     */
    private static void dealCountryData(SQLiteDatabase database,
                                        DataInformationModel updateDataInformationModel) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, updateDataInformationModel}, null, changeQuickRedirect,
            true, 14331, new Class[]{SQLiteDatabase.class, DataInformationModel.class}).isSupported) {
            return;
        }
        // For example, an item with language 9 goes on to the table, while an item with language 2
        // returns here without touching the database.
        if (updateDataInformationModel.language != 1 && updateDataInformationModel.language != 9)// 只处理英文或中文的数据
            return;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("key", updateDataInformationModel.key);
        param.put("countryID", updateDataInformationModel.relationID);
        param.put("language", updateDataInformationModel.language);
        param.put("countryName", updateDataInformationModel.content);
        // 检测数据库，更新或插入
        operationDB(database, updateDataInformationModel.operationType, "deleteCountryData", "insertCountryData", param);

    }

    /**
     * ID-card items have no language filter, unlike text and country items. The model's extend
     * field becomes itemID, subContent becomes itemName and sort becomes dataSort.
     */
    private static void dealIdCardData(SQLiteDatabase database,
                                       DataInformationModel updateDataInformationModel) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, updateDataInformationModel}, null, changeQuickRedirect,
            true, 14335, new Class[]{SQLiteDatabase.class, DataInformationModel.class}).isSupported) {
            return;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("itemKey", updateDataInformationModel.key);
        param.put("itemID", updateDataInformationModel.extend);
        param.put("itemName", updateDataInformationModel.subContent);
        param.put("language", updateDataInformationModel.language);
        param.put("dataSort", updateDataInformationModel.sort);
        // 检测数据库，更新或插入
        operationDB(database, updateDataInformationModel.operationType, "deleteIdCardData", "insertIdCardData",
            param);

    }

    /**
     * Text rows are keyed by the model's relationID, not its key field. This matches the key the
     * HTTP path passes through the String overload.
     */
    private static void dealTextData(SQLiteDatabase database,
                                     DataInformationModel updateDataInformationModel) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, updateDataInformationModel}, null, changeQuickRedirect,
            true, 14333, new Class[]{SQLiteDatabase.class, DataInformationModel.class}).isSupported) {
            return;
        }
        if (updateDataInformationModel.language != 1) // 只处理中文数据
            return;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("key", updateDataInformationModel.relationID);
        param.put("value", updateDataInformationModel.content);
        param.put("language", updateDataInformationModel.language);
        // 检测数据库，更新或插入
        operationDB(database, updateDataInformationModel.operationType, "deleteTextData", "insertTextData",
            param);
    }

    /**
     * 更新文本数据
     *
     * @param operationType 1 insert ，更新或者插入；2 delete ，删除
     * @throws SqliteException
     */
    private static void dealTextData(SQLiteDatabase database, String key, String content, int language, int operationType) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, key, content, new Integer(language), new Integer(operationType)}, null, changeQuickRedirect,
                true, 14334, new Class[]{SQLiteDatabase.class, String.class, String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (language != 1) // 只处理中文数据
            return;
        // Builds the same three parameters as the model-based overload, so both overloads feed the
        // identical deleteTextData and insertTextData statements. The caller supplies the key and
        // operationType directly.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("key", key);
        param.put("value", content);
        param.put("language", language);
        operationDB(database, operationType, "deleteTextData", "insertTextData", param);
    }

    /**
     * 更新国家的名称
     *
     * @param operationType 1 insert ，更新或者插入；2 delete ，删除
     * @throws SqliteException
     */
    private static void dealCountryData(SQLiteDatabase database,
                                        String key, String countryID, int language, String content,
                                        int operationType) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, key, countryID, new Integer(language), content, new Integer(operationType)}, null, changeQuickRedirect,
                true, 14332, new Class[]{SQLiteDatabase.class, String.class, String.class, Integer.TYPE, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (language != 1 && language != 9)// 只处理英文或中文的数据
            return;
        // Same parameter map and language filter as the model-based country overload. Its values
        // arrive as separate arguments from updateExtendDataForHTTP.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("key", key);
        param.put("countryID", countryID);
        param.put("language", language);
        param.put("countryName", content);
        // 检测数据库，更新或插入
        operationDB(database, operationType, "deleteCountryData", "insertCountryData", param);
    }

    /**
     * 更新 idCard的name
     *
     * @throws SqliteException
     */
    private static void dealIdCardData(SQLiteDatabase database, String itemKey, String itemID,
                                       String itemName, int language, int dataSort, int operationType) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, itemKey, itemID, itemName, new Integer(language), new Integer(dataSort), new Integer(operationType)}, null, changeQuickRedirect,
                true, 14336, new Class[]{SQLiteDatabase.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Same five parameters as the model-based ID-card overload, with no language check. Every
        // item routed here reaches operationDB.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("itemKey", itemKey);
        param.put("itemID", itemID);
        param.put("itemName", itemName);
        param.put("language", language);
        param.put("dataSort", dataSort);
        // 检测数据库，更新或插入
        operationDB(database, operationType, "deleteIdCardData", "insertIdCardData", param);
    }

    /**
     * 重置版本信息，重新创建数据库
     */
    public static void dbExceptionHandler() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect,
            true, 14343, new Class[]{}).isSupported) {
            return;
        }
        // The stored database version is cleared before upgradeDatabase runs with the application
        // from CtripPayInit. If getInstance returns null, neither step happens and nothing is
        // reset.
        PaymentDatabaseHandler paymentDatabaseHandler = PaymentDatabaseHandler
            .getInstance();
        if (paymentDatabaseHandler != null) {
            paymentDatabaseHandler.clearDBVersinFromSP();
            paymentDatabaseHandler.upgradeDatabase(CtripPayInit.INSTANCE.getApplication());
        }
    }

    /**
     * Appends the % wildcard so getAllTexts binds a prefix pattern. For example, "pay.title"
     * becomes "pay.title%", and a null or empty key becomes the bare "%".
     */
    private static String formatKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect,
            true, 14326, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(key)) {
            return "%";
        } else {
            return key + "%";
        }
    }

    /**
     * 查询数据库中所有表的版本
     */
    public static ArrayList<HashMap> getAllIncrementTableVersions() throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect,
            true, 14324, new Class[]{});
        if (result.isSupported) {
            return (ArrayList<HashMap>) result.result;
        }
        // Runs the getAllTableVersion statement with no parameters, and each result row comes back
        // as a HashMap of its columns. The method returns null instead of an empty list when the
        // database is unavailable.
        DB db = getPayDB();
        if (db != null) {
            return db.selectListByBindsParams("getAllTableVersion", HashMap.class, null);
        }

        return null;
    }

    /**
     * 根据Key前缀查询Value
     */
    public static ArrayList<TextItemModel> getAllTexts(String key, int language) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(language)}, null, changeQuickRedirect,
            true, 14325, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (ArrayList<TextItemModel>) result.result;
        }
        // The key is bound as a prefix pattern through formatKey, so the result can hold several
        // entries that share the prefix. The method returns null when the database is unavailable,
        // and a SqliteException from the query reaches the caller.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", formatKey(key));
        params.put("language", language);
        DB db = getPayDB();
        if (db != null) {
            return db.selectListByBindsParams("getAllTexts", TextItemModel.class, params);
        }
        return null;
    }

    public static DB getPayDB() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect,
            true, 14342, new Class[]{});
        if (result.isSupported) {
            return (DB) result.result;
        }
        // The first lookup can return null before the payment database has been configured. In
        // that case it is configured with its file name and looked up once more.
        DB db = (DB) DbManage.getInstance(DbManage.DBType.DB_Payment);
        if (db == null) {
            DbManage.configDB(DbManage.DBType.DB_Payment, "ctrip_payment.db");
            db = (DB) DbManage.getInstance(DbManage.DBType.DB_Payment);
        }
        // If the lookup still fails, a trace is logged and null is returned. Every caller in this
        // class checks for null before using the result.
        if (db == null) {
            PayLogUtil.payLogDevTrace("o_pay_db_null", "pay DB is null ");
        }
        return db;
    }

    /**
     * 未找到对应的Key时返回空字符串
     */
    public static String getStringFromDBByKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect,
            true, 14339, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The language is fixed at 1. On any exception the failure is logged through two channels
        // and the database rebuild runs; list stays null, so the method falls through to returning
        // "".
        ArrayList<TextItemModel> list = null;
        try {
            list = getAllTexts(key, 1);
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_getAllTexts");
            dbExceptionHandler(); // 异常处理器，重建数据库
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("PaymentDBUtil.getAllTexts() exception:" + e.getMessage());
        }

        String returnString = "";
        // The prefix query can return neighbours of the key, so the loop keeps only an exact Key
        // match. For example, with rows "k1" and "k", the key "k" returns the value of "k". With
        // only "k1", the method returns "".
        if (list != null && list.size() > 0) {
            for (TextItemModel item : list) {
                if (key.equals(item.Key)) {
                    returnString = item.Value;
                    break;
                }
            }
        }
        return returnString;
    }

    /**
     * 根据版本的key 获取某张表的版本信息
     */
    public static String getTableVersionByKey(String versionKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{versionKey}, null, changeQuickRedirect,
            true, 14323, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("versionKey", versionKey);
        // This fallback string is returned when the database is null, when no row matches, or when
        // the query throws. The exception is printed and swallowed.
        String version = "999999999";
        try {
            DB db = getPayDB();
            if (db == null) {
                return version;
            }
            ArrayList<HashMap> list = db
                .selectListByBindsParams("getTableVersionByVersionkey", HashMap.class, params);
            if (list != null && list.size() > 0) {
                // Only the first matching row is read. Its TableVersion column is cast to String,
                // so a non-string column value would throw inside the try and leave version
                // unchanged.
                version = (String) list.get(0).get("TableVersion");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断传入的两张卡是否为同一张卡
     */
    public static boolean is2CardTheSameCard(BindCardInformationModel card1, BindCardInformationModel card2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{card1, card2}, null, changeQuickRedirect,
            true, 14340, new Class[]{BindCardInformationModel.class, BindCardInformationModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Two cards count as the same only when three checks pass. Their card numbers must match
        // ignoring case, their cardType values must be equal, and
        // CreditCardUtil.isSamesCardinfoId, called with true, must accept their sCardInfoId
        // values. A null card on either side gives false.
        if (card1 == null || card2 == null) {
            return false;
        } else if (card1.cardNumber.equalsIgnoreCase(card2.cardNumber) && (card1.cardType == card2.cardType)
            && CreditCardUtil.isSamesCardinfoId(card1.sCardInfoId, card2.sCardInfoId, true)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDBExist(String dbName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dbName}, null, changeQuickRedirect,
            true, 14341, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File file = null;
        // On SDK 16 and above the path comes from the application context's getDatabasePath. Below
        // that it is built from DBToolsUtil.DB_PATH. Only the file's existence is checked; the
        // database is not opened.
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            file = FoundationContextHolder.getApplication().getDatabasePath(dbName);
        } else {
            file = new File(DBToolsUtil.DB_PATH + File.separator + dbName);
        }
        return file != null && file.exists();
    }

    /**
     * 执行数据库的更新和删除
     *
     * @param param 传入的更新OR删除的参数
     */
    private static void operationDB(SQLiteDatabase database, int operationType, String deleteOperationID, String insertOrUpdateOperationID, HashMap<String, Object> param) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, new Integer(operationType), deleteOperationID, insertOrUpdateOperationID, param}, null, changeQuickRedirect,
            true, 14337, new Class[]{SQLiteDatabase.class, Integer.TYPE, String.class, String.class, HashMap.class}).isSupported) {
            return;
        }
        // A null database handle or a null or empty parameter map makes the call a no-op. Because
        // every deal* method fills at least three entries, their maps always pass the emptiness
        // check.
        if (database == null || param == null || param.isEmpty()) {
            return;
        }
        // getPayDB supplies only the statement runner. Each statement executes on the database
        // handle passed in, without its own transaction, so the caller's doInOneTx covers every
        // item in a batch. A SqliteException propagates out to that caller.
        DB db = getPayDB();
        if (db == null)
            return;
        // An empty statement ID skips that step. For example, operationType 1 with
        // "deleteTextData" and "insertTextData" runs two statements, while operationType 2 runs
        // only the delete.
        if (operationType == 1)// 1 表示更新或插入
        {
            if (!StringUtil.isEmpty(deleteOperationID)) {
                db.excuteBySqlAndMapNoTx(database, deleteOperationID, param);
            }
            if (!StringUtil.isEmpty(insertOrUpdateOperationID)) {
                db.excuteBySqlAndMapNoTx(database, insertOrUpdateOperationID, param);
            }
        } else if (operationType == 2) {// 2表示删除
            if (!StringUtil.isEmpty(deleteOperationID)) {
                db.excuteBySqlAndMapNoTx(database, deleteOperationID, param);
            }
        }

    }

    public static void textsExceptionHandler(Exception e, String tag) {
        if (PatchProxy.proxy(new Object[]{e, tag}, null, changeQuickRedirect,
            true, 14327, new Class[]{Exception.class, String.class}).isSupported) {
            return;
        }
        // Does the same logging and rebuild as the catch block in getStringFromDBByKey, with the
        // trace tag supplied by the caller. Each call triggers dbExceptionHandler, so frequent
        // failures cause repeated resets.
        PayLogUtil.payLogDevTrace(tag, "Exception " + e.getMessage());
        PayFileLogUtil.INSTANCE.payFileWritePaymentLog("PaymentDBUtil.getAllTexts() exception:" + e.getMessage());
        PayLogUtil.logExceptionWithDevTrace(e, tag);
        dbExceptionHandler(); // 异常处理器，重建数据库
    }

    /**
     * Writes only the version row, in a transaction of its own. The update methods use it for null
     * or empty batches. Failures are printed and traced but never rethrown.
     */
    private static void undateDBVersion(DB db, final String tableName, final int version) {
        if (PatchProxy.proxy(new Object[]{db, tableName, new Integer(version)}, null, changeQuickRedirect,
            true, 14328, new Class[]{DB.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        DB.IDoInTx doInTx = new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase database) throws SqliteException {
                if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect,
                    false, 14350, new Class[]{SQLiteDatabase.class}).isSupported) {
                    return;
                }
                // The int version is turned into its decimal string before being stored. For
                // example, 12 is stored as "12".
                updateListVersionByKeyNoTX(database, tableName, version + "");
                PayLogUtil.payLogDevTrace("o_pay_db_update_version_doInTx");
            }
        };
        try {
            db.doInOneTx(doInTx);
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.payLogDevTrace("o_pay_db_update_version_error", "exception" + e.getClass().getCanonicalName() + "msg" + e.getStackTrace().toString());
        }
    }

    /**
     * 接口返回多个表数据的更新
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void updateExtendData(final ArrayList<DataInformationModel> itemList, final int version) {
        if (PatchProxy.proxy(new Object[]{itemList, new Integer(version)}, null, changeQuickRedirect,
            true, 14329, new Class[]{ArrayList.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Without a database nothing is written, not even the version. With a database, a null or
        // empty list still records the new version through undateDBVersion.
        DB db = getPayDB();
        if (db == null) {
            return;
        }
        if (itemList == null) {
            undateDBVersion(db, KEY_EXTEND_DATA_VERSION_NAME, version);
            return;
        }
        if (itemList.size() == 0) {
            undateDBVersion(db, KEY_EXTEND_DATA_VERSION_NAME, version);
            return;
        }
        // Sorting by ascending parsed version applies older changes first. Because inserts are
        // preceded by deletes, the newest item for the same row wins. For example, versions "3",
        // "1" and "2" are applied in the order 1, 2, 3. The caller's list is sorted in place.
        Collections.sort(itemList, new ExtendDataComparator());
        DB.IDoInTx doInTx = new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase database) throws SqliteException {
                if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect,
                    false, 14351, new Class[]{SQLiteDatabase.class}).isSupported) {
                    return;
                }
                // Items that match none of the three branches are skipped silently. A text item
                // must have language 1, and a country item must have subDataType 1; the deal*
                // methods then repeat their own language checks.
                for (DataInformationModel updateModel : itemList) {
                    // 这里注意，若以后再加 case 一定要加数据库事务！
                    int dataType = updateModel.dataType;
                    if (dataType == 1 && updateModel.language == 1) { // 对中文的 TextInformation 进行处理
                        dealTextData(database, updateModel);
                    } else if (dataType == 2 && updateModel.subDataType == 1) { // 对CountryInformation 进行处理
                        dealCountryData(database, updateModel);
                    } else if (dataType == 3) { // 对idCardInformation 数据处理
                        dealIdCardData(database, updateModel);
                    }
                }

                // The version row is written last, inside the same transaction as the items. If
                // any item throws, this line is not reached.
                updateListVersionByKeyNoTX(database, KEY_EXTEND_DATA_VERSION_NAME, String.valueOf(version));
            }
        };
        //采用数据库事务
        try {
            // Failures are logged and swallowed, so callers get no sign that the batch or its
            // version was not written.
            db.doInOneTx(doInTx);
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_update_extend_data_error");
        }
    }

    /**
     * HTTP协议返回的多个表数据的更新
     *
     * @param itemList
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void updateExtendDataForHTTP(final ArrayList<DataInformation> itemList, final int version) {
        if (PatchProxy.proxy(new Object[]{itemList, new Integer(version)}, null, changeQuickRedirect,
            true, 14330, new Class[]{ArrayList.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Same flow as updateExtendData, except that it works on DataInformation items. Each
        // item's fields are passed to the argument-based deal* overloads.
        DB db = getPayDB();
        if (db == null) {
            return;
        }
        if (itemList == null) {
            undateDBVersion(db, KEY_EXTEND_DATA_VERSION_NAME, version);
            return;
        }
        if (itemList.size() == 0) {
            undateDBVersion(db, KEY_EXTEND_DATA_VERSION_NAME, version);
            return;
        }

        // Version strings are parsed with StringUtil.toInt by ExtendDataComparatorHTTP. Items with
        // equal versions keep their relative order, because Collections.sort is stable.
        Collections.sort(itemList, new ExtendDataComparatorHTTP());// 按版本号升序排序
        DB.IDoInTx doInTx = new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase database) throws SqliteException {
                if (PatchProxy.proxy(new Object[]{database}, this, changeQuickRedirect,
                    false, 14352, new Class[]{SQLiteDatabase.class}).isSupported) {
                    return;
                }
                for (DataInformation updateModel : itemList) {
                    // 这里注意，若以后再加 case 一定要加数据库事务！
                    if (updateModel.dataType == 1 && updateModel.language == 1) { // 对中文的 TextInformation 进行处理
                        // The text key comes from relationId, which matches the model-based path's
                        // use of relationID.
                        dealTextData(database, updateModel.relationId, updateModel.content, updateModel.language, updateModel.operationType);
                    } else if (updateModel.dataType == 2 && updateModel.subDataType == 1) { // 对CountryInformation 进行处理
                        dealCountryData(database, updateModel.key, updateModel.relationId, updateModel.language, updateModel.content, updateModel.operationType);
                    } else if (updateModel.dataType == 3) { // 对idCardInformation 数据处理
                        dealIdCardData(database, updateModel.key, updateModel.extend, updateModel.subContent, updateModel.language, updateModel.sort, updateModel.operationType);
                    }
                }
                // 执行接口之后增加（更新）当前接口的版本
                updateListVersionByKeyNoTX(database, KEY_EXTEND_DATA_VERSION_NAME, String.valueOf(version));
            }
        };
        // 采用数据库事务
        try {
            // As with updateExtendData, an exception is logged only, and the transaction's failure
            // does not reach the caller.
            db.doInOneTx(doInTx);
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_update_extend_data_error");
        }
    }

    /**
     * 更新版本信息（无数据库事务）
     * <p>
     * 入参说明：versionKey：版本的Key；tableVersion：要将versionKey所对应的设置为该版本；
     */
    public static void updateListVersionByKeyNoTX(SQLiteDatabase database, String versionKey, String tableVersion) throws SqliteException {
        if (PatchProxy.proxy(new Object[]{database, versionKey, tableVersion}, null, changeQuickRedirect,
            true, 14338, new Class[]{SQLiteDatabase.class, String.class, String.class}).isSupported) {
            return;
        }
        // If getPayDB returns null, no version is written and no error is raised. This happens
        // even when the database argument itself is valid.
        DB db = getPayDB();
        if (db == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // When tableVersion is null or empty, the map carries only versionKey and no TableVersion
        // entry for the updateTableVersionByKey statement.
        if (!StringUtil.emptyOrNull(tableVersion)) {
            params.put("TableVersion", tableVersion);
        }
        params.put("versionKey", versionKey);
        db.excuteBySqlAndMapNoTx(database, "updateTableVersionByKey", params);
        PayLogUtil.payLogDevTrace("o_pay_db_update_version");
    }

    /**
     * A raw Comparator: Collections.sort calls the Object overload. That overload casts to
     * DataInformationModel, so any other element type throws ClassCastException.
     */
    public static class ExtendDataComparator implements Comparator {

        public static ChangeQuickRedirect changeQuickRedirect;

        public int compare(Object o1, Object o2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect,
                false, 14354, new Class[]{Object.class, Object.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return compare((DataInformationModel) o1, (DataInformationModel) o2);
        }

        public int compare(DataInformationModel o1, DataInformationModel o2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect,
                false, 14353, new Class[]{DataInformationModel.class, DataInformationModel.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            DataInformationModel info1 = (DataInformationModel) o1;
            DataInformationModel info2 = (DataInformationModel) o2;
            // Versions are compared as parsed integers, not as strings, so "10" sorts after "9".
            // The method returns fixed 1, -1 or 0 values instead of subtracting.
            int version1 = StringUtil.toInt(info1.version);
            int version2 = StringUtil.toInt(info2.version);
            if (version1 > version2) {
                return 1;
            } else if (version1 < version2) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Private constructor, so only PaymentDBUtil can create instances, as updateExtendData
         * does.
         */
        private ExtendDataComparator() {
            super();
        }

    }

    /**
     * Gives DataInformation items the same ascending integer-version order that
     * ExtendDataComparator gives DataInformationModel items, and is used by
     * updateExtendDataForHTTP.
     */
    public static class ExtendDataComparatorHTTP implements Comparator {

        public static ChangeQuickRedirect changeQuickRedirect;

        public int compare(Object o1, Object o2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect,
                false, 14356, new Class[]{Object.class, Object.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return compare((DataInformation) o1, (DataInformation) o2);
        }

        public int compare(DataInformation o1, DataInformation o2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect,
                false, 14355, new Class[]{DataInformation.class, DataInformation.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // The versions are parsed and compared as integers; for example, "2" versus "11" gives
            // -1.
            int version1 = StringUtil.toInt(o1.version);
            int version2 = StringUtil.toInt(o2.version);
            if (version1 > version2) {
                return 1;
            } else if (version1 < version2) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Private constructor, so only PaymentDBUtil can create instances, as
         * updateExtendDataForHTTP does.
         */
        private ExtendDataComparatorHTTP() {
            super();
        }
    }
}
