/*
 * Removes aged files from several app directories on a background thread, and only in the main
 * process. checkDelUnusedCache is the entry point. It first lets readCacheTimeForTest replace the
 * two static age limits, then cleans: the webview Service Worker folder, the app cache directory,
 * FileUtil.CACHE_FOLDER, the downloader's save folder and caller-given directories. Finally it
 * runs a caller callback. The limits are static and mutable, so an override persists for later
 * runs in the same process. The single instance comes from a holder class.
 */
package ctrip.android.basebusiness.cache;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.List;

/**
 * 在主进程的后台线程中删除过期的缓存文件。
 */
public class CacheCleanManager {
	private static final String spFileName = "CleanCacheSP";
	/**
	 * Age limit in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. It applies to every
	 * location except FileUtil.CACHE_FOLDER, and the test setting "app_cache" can overwrite it.
	 */
	private static long MAX_APK_EXIST_TIME = 7 * 24 * 60 * 60 * 1000L;// 7天
	/**
	 * 3 days = 259,200,000 ms, used only for FileUtil.CACHE_FOLDER. The test setting
	 * "sdcard_cache" can overwrite it.
	 */
	private static long MAX_IMGCACHE_EXIST_TIME = 3 * 24 * 60 * 60 * 1000L;// 3天
	private static final String tag = "CacheCleanManager";

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 清理业务指定的文件夹下的过期文件
	 */
	private void customerDirClean(List<String> cleanDirPath) {
		if (PatchProxy.proxy(new Object[]{cleanDirPath}, this, changeQuickRedirect, false, 6600, new Class[]{List.class}).isSupported) {
			return;
		}
		// The try wraps the whole loop, so one path that throws stops the remaining paths; the
		// failure is only logged.
		try {
			// A null or empty list is skipped, and blank entries are skipped one by one.
			if (cleanDirPath != null && cleanDirPath.size() > 0) {
				for (String path : cleanDirPath) {
					if (!TextUtils.isEmpty(path)) {
						// Caller directories use the 7-day limit, not the 3-day one.
						FileUtil.recursionDeleteUnusedFiles(new File(path), MAX_APK_EXIST_TIME);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("CacheCleanManager", "customerDirClean exception", e);
		}
	}

	/**
	 * 执行业务自定义的缓存清理
	 */
	private void customerCacheClean(ICustomerCacheClean customerCacheClean) {
		if (PatchProxy.proxy(new Object[]{customerCacheClean}, this, changeQuickRedirect, false, 6601, new Class[]{ICustomerCacheClean.class}).isSupported) {
			return;
		}
		try {
			// A null callback is allowed. An Exception thrown by it is logged and not rethrown,
			// but an Error still propagates.
			if (customerCacheClean != null) {
				customerCacheClean.customerCacheClean();
			}
		} catch (Exception e) {
			LogUtil.e("CacheCleanManager", "customerCacheClean exception", e);
		}
	}

	@ProguardKeep
	public interface ICustomerCacheClean {
		void customerCacheClean();
	}

	/**
	 * cacheexpired
	 *
	 * @param filesExpireTimeLimit will clear the file earlier than this time limit
	 */
	private void deleteCacheexpiredFile(Context context, long filesExpireTimeLimit) {
		if (PatchProxy.proxy(new Object[]{context, new Long(filesExpireTimeLimit)}, this, changeQuickRedirect, false, 6602, new Class[]{Context.class, Long.TYPE}).isSupported) {
			return;
		}
		File file = context.getCacheDir();
		if (file != null && file.isDirectory()) {
			// Only the cache directory's direct children are passed on; each one, file or folder,
			// goes to FileUtil.recursionDeleteUnusedFiles with the same limit.
			File[] cache = file.listFiles();
			if (cache != null && cache.length > 0) {
				for (File cacheFile : cache) {
					FileUtil.recursionDeleteUnusedFiles(cacheFile, filesExpireTimeLimit);
				}
			}
		}
	}

	public static class CacheCleanManagerHolder {
		/**
		 * Created when the holder class is first initialised, which happens on the first
		 * getInstance call. Class initialisation in the JVM therefore yields a single instance.
		 */
		private static CacheCleanManager INSTANCE = new CacheCleanManager();

		public static ChangeQuickRedirect changeQuickRedirect;

		private CacheCleanManagerHolder() {}
	}

	public static CacheCleanManager getInstance() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6598, new Class[0]);
		if (proxyResult.isSupported) {
			return (CacheCleanManager) proxyResult.result;
		}
		return CacheCleanManagerHolder.INSTANCE;
	}

	/**
	 * 在主进程中启动后台清理
	 */
	public void checkDelUnusedCache(final Context context, final List<String> cleanDirPath, final ICustomerCacheClean customerCacheClean) {
		if (PatchProxy.proxy(new Object[]{context, cleanDirPath, customerCacheClean}, this, changeQuickRedirect, false, 6599, new Class[]{Context.class, List.class, ICustomerCacheClean.class}).isSupported) {
			return;
		}
		// Calls from any other process return without cleaning anything.
		if (!AppInfoUtil.isMainProcess(context)) {
			return;
		}

		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {

				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6608, new Class[0]).isSupported) {
					return;
				}
				// Must run before the deletions so that any test limits apply to every step below.
				readCacheTimeForTest();
				File cacheFileFolder = new File(FileUtil.CACHE_FOLDER);
				File downloadFileFolder = new File(FileDownloaderManager.getInstance().getSavePath());
				String htmlFile = context.getDir("webview", 0).getAbsolutePath();

				// The webview directory's "Service Worker" folder uses the 7-day limit.
				FileUtil.recursionDeleteUnusedFiles(new File(htmlFile + File.separator + "Service Worker"), MAX_APK_EXIST_TIME);

				deleteCacheexpiredFile(context, MAX_APK_EXIST_TIME);

				// This is the only folder that uses the shorter 3-day limit.
				FileUtil.recursionDeleteUnusedFiles(cacheFileFolder, MAX_IMGCACHE_EXIST_TIME);

				FileUtil.recursionDeleteUnusedFiles(downloadFileFolder, MAX_APK_EXIST_TIME);

				customerDirClean(cleanDirPath);

				customerCacheClean(customerCacheClean);
			}
		});
	}


	private void readCacheTimeForTest() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6603, new Class[0]).isSupported) {
			return;
		}
		// Enabled only outside the production environment and only when the stored "open_test"
		// value is "1" (case ignored). A missing value reads as "" and keeps the defaults.
		boolean isTestOpen = !Env.isProductEnv() && "1".equalsIgnoreCase(CTKVStorage.getInstance().getString(spFileName, "open_test", ""));
		if (isTestOpen) {
			long sdcardCacheExpireTime = 3;
			long cacheExpireTime = 3;
			try {
				sdcardCacheExpireTime = CTKVStorage.getInstance().getLong(spFileName, "sdcard_cache", sdcardCacheExpireTime);
				cacheExpireTime = CTKVStorage.getInstance().getLong(spFileName, "app_cache", cacheExpireTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stored values are in seconds. For example, sdcard_cache = 60 gives 60,000 ms for
			// FileUtil.CACHE_FOLDER. If reading fails partway, any value not yet read stays at 3,
			// which gives 3,000 ms.
			MAX_IMGCACHE_EXIST_TIME = sdcardCacheExpireTime * 1000;
			MAX_APK_EXIST_TIME = cacheExpireTime * 1000;
			LogUtil.d(tag, "open test, read expire time sdcard:" + sdcardCacheExpireTime + ";app:" + cacheExpireTime);
		}


	}

}
