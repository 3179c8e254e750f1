/*
 * Runs hotfix patches for the current app build. Patches live under hotfixV2/<buildId>/<patchName>
 * in the app's file storage, and the singleton keeps loaded ones in a TreeMap keyed by the hash of
 * their names. setup must supply a PatchSupplier first, because the default one throws. runPatch
 * saves and installs one incoming patch, or, for a name containing "_rst", marks a matching patch
 * for rollback. runAllPatches rebuilds the map from disk, deletes marked patches and installs the
 * rest, while clearObsoletePatches deletes the folders of other builds.
 */
package ctrip.android.bundle.hotfix;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.android.bundle.util.FileUtil;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * desc: 热修复流程引擎
 * 1.收到补丁，按补丁名保存并安装补丁
 * 2.补丁名带pkgId且已安装时，不重复安装
 * 3.收到补丁_rst,标记并移除已有的补丁，下次初始化时删除
 */

public class HotfixEngineV2 {
    /**
     * Joins package id and patch name as pkgId__name; getRealPatchName strips everything up to and
     * including it, and only names containing it are checked for duplicates.
     */
    public static final String PKG_ID_SPLIT = "__";
    private static final String PATCH_ROOT_FILE_NAME = "hotfixV2";
    private final String TAG = "hot_fix_v2";
    /**
     * Appended to the real patch name to form the shared-preference key of a pending rollback,
     * e.g. fix1_has_rollback.
     */
    private static final String ROLLBACK_FLAG = "_has_rollback";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used until setup is called. Its exception makes runPatch return 2 through its outer catch,
     * and makes initPatches skip each folder.
     */
    private final PatchSupplier DEFAULT_PATCH_SUPPLIER = new PatchSupplier() {
        @Override
        public IPatch get(String mPatchName, File mPatchWorkspace, InputStream patchZipFile) throws IOException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName, mPatchWorkspace, patchZipFile}, this, changeQuickRedirect, false, 9258, new Class[]{String.class, File.class, InputStream.class});
            if (proxyResult.isSupported) {
                return (IPatch) proxyResult.result;
            }
            throw new IllegalArgumentException("patchSupplier must be setup!!");
        }
    };
    private PatchSupplier patchSupplier = DEFAULT_PATCH_SUPPLIER;

    private final File patchRootDir;
    /**
     * Folder name for this build's patches; clearObsoletePatches removes sibling entries whose
     * name differs from it.
     */
    private final String mBuildId = ctrip.android.basebusiness.env.Package.getPackageBuildID();
    private final File patchBuildFile;
    /**
     * Keyed by patchName.hashCode() and ordered by that integer, so runAllPatches installs in
     * ascending hash order, not by name or by arrival.
     */
    private final TreeMap<Integer, IPatch> mPatchMap;

    //单例
    private volatile static HotfixEngineV2 engine;

    private HotfixEngineV2() {
        patchRootDir = new File(CTFileStorageManager.getInstance().getFolder(), PATCH_ROOT_FILE_NAME);
        patchBuildFile = new File(patchRootDir, mBuildId);
        LogUtil.i(TAG, "patchRootDir>" + patchRootDir);
        LogUtil.i(TAG, "patchBuildFile>" + patchBuildFile);
        mPatchMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 9259, new Class[]{Integer.class, Integer.class});
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }
                return o1.compareTo(o2);
            }
        });
    }

    public static HotfixEngineV2 getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9247, new Class[0]);
        if (proxyResult.isSupported) {
            return (HotfixEngineV2) proxyResult.result;
        }
        // Double-checked locking; engine is volatile, so another thread cannot observe a partly
        // constructed instance.
        if (engine == null) {
            synchronized (HotfixEngineV2.class) {
                if (engine == null) {
                    engine = new HotfixEngineV2();
                }
            }
        }
        return engine;
    }

    /**
     * @param patchZipFile 补丁文件流
     * @see #runPatch(String, InputStream)
     */
    public int runPatch(String mPatchName, String pkId,InputStream patchZipFile){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName,pkId, patchZipFile}, this, changeQuickRedirect, false, 9249, new Class[]{String.class,String.class, InputStream.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        LogUtil.i(TAG, "patchName:"+mPatchName+" pkgId："+pkId);
        String realName = mPatchName;
        // The package id is prefixed only when both parts are non-empty: name "fix1" with pkId
        // "abc" becomes "abc__fix1", while an empty pkId leaves "fix1" as it is.
        if(!(StringUtil.emptyOrNull(mPatchName)||StringUtil.emptyOrNull(pkId) )){
            realName=pkId+PKG_ID_SPLIT+mPatchName;
        }


        return runPatch(realName,patchZipFile);
    }

    public int runPatch(String mPatchName, InputStream patchZipFile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName, patchZipFile}, this, changeQuickRedirect, false, 9250, new Class[]{String.class, InputStream.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        LogUtil.i(TAG, "================run patch start================");
        LogUtil.i(TAG, "patchName:" + mPatchName);


        //已有该补丁
        if (isPatchNameDuplicate(mPatchName)) {
            LogUtil.i(TAG, "patchName duplicate:" + mPatchName);
            Map<String, Object> properties = new HashMap<>();
            properties.put("patchName", mPatchName);
            UBTLogUtil.logDevTrace("o_hotfix_patch_dup", properties);
            return 11;
        }
        // A reset patch also needs a non-null stream, because this check runs before the _rst
        // handling.
        if (StringUtil.emptyOrNull(mPatchName) || patchZipFile == null) {
            return 2;
        }
        //hotfixV2 文件夹
        if (!patchBuildFile.exists()) {
            patchBuildFile.mkdirs();
        }

        try {
            LogUtil.i(TAG, "patchRootFile:" + patchBuildFile.getAbsolutePath());
            //重置补丁
            int restIndex = isResetPatch(mPatchName);
            if (restIndex > 0) {
               return rollbackPatch(getRealPatchName(mPatchName.substring(0, restIndex)));
            }

            // Each patch gets its own workspace folder named by the full name, including any pkgId
            // prefix.
            File patchParentFile = new File(patchBuildFile, mPatchName);
            if (!patchParentFile.exists()) {
                patchParentFile.mkdirs();
            }
            LogUtil.i(TAG, "patchParentFile:" + patchParentFile.getAbsolutePath());

            IPatch patchInstance = patchSupplier.get(mPatchName, patchParentFile, patchZipFile);
            // patch放到patchMap监控管理起来
            mPatchMap.put(mPatchName.hashCode(), patchInstance);

            // patch文件不存在或校验失败
            if (!patchInstance.isPatchInstalled()) {
                mPatchMap.remove(mPatchName.hashCode());
                return 2;
            }

            try {
                // The code returned by install is passed through unchanged. An exception from
                // install drops the patch from the map and maps to 4 for ClassNotFoundException, 5
                // for instantiation or access errors, 6 for IOException, and 10 otherwise.
                int errorCode = patchInstance.install();
                LogUtil.i(TAG, "================run patch ends=================");
                return errorCode;
            } catch (Exception e) {
                e.printStackTrace();
                mPatchMap.remove(mPatchName.hashCode());
                if (e instanceof ClassNotFoundException) {
                    return 4;
                } else if (e instanceof InstantiationException || e instanceof IllegalAccessException) {
                    return 5;
                } else if (e instanceof IOException) {
                    return 6;
                }
                return 10;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> map = new HashMap<>();
            map.put("hotpatchFile", mPatchName);
            map.put("error", e.getMessage());
            ActionLogInfo.instance().logTrace("o_hotpatch_error", map, null);
        }
        return 2;
    }

    @NonNull
    private String getRealPatchName(String mPatchName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName}, this, changeQuickRedirect, false, 9251, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        //补丁命名 pkgId__
        int indexSplit = mPatchName.indexOf(PKG_ID_SPLIT);
        if (indexSplit > 0) {
            //指向真实补丁name
            mPatchName = mPatchName.substring(indexSplit + 2);
        }
        return mPatchName;
    }

    /**
     * 初始化已有的补丁在mPatchMap中监控管理
     */
    private void initPatches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9255, new Class[0]);
        if (proxyResult.isSupported) {
            return;
        }
        LogUtil.i(TAG, "================init patches start================");

        if (!patchBuildFile.exists()) {
            patchBuildFile.mkdirs();
        }
        try {
            // Each folder under this build's directory is one saved patch. Plain files are
            // skipped, and the supplier is called with a null stream because no new data arrives.
            File[] patchFiles = patchBuildFile.listFiles();
            if (patchFiles != null && patchFiles.length > 0) {
                IPatch patchInstance;
                for (File patchFile : patchFiles) {
                  try {

                    if (!patchFile.exists() || !patchFile.isDirectory()) {
                        continue;
                    }
                    String patchName = patchFile.getName();
                    patchInstance = patchSupplier.get(patchName, patchFile, null);
                    String rollBackKey = getRealPatchName(patchName);
                    // A rollback flag set by rollbackPatch in an earlier run makes this folder be
                    // deleted and the flag cleared instead of the patch being loaded; the key uses
                    // the name without its pkgId prefix.
                    if (SharedPreferenceUtil.getBoolean(rollBackKey + ROLLBACK_FLAG, false)) {
                        boolean un = patchInstance.uninstall();
                        LogUtil.i(TAG, "删除一个回滚的patch>" + rollBackKey + "result>" + un);

                        SharedPreferenceUtil.putBoolean(rollBackKey + ROLLBACK_FLAG, false);
                        continue;
                    }

                    mPatchMap.put(patchName.hashCode(), patchInstance);
                    LogUtil.i(TAG, "initPatch>" + patchName);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "================init patches ends=================" + "patch size>" + mPatchMap.size());

    }

    /**
     * 补丁名称是否重复
     *
     * @param patchName 补丁名称
     */
    private boolean isPatchNameDuplicate(String patchName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{patchName}, this, changeQuickRedirect, false, 9257, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Duplicates are looked up only for names containing the pkgId split and only when the map
        // holds entries; the lookup compares hash codes alone.
        boolean isWhiteListPatch = patchName != null && patchName.contains(PKG_ID_SPLIT) && mPatchMap != null && !mPatchMap.isEmpty();
        if (isWhiteListPatch) {
            return mPatchMap.containsKey(patchName.hashCode());
        }

        return false;
    }

    /**
     * @return 是否是重置补丁，如果返回值大于0就是重置补丁，小于0就不是。大于0时返回的值表示了 "_rst" 在 mPatchName中的位置，据此让原有的补丁回滚到之前的版本（如果有的话）
     */
    private int isResetPatch(String mPatchName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName}, this, changeQuickRedirect, false, 9252, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        // Returns the last "_rst" position. Both 0 (a name starting with _rst) and -1 count as not
        // a reset in runPatch.
        if (!StringUtil.emptyOrNull(mPatchName)) {
            return mPatchName.lastIndexOf("_rst");
        } else {
            return -1;
        }
    }

    private int rollbackPatch(String mPatchName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mPatchName}, this, changeQuickRedirect, false, 9253, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        LogUtil.i(TAG, "================rollback patch start================" + mPatchName);
        // Matching is case-insensitive substring containment, so the real name "fix1" matches a
        // loaded entry named "abc__fix1"; only the first match in hash order is removed.
        if (!mPatchMap.isEmpty()) {
            for (Map.Entry<Integer, IPatch> item : mPatchMap.entrySet()) {
                IPatch patch = item.getValue();
                LogUtil.i(TAG, "安装了的patch 名字：" + (patch == null ? "item null" : patch.getPatchName()));
                if (patch != null && patch.getPatchName().toLowerCase().contains(mPatchName.toLowerCase())) {
                    LogUtil.i(TAG, "mPatchMap patch name key>" + item.getKey());
                    // Removing from the map during iteration is followed at once by a return, so
                    // the iteration never resumes.
                    IPatch p = mPatchMap.remove(item.getKey());
                    if (p != null) {
                        //传入mPatchName是去掉_rst后的补丁名称
                        SharedPreferenceUtil.putBoolean(mPatchName + ROLLBACK_FLAG, true);
                        LogUtil.i(TAG, "================rollback patch end success================" + mPatchName);
                        return 0;
                    }
                }
            }
        }
        LogUtil.i(TAG, "================rollback patch end fail================" + mPatchName);
        // Returns -1 when the map is empty or when no loaded patch name contains the given name.
        return -1;
    }

    /**
     * 清除废弃的补丁
     */
    public void clearObsoletePatches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9256, new Class[0]);
        if (proxyResult.isSupported) {
            return;
        }
        LogUtil.i(TAG, "================clearObsoletePatches start================");
        // Every entry directly under hotfixV2 whose name is not the current build id is deleted,
        // such as the folder saved under a previous build.
        if (patchRootDir != null && patchRootDir.exists()) {
            File[] obsolete = patchRootDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 9261, new Class[]{File.class, String.class});
                    if (proxyResult.isSupported) {
                        return (boolean) proxyResult.result;
                    }

                    if (name == null) {
                        return false;
                    }
                    return !name.equals(mBuildId);
                }
            });
            if (obsolete != null) {
                for (File old : obsolete) {
                    LogUtil.i(TAG, "clearObsoletePatches delete>" + old);
                    FileUtil.deleteDirectory(old);
                }
            }
        }
        LogUtil.i(TAG, "================clearObsoletePatches end================");

    }

    /**
     * 初始化并执行所有补丁
     */
    public void runAllPatches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9254, new Class[0]);
        if (proxyResult.isSupported) {
            return;
        }
        LogUtil.i(TAG, "================run all patches start================");

        // The map is rebuilt from disk first, so patches marked for rollback are deleted before
        // anything is installed.
        initPatches();
        try {
            if (!mPatchMap.isEmpty()) {
                for (Map.Entry<Integer, IPatch> item : mPatchMap.entrySet()) {
                    IPatch patchInstance = item.getValue();
                    try {
                        // Only patches whose patch.zip still verifies are installed, and their
                        // return codes are ignored; a failing install is reported and the loop
                        // continues.
                        if (patchInstance != null && patchInstance.isPatchInstalled()) {
                            patchInstance.install();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, String> map = new HashMap<>();
                        map.put("error", e.getMessage());
                        ActionLogInfo.instance().logTrace("o_hotpatch_run_error", map, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> map = new HashMap<>();
            map.put("error", e.getMessage());
            ActionLogInfo.instance().logTrace("o_hotpatch_run_error", map, null);
        }
        LogUtil.i(TAG, "================run all patches ends=================");

    }

    /**
     * 补丁安装函数
     *
     * @param patchSupplier patchSupplier for patch install
     */
    public void setup(final PatchSupplier patchSupplier) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{patchSupplier}, this, changeQuickRedirect, false, 9248, new Class[]{PatchSupplier.class});
        if (proxyResult.isSupported) {
            return;
        }
        LogUtil.i(TAG, "================setup================" + patchSupplier);

        // A null argument fails right away. The supplier is replaced on each call and is used by
        // later runPatch and runAllPatches calls.
        if (patchSupplier == null) {
            throw new IllegalArgumentException("patchSupplier must not be null!");
        }
        this.patchSupplier = patchSupplier;
        // 打点：补丁开始加载
        RemotePackageEffectiveTraceManager.traceHotfixRemotePackageLoadStart();
    }

    /**
     * Builds the IPatch for a name and its workspace folder; the stream is null when initPatches
     * reloads a patch from disk and non-null when the patch arrives through runPatch.
     */
    public interface PatchSupplier {
        /**
         * create the patch instance
         */
        IPatch get(String mPatchName, File mPatchWorkspace, InputStream patchZipFile) throws IOException;
    }
}
