/*
 * Manages one hotfix patch on disk: a workspace folder that holds patch.zip and, once resolved, an
 * unpacked "des" folder. The constructor creates the workspace and copies an incoming stream into
 * patch.zip. isPatchInstalled checks that the zip exists and opens. resolvePatchFile unpacks it,
 * picks out the class jar and reads the package name from the JSON descriptor. uninstall deletes
 * the whole workspace. Each method first offers the call to the Robust PatchProxy and returns the
 * redirected result when one is supported; install is not defined here.
 */
package ctrip.android.bundle.hotfix;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bundle.log.Logger;
import ctrip.android.bundle.log.LoggerFactory;
import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.android.bundle.util.APKUtil;
import ctrip.android.bundle.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public abstract class BasePatchImpl implements IPatch {
    private static final String TAG = "hot_fix_patch_v2";
    protected static final String PATCH_FILE_NAME = "patch.zip";
    /**
     * Robust redirect for this class; while it is null, each PatchProxy.proxy call below reports
     * unsupported and the normal method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected String mPatchName;
    protected File mPatchWorkspace;
    //patch.zip
    protected File mPatchZipFile;
    //.jar
    protected File mJarFile;

    private final static Logger log = LoggerFactory.getLogcatLogger(TAG);
    private static final String ROBUST_PATCH_CACHE_DIR = "patch_cache";

    private static final String SUFFIX_JAR = ".jar";
    private static final String SUFFIX_JSON = ".json";
    /**
     * Number of top-level .jar plus .json entries that resolvePatchFile must find; any other count
     * makes it return null.
     */
    private static final int REQUIRED_FILE_COUNT = 2;

    /**
     * 获取补丁的类名
     */
    protected String mPatchInfoName;

    /**
     * Creates the workspace if it is missing and copies the stream to patch.zip only when a stream
     * is given. With null, as when patches are reloaded from disk, the object refers to the
     * patch.zip left by an earlier run.
     */
    public BasePatchImpl(String patchName, File patchWorkspace, InputStream patchZipFile) throws IOException {
        this.mPatchName = patchName;
        this.mPatchWorkspace = patchWorkspace;
        if (!mPatchWorkspace.exists()) {
            mPatchWorkspace.mkdirs();
        }
        mPatchZipFile = new File(mPatchWorkspace, PATCH_FILE_NAME);
        if (patchZipFile != null) {
            APKUtil.copyInputStreamToFile(patchZipFile, mPatchZipFile);
        }
    }

    /**
     * 返回补丁缓存目录
     */
    private File getPatchCacheDirPath(Context context, String patchBuild) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, patchBuild}, this, changeQuickRedirect, false, 9242, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // Android's getDir prefixes the folder name with "app_" and creates it in private app
        // storage, so build "123" gives app_patch_cache123; the exists check only covers a
        // directory that is still missing.
        File patchCacheDir = context.getDir(ROBUST_PATCH_CACHE_DIR + patchBuild, Context.MODE_PRIVATE);
        if (!patchCacheDir.exists()) {
            patchCacheDir.mkdir();
        }
        return patchCacheDir;
    }

    private boolean verifyZipFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 9245, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        ZipFile zipFile;
        // Opening a ZipFile reads the archive's central directory, so a truncated or non-zip file
        // fails here; entry contents are not checked.
        try {
            zipFile = new ZipFile(file);
        } catch (ZipException e) {
            Map<String, String> payload = new HashMap<>();
            payload.put("file", file.getAbsolutePath());
            payload.put("msg", "File " + file.getAbsolutePath() + " is not a valid zip file.");
            payload.put("error", e.getMessage());
            ActionLogInfo.instance().logTrace("o_verifyPactch_error", payload, null);
            log.log("File " + file.getAbsolutePath() + " is not a valid zip file.", Logger.LogLevel.ERROR, e);
            return false;
        } catch (IOException e) {
            Map<String, String> payload = new HashMap<>();
            payload.put("file", file.getAbsolutePath());
            payload.put("msg", "Got an IOException trying to open zip file: " + file.getAbsolutePath());
            payload.put("error", e.getMessage());
            ActionLogInfo.instance().logTrace("o_verifyPactch_error", payload, null);
            log.log("Got an IOException trying to open zip file: " + file.getAbsolutePath(), Logger.LogLevel.ERROR, e);
            return false;
        }
        // The file is opened only as a check, and a failure to close it also counts as invalid.
        try {
            zipFile.close();
            return true;
        } catch (IOException e) {
            Map<String, String> payload = new HashMap<>();
            payload.put("file", file.getAbsolutePath());
            payload.put("msg", "Failed to close zip file: " + file.getAbsolutePath());
            payload.put("error", e.getMessage());
            ActionLogInfo.instance().logTrace("o_verifyPactch_error", payload, null);
            log.log("Failed to close zip file: " + file.getAbsolutePath(), Logger.LogLevel.ERROR, e);
            return false;
        }
    }

    @Override
    public String getPatchName() {
        return mPatchName;
    }

    @Override
    public boolean isPatchInstalled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9244, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Installed means patch.zip is present and opens as a zip; the jar and JSON inside are not
        // inspected until resolvePatchFile runs.
        return mPatchZipFile.exists() ? verifyZipFile(mPatchZipFile) : false;
    }

    /**
     * 解压并校验文件
     *
     * @return 补丁文件路径
     */
    public String resolvePatchFile() throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9243, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        LogUtil.i(TAG, "==========resolve patch file start==========");
        // Any earlier unpacked copy is deleted first, so stale files from a previous resolve
        // cannot be counted.
        File cacheDir = new File(mPatchWorkspace, "des");
        if (cacheDir.exists()) {
            FileUtil.deleteDirectory(cacheDir);
        }
        cacheDir.mkdirs();
        LogUtil.i(TAG, "desDir:" + cacheDir.getAbsolutePath());
        FileUtil.Unzip(mPatchZipFile, cacheDir, true);
        File[] files = cacheDir.listFiles();
        // Only top-level entries of the unpacked folder are scanned; each .jar or .json name adds
        // one to the count, and the last jar seen becomes mJarFile.
        if (files != null && files.length >= 1) {
            int curFileCount = 0;
            for (File unzipFile : files) {
                LogUtil.i(TAG, "file:" + unzipFile.getAbsolutePath());
                if (unzipFile.getName().endsWith(SUFFIX_JAR)) {
                    ++curFileCount;
                    mJarFile = unzipFile;
                } else if (unzipFile.getName().endsWith(SUFFIX_JSON)) {
                    ++curFileCount;
                    // Lines are trimmed and joined with no separator, so line breaks and edge
                    // whitespace are dropped before JsonUtils parses the text.
                    BufferedReader br = new BufferedReader(new FileReader(unzipFile));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line.trim());
                    }
                    Map jsonMap = JsonUtils.toSimpleMap(stringBuilder.toString());
                    // The class name is the JSON packageName plus a fixed suffix, e.g.
                    // "com.example.patch" gives "com.example.patch.PatchesInfoImpl".
                    mPatchInfoName = (String) jsonMap.get("packageName") + ".PatchesInfoImpl";
                    LogUtil.i(TAG, "mPatchInfoName:" + mPatchInfoName);

                }
            }
            // Example: one jar and one json give a count of 2 and pass; a jar alone gives 1 and
            // returns null.
            if (curFileCount != REQUIRED_FILE_COUNT) {
                LogUtil.i(TAG, "invalid zip file, required files not achieved");
                return null;
            }
        } else {
            LogUtil.e(TAG, "invalid patch zip file, no contents!");
            return null;
        }

        LogUtil.i(TAG, "==========resolve patch file ends==========");

        // Reached only when the count is exactly 2; the path points at the unpacked jar inside
        // des.
        return mJarFile.getAbsolutePath();
    }

    @Override
    public boolean uninstall() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9246, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Deletes the whole workspace, including patch.zip and des; success is judged by the
        // directory no longer existing.
        FileUtil.deleteDirectory(mPatchWorkspace);
        return !mPatchWorkspace.exists();
    }

}
