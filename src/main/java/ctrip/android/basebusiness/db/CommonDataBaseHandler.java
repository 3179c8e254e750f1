/*
 * Installs the common database, ctrip_common.db, by copying a bundled raw resource over the
 * database file. The copy runs once per app version and build, tracked by a boolean flag in
 * CTKVStorage. upgradeDatabase checks that flag: when a copy is due it runs initCommonDB.
 * Otherwise it installs a DbManage exception handler that clears the flag and recopies after an
 * SQLiteException on this database. Steps append short markers to the shared static testSteps
 * buffer as a diagnostic trail.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.env.Package;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CommonDataBaseHandler extends DatabaseHandler {

    public static final String KCommonDBName = "ctrip_common.db";

    public final static String GET_COMMON_DB_HANDLER = "common/db/getDatabaseHandler";

    public CommonDataBaseHandler(DbManage.DBType type, String dbName) {
        super(type, dbName);
    }

    @Override
    public boolean upgradeDatabase(Context context) {
        // The markers "-1" and "-2" record which branch ran.
        if (isNeedDBCopy()) {
            testSteps.append("-1");
            return initCommonDB();
        } else {
            testSteps.append("-2");
            try {
                File dbFile = FoundationContextHolder.getContext().getDatabasePath(KCommonDBName);
                if (dbFile != null && dbFile.exists()) {
                    // available() on a fresh FileInputStream gives the file's byte count. It is
                    // recorded as "-s:<bytes>"; a missing file records "-f:" with whether the path
                    // was null.
                    int length = new FileInputStream(dbFile).available();
                    testSteps.append("-s:" + length);
                } else {
                    testSteps.append("-f:" + (dbFile == null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler ignores other database names and exceptions that are not
            // SQLiteException. The flag is removed before recopying. If the recopy fails, the flag
            // stays absent, and since getBoolean defaults to true, the next upgradeDatabase copies
            // again.
            DbManage.setDbExceptionHandler(new DbManage.DBExceptionHandler() {
                @Override
                public void onException(Exception exception,
                                        String dbName) {
                    try {
                        if (!StringUtil.equalsIgnoreCase(dbName, KCommonDBName)) {
                            return;
                        }
                        if (exception != null && exception instanceof SQLiteException) {
                            deleteStatus();
                            initCommonDB();

                            //埋点监控测试
                            Map<String, Object> diagnoseInfo = new HashMap<>();
                            diagnoseInfo.put("exception", exception.getMessage());
                            UBTLogUtil.logDevTrace("o_delete_common_db_flag", diagnoseInfo);

                            exception.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            return true;
        }
    }

    /**
     * The flag is saved only after the write succeeds. A failed write deletes the partly written
     * file and returns false, so no broken database is left in place.
     */
    private boolean initCommonDB() {
        boolean result;
        try {
            testSteps.append("-3");
            writeCommonDB();
            testSteps.append("-4");
            saveStatus();
            testSteps.append("-5");
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            testSteps.append("-6:" + e.getMessage());
            //如果写文件错误，把文件删除掉，不能给错误的数据库
            deleteCommonDB();
            testSteps.append("-7");
            result = false;
        }
        return result;
    }

    /**
     * On SDK 16 and above the path comes from the application's getDatabasePath; older versions
     * build it from DBToolsUtil.DB_PATH.
     */
    private void deleteCommonDB() {
        File file = null;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            file = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        } else {
            file = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void writeCommonDB() throws IOException {
        File file = null;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            testSteps.append("-31");
            file = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
            testSteps.append("-32:" + file);
        } else {
            file = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
        }
        // Any existing file is removed first. If the path is null, or the file still exists
        // because deletion failed, the method returns without copying.
        if (file != null && file.exists()) {
            boolean delete = file.delete();
            testSteps.append("-33:" + delete);
        }
        if (file == null || file.exists()) {
            return;
        }
        testSteps.append("-34");
        // The DB_Common connection is closed before its file is overwritten.
        DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common).close();
        testSteps.append("-35");
        InputStream commonDBStream = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_common);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(commonDBStream);
        // The resource is read into one buffer sized by available() with a single read call, then
        // written out in one write.
        byte[] buffer = new byte[bufferedInputStream.available()];
        bufferedInputStream.read(buffer);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(buffer);
        fileOutputStream.close();
        testSteps.append("-36");
    }

    /**
     * The key combines the inner version code and package build ID, e.g.
     * "CommonDBCopy_<version>_<build>". The whole "CommonDB" domain is cleared first so flags from
     * older builds do not pile up. Storing false means no copy is needed.
     */
    private void saveStatus() {
        String key = "CommonDBCopy_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID();
        CTKVStorage.getInstance().removeAllKeysByDomain("CommonDB");
        CTKVStorage.getInstance().setBoolean("CommonDB", key, false);
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        return super.cleanDatabaseCache(context);
    }

    /**
     * getBoolean defaults to true, so a new version or build, or a removed flag, triggers a copy.
     */
    private boolean isNeedDBCopy() {
        String key = "CommonDBCopy_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID();
        return CTKVStorage.getInstance().getBoolean("CommonDB", key, true);
    }

    /**
     * A static buffer shared by all instances; it grows across calls and nothing here resets it.
     */
    public static StringBuilder testSteps = new StringBuilder();

    /**
     * Removes only the current version's key, which makes isNeedDBCopy return true again.
     */
    private void deleteStatus() {
        String key = "CommonDBCopy_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID();
        CTKVStorage.getInstance().remove("CommonDB", key);
    }
}
