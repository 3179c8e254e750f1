/*
 * Keeps the on-device payment database file in step with a copy bundled in the app as a raw
 * resource. upgradeDatabase checks a version string saved in key-value storage and whether the
 * database file exists with content. If either check fails, initDB copies the resource to a temp
 * file and renames it over the old file, falling back to a direct copy. It then records the
 * version, and initPayDB makes sure DbManage has a payment DB instance. Every method except the
 * constructor first gives PatchProxy the chance to supply its result and returns that when it is
 * supported.
 */
package ctrip.android.pay.business.db;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.db.DBToolsUtil;
import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PaymentDatabaseHandler extends DatabaseHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * db最新版本号 如果有更新现有数据库 需要修改版本号
     */
    private static final String DB_VERSION = "851.000";

    private static final String KEY_DB_VERSION = "key_ctrip_payment_DB_VERSION";
    /**
     * Shared guard so that a second upgradeDatabase or initDB call made while an init is running
     * returns without copying; initDB's finally block clears it whatever the outcome.
     */
    private static boolean isInitingDB = false;

    /**
     * 初始化db文件
     */
    private void initDB() {
        // When the PatchProxy result is supported, the patched code has already run and the body
        // is skipped; the same check opens the other methods.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14364, new Class[0]).isSupported) {
            return;
        }

        if (isInitingDB) {
            return;
        }
        isInitingDB = true;
        boolean isSuccess = true;

        try {
            File parent = null;
            // From API 16 the parent is the app's database directory and below that it is
            // DBToolsUtil.DB_PATH, the same choice getDBFile makes, so the files created later
            // land in this directory.
            if (DeviceUtil.getSDKVersionInt() >= 16) {
                parent = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db").getParentFile();
            } else {
                parent = new File(DBToolsUtil.DB_PATH);
            }
            // mkdir creates only the last level, so the directory above this one must already
            // exist.
            if (parent != null && !parent.exists()) {
                parent.mkdir();
            }

            isSuccess = writeDB();
            PayLogUtil.payLogDevTrace("o_pay_db_write_first", "result " + isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_initDB");
        } finally {
            // Fallback path: remove the target file and, only if it is really gone, copy the
            // resource straight into it. If the delete fails the version is not saved, so the next
            // upgradeDatabase call tries again.
            if (!isSuccess) {
                File oldFile = deleteOldFile();
                if (!oldFile.exists()) {
                    closeDB();
                    isSuccess = copyDB();

                    if (isSuccess) {
                        saveDBVersion();
                        PayLogUtil.payLogDevTrace("o_pay_db_write_second", "result true");
                    }
                }
            } else {
                // Saving the version is what makes isUpgradeDB return false next time, as long as
                // the file stays present and non-empty.
                saveDBVersion();
            }
            isInitingDB = false;
            PayLogUtil.payLogDevTrace("o_pay_db_write", "result " + isSuccess);
        }
    }

    /**
     * 删除旧db
     */
    private File deleteOldFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14369, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }

        // The File handle is returned whether or not it existed or the delete worked; callers call
        // exists() on it to learn the outcome.
        File dbFile = getDBFile();
        if (dbFile != null && dbFile.exists()) {
            dbFile.delete();
        }
        return dbFile;
    }

    /**
     * 把db文件内容写入到临时文件中，再替换旧db文件
     */
    private boolean writeDB() throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14365, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Copying under a temp name first leaves the existing database in place until a non-empty
        // copy is ready.
        File dbFile = copyDB("ctrip_payment.db.temp");
        if (dbFile == null) {
            return false;
        }
        long dbSize = dbFile.length();
        // A missing or empty temp file means the copy failed, since copyDB(String) swallows its
        // exceptions and still returns the File.
        if (dbFile.exists() && dbSize > 0) {
            PayLogUtil.payLogDevTrace("o_pay_db_wirte_size", "size " + dbSize);
            // The connection is closed before the old file is deleted and the temp file takes its
            // name, so the file being replaced is not held by an open DB.
            closeDB();
            File oldFile = deleteOldFile();
            // A failed rename returns false and leaves the temp file behind; initDB then takes its
            // direct-copy fallback.
            if (dbFile.renameTo(oldFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭连接
     */
    private void closeDB() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14366, new Class[0]).isSupported) {
            return;
        }
        try {
            // Exceptions here are logged and swallowed, so a failed close never stops the copy
            // steps that follow.
            DB db = DbManage.getInstance(CtripPayInit.INSTANCE.getApplication(), DbManage.DBType.DB_Payment);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_close");
        }
    }

    /**
     * 复制数据库文件到特定文件里
     *
     * @param path 复制路径
     * @return 当前生成的数据库文件
     */
    private File copyDB(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 14367, new Class[]{String.class});
        if (result.isSupported) {
            return (File) result.result;
        }

        InputStream is = null;
        OutputStream os = null;
        File dbFile = null;
        try {
            // path is a file name resolved inside the database directory, not a full path.
            dbFile = getDBFile(path);
            os = new FileOutputStream(dbFile);
            is = CtripPayInit.INSTANCE.getApplication().getResources().openRawResource(R.raw.ctrip_payment);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Streams the resource in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_copyDB1");
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dbFile;
    }

    /**
     * 复制数据库文件
     */
    private boolean copyDB() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14368, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        FileOutputStream os = null;
        InputStream is = null;
        boolean isSuccess = false;
        try {
            File dbFile = getDBFile();
            os = new FileOutputStream(dbFile);
            is = CtripPayInit.INSTANCE.getApplication().getResources().openRawResource(R.raw.ctrip_payment);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.flush();

            // Success needs at least one byte in the file; an empty resource or a failed write
            // leaves isSuccess false.
            long dbSize = dbFile.length();
            if (dbSize > 0) {
                PayLogUtil.payLogDevTrace("o_pay_db_copyDB2_size", "size " + dbSize);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_db_copyDB2");
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 初始化支付DB实例
     */
    private void initPayDB() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14359, new Class[0]).isSupported) {
            return;
        }

        DbManage.DBType dbType = DbManage.DBType.DB_Payment;
        // If DbManage has no instance yet, the type is configured with the payment file name and
        // creation is tried once more; a second null is only logged.
        DB db = DbManage.newInstance(dbType);
        if (db == null) {
            DbManage.configDB(dbType, "ctrip_payment.db");
            db = DbManage.newInstance(dbType);
        }

        if (db == null) {
            PayLogUtil.payLogDevTrace("o_pay_initPayDB_null", "pay DB is null ");
        }
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 14360, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return super.cleanDatabaseCache(context);
    }

    @Override
    public boolean upgradeDatabase(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 14358, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        PayLogUtil.payLogDevTrace("o_pay_db_upgradeDatabase");
        // 判断是否需要更新
        if (!isInitingDB && isUpgradeDB()) {
            // 初始化db
            initDB();
            // 初始化DB实例
            initPayDB();
        }
        // Always reports true, even when the copy failed; failures show only in the dev traces.
        return true;
    }

    /**
     * 判断是否需要更新
     */
    private boolean isUpgradeDB() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14361, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The empty default means no version was ever saved or clearDBVersinFromSP wiped it; ""
        // against "851.000" is unequal, so an upgrade is forced.
        String localDBVersion = PayKVStorageUtil.INSTANCE.getString("ctrip_payment_setting", KEY_DB_VERSION, "");
        PayLogUtil.payLogDevTrace("o_pay_db_update", "newVersion " + DB_VERSION + " localDBVersion " + localDBVersion);
        if (!DB_VERSION.equals(localDBVersion) || !isDBExist()) {
            return true;
        }
        return false;
    }

    /**
     * 清除数据库版本
     */
    public void clearDBVersinFromSP() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14362, new Class[0]).isSupported) {
            return;
        }

        // Clears the whole ctrip_payment_setting store, not just KEY_DB_VERSION, so the next
        // upgradeDatabase call recopies the database.
        PayKVStorageUtil.INSTANCE.clear("ctrip_payment_setting");
    }

    /**
     * 保存数据库版本
     */
    private void saveDBVersion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14363, new Class[0]).isSupported) {
            return;
        }

        PayKVStorageUtil.INSTANCE.setString("ctrip_payment_setting", KEY_DB_VERSION, DB_VERSION);
    }

    public static class PaymentDatabaseHandlerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Built when the holder class is first initialized, which happens on the first unpatched
         * getInstance call; the JVM's class initialization then yields a single lazily created
         * instance.
         */
        private static final PaymentDatabaseHandler instance = new PaymentDatabaseHandler();

        private PaymentDatabaseHandlerHolder() {
        }
    }

    public static PaymentDatabaseHandler getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14357, new Class[0]);
        if (result.isSupported) {
            return (PaymentDatabaseHandler) result.result;
        }

        return PaymentDatabaseHandlerHolder.instance;
    }

    private PaymentDatabaseHandler() {
        super(DbManage.DBType.DB_Payment, "ctrip_payment.db");
    }

    private File getDBFile(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 14371, new Class[]{String.class});
        if (result.isSupported) {
            return (File) result.result;
        }

        // Must pick the same directory as initDB so that the temp file and the target sit together
        // and renameTo stays within one directory.
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            return FoundationContextHolder.getApplication().getDatabasePath(fileName);
        } else {
            return new File(DBToolsUtil.DB_PATH + File.separator + fileName);
        }
    }

    private File getDBFile() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14370, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }

        return getDBFile("ctrip_payment.db");
    }

    private boolean isDBExist() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14372, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        try {
            File dbFile = getDBFile();
            // A zero-length file counts as missing, so an interrupted copy that left an empty file
            // triggers another upgrade.
            if (dbFile != null && dbFile.exists() && dbFile.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
