/*
 * Keeps a prebuilt SQLite database, shipped as a raw resource, copied into the app's database
 * directory once for each pair of app inner version and package build ID. upgradeDatabase checks a
 * boolean in CTKVStorage keyed by those two values. When that key is unset, the raw bytes are
 * written over ctrip_package.db and the key is stored as false, so later launches skip the copy.
 * Otherwise it records the file's state and registers a DbManage exception handler that, on an
 * SQLiteException for this database, clears the key and copies the file again. Markers for each
 * step are appended to the static testSteps buffer.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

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

/**
 * Each method first asks PatchProxy whether a redirect is supported for it; if so, it returns the
 * redirect's result and skips the body.
 */
public class CommonPackageDataBaseHandler extends DatabaseHandler{
	
	/**
	 * This name is used both as the target file for the copied resource and to match dbName in the
	 * exception handler, compared without regard to case.
	 */
	public static final String KCommonPcakageDBName=  "ctrip_package.db" ;
	public static final String GET_COMMON_DB_HANDLER = "common/package/db/getDatabaseHandler";
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/** 需要 进行 数据库copy的标志 */
	private final String KCommonPcakageDBCopy = "CommonPcakageDBCopy";
	/**
	 * Storage domain that holds the copy flag. saveStatus wipes every key in it, so only the
	 * current version's flag remains.
	 */
	private static final String KCommonPcakageDBCopyDomain = "CommonPcakageDB";
	/**
	 * Shared by all instances and never cleared here. Markers such as -1 to -7, -31 to -36,
	 * -s:<size> and -f:<bool> show which path ran.
	 */
	public static StringBuilder testSteps = new StringBuilder();
	
	public CommonPackageDataBaseHandler(DbManage.DBType type,
			String dbFileName) {
		super(type, dbFileName);
	}

    /**
     * Removes a partial copy left by a failed write. If the file is missing, nothing happens.
     */
    private void deleteCommonPcakageDB() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6729, new Class[0]).isSupported) {
            return;
        }
        File database;
        // From API 16 the framework database path is used. Below it, DBToolsUtil.DB_PATH is used,
        // which Context.getDir names with an app_ prefix, so the two branches can resolve to
        // different directories.
        if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
            Context context = FoundationContextHolder.getApplication();
            database = context.getDatabasePath(KCommonPcakageDBName);
        } else {
            String filePath = DBToolsUtil.DB_PATH + "/" + KCommonPcakageDBName;
            database = new File(filePath);
        }
        if (database != null && database.exists()) {
            database.delete();
        }
    }

    /**
     * Returns true only when both the copy and the status save finish. On IOException the file is
     * deleted and the flag stays unset, so the next upgradeDatabase call copies again.
     */
    private boolean initCommonPcakageDB() {
        boolean ret = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6728, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            testSteps.append("-3");
            writeCommonPcakageDB();
            testSteps.append("-4");
            saveStatus();
            testSteps.append("-5");
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            testSteps.append("-6:" + e.getMessage());
            deleteCommonPcakageDB();
            testSteps.append("-7");
        }
        return ret;
    }

    private boolean isNeedDBCopy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6731, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Key example: inner version 850 and build ID 123 give CommonPcakageDBCopy_850_123. A
        // missing key reads as true, so a fresh install or any change of version or build triggers
        // a copy.
        String value = KCommonPcakageDBCopy + "_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID();
        CTKVStorage cTKVStorage = CTKVStorage.getInstance();
        String str = KCommonPcakageDBCopyDomain;
        return cTKVStorage.getBoolean(str, value, true);
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6727, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return super.cleanDatabaseCache(context);
    }

    private void saveStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6732, new Class[0]).isSupported) {
            return;
        }
        String value = KCommonPcakageDBCopy + "_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID();
        // Clearing the whole domain first drops flags from earlier versions before the current one
        // is written as false.
        CTKVStorage.getInstance().removeAllKeysByDomain(KCommonPcakageDBCopyDomain);
        CTKVStorage.getInstance().setBoolean(KCommonPcakageDBCopyDomain, value, false);
    }

    private void deleteStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6733, new Class[0]).isSupported) {
            return;
        }
        // Removes only the current version's flag, which makes isNeedDBCopy return true again.
        CTKVStorage.getInstance().remove(KCommonPcakageDBCopyDomain, KCommonPcakageDBCopy + "_" + AppInfoConfig.getAppInnerVersionCode() + "_" + Package.getPackageBuildID());
    }

    /**
     * copy Common 数据库文件到data 文件來中。
     *
     * @throws IOException
     */
    private void writeCommonPcakageDB() throws IOException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6730, new Class[0]).isSupported) {
            return;
        }
        File fileUserinfoDb;
        if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
            testSteps.append("-31");
            Context context = FoundationContextHolder.getApplication();
            fileUserinfoDb = context.getDatabasePath(KCommonPcakageDBName);
            testSteps.append("-32:" + fileUserinfoDb);
        } else {
            String filePath = DBToolsUtil.DB_PATH + "/" + KCommonPcakageDBName;
            fileUserinfoDb = new File(filePath);
        }
        // An existing file is deleted first. If the delete fails, the next check still sees the
        // file and the copy is skipped without an error.
        if (fileUserinfoDb != null && fileUserinfoDb.exists()) {
            boolean delete = fileUserinfoDb.delete();
            testSteps.append("-33:" + delete);
        }
        if (fileUserinfoDb != null && !fileUserinfoDb.exists()) {
            testSteps.append("-34");
            // Closes DbManage's connection for this type before the file is replaced, so an open
            // handle does not keep using the old file.
            DbManage.closeDB(DbManage.DBType.DB_Common_Package);
            testSteps.append("-35");
            Context context = FoundationContextHolder.getApplication();
            InputStream inStream = context.getResources().openRawResource(R.raw.ctrip_package);
            BufferedInputStream bis = new BufferedInputStream(inStream);
            // The buffer is sized from available() and filled by a single read call, then written
            // out in one write.
            byte[] buffer = new byte[bis.available()];
            bis.read(buffer);
            FileOutputStream fos = new FileOutputStream(fileUserinfoDb);
            fos.write(buffer);
            fos.close();
            testSteps.append("-36");
        }
    }

    @Override
    public boolean upgradeDatabase(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6726, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The copy path returns here, so the exception handler below is registered only on
        // launches where no copy was needed.
        if (isNeedDBCopy()) {
            testSteps.append("-1");
            return initCommonPcakageDB();
        }
        testSteps.append("-2");
        // Diagnostics only: this records whether the file is missing or how many bytes are
        // readable. Any exception is printed and ignored.
        try {
            Context ctx = FoundationContextHolder.getContext();
            File fileUserinfoDb = ctx.getDatabasePath(KCommonPcakageDBName);
            if (fileUserinfoDb == null || !fileUserinfoDb.exists()) {
                StringBuilder append = testSteps.append("-f:");
                append.append(fileUserinfoDb == null);
            } else {
                testSteps.append("-s:" + new FileInputStream(fileUserinfoDb).available());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is set globally on DbManage. It ignores other database names and exceptions
        // that are not SQLiteException. For this database it clears the flag, re-runs the copy,
        // and logs a dev trace carrying the exception message.
        DbManage.setDbExceptionHandler(new DbManage.DBExceptionHandler() {
            @Override
            public void onException(Exception e, String dbName) {
                if (PatchProxy.proxy(new Object[]{e, dbName}, this, changeQuickRedirect, false, 6736, new Class[]{Exception.class, String.class}).isSupported) {
                    return;
                }
                try {
                    if (!StringUtil.equalsIgnoreCase(dbName, CommonPackageDataBaseHandler.KCommonPcakageDBName)) {
                        return;
                    }
                    if (e != null && (e instanceof SQLiteException)) {
                        CommonPackageDataBaseHandler.this.deleteStatus();
                        CommonPackageDataBaseHandler.this.initCommonPcakageDB();
                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("exception", e.getMessage());
                        extraMap.put("name", "package");
                        UBTLogUtil.logDevTrace("o_delete_common_db_flag", extraMap);
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return true;
    }
}
