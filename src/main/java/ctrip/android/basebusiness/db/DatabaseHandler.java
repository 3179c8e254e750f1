/*
 * Base class for per-database handlers. Constructing one registers each database type and file
 * name with DbManage, and subclasses override upgradeDatabase and cleanDatabaseCache, whose
 * defaults just return true. The isDbFileExist variants resolve a file name the same way the
 * package handler's copy code does: through Context.getDatabasePath on API 16 and above, or
 * DBToolsUtil.DB_PATH below it. They report whether the file is present.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.io.File;

public abstract class DatabaseHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static File fileUserinfoDb = null;
	
	private String dbFileName;
	private DbManage.DBType dbType;
	
	/**
	 * 注册DB handler
	 * @param dbtype {@link DbManage.DBType}
	 * @param dbFileName
	 */
	public DatabaseHandler(DbManage.DBType dbtype ,String dbFileName ) {
		// configDB is called once per construction with the same pair that is kept in the fields
		// and returned by the getters.
		this.dbFileName = dbFileName;
		this.dbType = dbtype;
		DbManage.configDB(dbtype, dbFileName);
	}
    
    /**
     * Checks the name stored by the single-database constructor.
     */
    public boolean isDbFileExist() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6739, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        File database;
        if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
            Context context = FoundationContextHolder.getApplication();
            database = context.getDatabasePath(dbFileName);
        } else {
            String filePath = DBToolsUtil.DB_PATH + File.separator + dbFileName;
            database = new File(filePath);
        }
        if (database == null || !database.exists()) {
            return false;
        }
        return true;
    }
    public DatabaseHandler(DbManage.DBType[] dbtype, String[] dbFileName) {
        // Registers each pair by index only when both arrays are the same length; otherwise
        // nothing is registered. The dbFileName and dbType fields stay null here, so both getters
        // return null.
        if (dbtype.length == dbFileName.length) {
            int i = 0;
            while (i < dbFileName.length) {
                DbManage.configDB(dbtype[i], dbFileName[i]);
                i++;
            }
        }
    }
    
    /**
     * Same lookup as the no-argument version, but for any given file name.
     */
    public boolean isDbFileExist(String dbFileName) {
        File database;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dbFileName}, this, changeQuickRedirect, false, 6740, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
            Context context = FoundationContextHolder.getApplication();
            database = context.getDatabasePath(dbFileName);
        } else {
            String filePath = DBToolsUtil.DB_PATH + File.separator + dbFileName;
            database = new File(filePath);
        }
        if (database == null || !database.exists()) {
            return false;
        }
        return true;
    }

    public boolean isDbFileExist(String[] dbFileName) {
        boolean flag = true;
        File database;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dbFileName}, this, changeQuickRedirect, false, 6741, new Class[]{String[].class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Stops at the first missing file and returns false. An empty array returns true.
        for (int i = 0; i < dbFileName.length; i++) {
            if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
                Context context = FoundationContextHolder.getApplication();
                database = context.getDatabasePath(dbFileName[i]);
            } else {
                String filePath = DBToolsUtil.DB_PATH + File.separator + dbFileName[i];
                database = new File(filePath);
            }
            if (database == null || !database.exists()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * The default reports success without doing any work; CommonPackageDataBaseHandler overrides
     * it.
     */
    public boolean cleanDatabaseCache(Context context) {
        return true;
    }
	
	public boolean upgradeDatabase(Context context){
		return true;
	}

	
	public String getDbFileName() {
		return dbFileName;
	}

	
	public DbManage.DBType getDbType() {
		return dbType;
	}

	/**
	 * Always returns null at this level.
	 */
	public static DB getUserInfoDB(Context context) {
		return null;
	}
}
