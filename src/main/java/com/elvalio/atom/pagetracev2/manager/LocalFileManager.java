/*
 * Keeps an in-memory list of page-trace log files waiting for upload, plus a separate list of
 * paths to skip. The single instance is built on the first getInstance call. Its constructor scans
 * the PGV2 folder under the storage root, fills localFiles with absolute paths ordered oldest
 * first, and reports the count as a custom log event. Callers then add, remove and query paths,
 * and getUploadableFiles subtracts the ignored list from the local list. Most methods first ask
 * PatchProxy and return its result when isSupported; bodies are bracketed by paired AppMethodBeat
 * i/o calls, so each return path calls o first.
 */
package com.elvalio.atom.pagetracev2.manager;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.elvalio.atom.pagetracev2.util.StorageUtil;
import com.elvalio.atom.pagetracev2.util.TraceLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.foundation.config.AppInfoConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 本地文件列表管理
 */
public class LocalFileManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built as "pv2_" followed by the app inner code, so an inner code of 99 gives "pv2_99".
     */
    static final String filePrefix; //filename prefix

    static {
        AppMethodBeat.i(53587);
        filePrefix = "pv2_" + AppInfoConfig.getAppInnerCode();
        AppMethodBeat.o(53587);
    }

    /**
     * After a reload this holds absolute paths in last-modified order, and later adds go to the
     * end. getLocalFiles returns this list itself, so callers share it.
     */
    private ArrayList<String> localFiles = new ArrayList<>(); //本地存在的待上传文件
    /**
     * Paths left out of getUploadableFiles; it may hold the same path more than once because
     * addIgnoredFile does not check.
     */
    private ArrayList<String> ignoredFiles = new ArrayList<>(); //不上传的文件

    /**
     * Runs once, from InstanceHolder's static initializer. The scan must come before the size is
     * read, or the event would always report zero.
     */
    LocalFileManager() {
        AppMethodBeat.i(53476);
        reloadLocalFiles();

        HashMap<String, Object> map = new HashMap<>();
        map.put("fileSize", localFiles.size());
        TalneLioLogV2.logCustom("o_pgv2_checkLocalFiles", new JSONObject(map));

        TraceLogger.log("PageTraceLogV2", "LocalFileManager, allLocalFileSize = " + localFiles.size());
        AppMethodBeat.o(53476);
    }

    /**
     * INSTANCE is created when this class is first initialized, which getInstance triggers, and
     * the JVM runs that initializer only once even when several threads call at the same time.
     */
    public static final class InstanceHolder {
        static final LocalFileManager INSTANCE;

        static {
            AppMethodBeat.i(53448);
            INSTANCE = new LocalFileManager();
            AppMethodBeat.o(53448);
        }
    }

    public static LocalFileManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The folder is the storage root joined with "PGV2" by the platform separator; for example, a
     * root of /data/x gives /data/x/PGV2.
     */
    private static String getLogDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1229, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(53530);
        String logDir = StorageUtil.getRootDir() + File.separator + "PGV2";
        AppMethodBeat.o(53530);
        return logDir;
    }

    /**
     * Only joins the folder and the name; it neither creates the folder nor checks that the file
     * exists.
     */
    static String getLogFilePath(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 1228,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(53522);
        String logFilePath = getLogDir() + File.separator + fileName;
        AppMethodBeat.o(53522);
        return logFilePath;
    }


    /**
     * Returns the matching files sorted oldest first, or null (never an empty array) when the
     * folder is missing or nothing matches; the folder is not created here.
     */
    private File[] listLogFiles() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1227, new Class[0],
                File[].class);
        if (result.isSupported) {
            return (File[]) result.result;
        }
        AppMethodBeat.i(53514);
        File dir = new File(getLogDir());
        //文件夹不存在: 不处理(不新建文件夹), 直接返回null
        if (!dir.exists() || !dir.isDirectory()) {
            TraceLogger.log("PageTraceLogV2", "\u672a\u53d1\u73b0\u5f85\u4e0a\u4f20\u65e5\u5fd7\u6587\u4ef6");
            AppMethodBeat.o(53514);
            return null;
        }

        // A name passes if it starts with "pv", contains an underscore and is a regular file, so
        // "pv2_1_a" is kept while a folder named "pv_x" is skipped; any exception during the check
        // rejects the name.
        File[] logList = dir.listFiles(new FilenameFilter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean accept(File dir, String name) {
                PatchProxyResult patch = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 1236,
                        new Class[]{File.class, String.class}, boolean.class);
                if (patch.isSupported) {
                    return (Boolean) patch.result;
                }
                AppMethodBeat.i(53419);
                try {
                    boolean accepted = name.startsWith("pv")
                            && name.contains("_")
                            && new File(dir, name).isFile();
                    AppMethodBeat.o(53419);
                    return accepted;
                } catch (Exception e) {
                    AppMethodBeat.o(53419);
                    return false;
                }
            }
        });
        if (logList == null || logList.length <= 0) {
            TraceLogger.log("PageTraceLogV2", "\u672a\u53d1\u73b0\u5f85\u4e0a\u4f20\u65e5\u5fd7\u6587\u4ef6");
            AppMethodBeat.o(53514);
            return null;
        }
        // Raw Comparator: the Object overload casts and hands off to the File overload, which
        // orders by lastModified ascending, so a file modified at 50 sorts before one modified at
        // 100.
        Arrays.sort(logList, new Comparator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(Object o1, Object o2) {
                PatchProxyResult patch = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 1238,
                        new Class[]{Object.class, Object.class}, int.class);
                if (patch.isSupported) {
                    return (Integer) patch.result;
                }
                AppMethodBeat.i(53441);
                int compare = compare((File) o1, (File) o2);
                AppMethodBeat.o(53441);
                return compare;
            }

            public int compare(File pFile1, File pFile2) {
                PatchProxyResult patch = PatchProxy.proxy(new Object[]{pFile1, pFile2}, this, changeQuickRedirect, false,
                        1237, new Class[]{File.class, File.class}, int.class);
                if (patch.isSupported) {
                    return (Integer) patch.result;
                }
                AppMethodBeat.i(53434);
                int compare = Long.compare(pFile1.lastModified(), pFile2.lastModified());
                AppMethodBeat.o(53434);
                return compare;
            }
        });

        AppMethodBeat.o(53514);
        return logList;
    }

    /**
     * 缓存文件中的所有待上传文件列表
     */
    private void reloadLocalFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1226, new Class[0], void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(53496);
        // Cleared first so that a reload replaces the list instead of adding to it; if
        // listLogFiles returns null the list stays empty.
        localFiles.clear();

        File[] logList = listLogFiles();
        if (logList != null && logList.length > 0) {
            ArrayList<File> logFileList = new ArrayList<>(Arrays.asList(logList));
            for (File file : logFileList) {
                localFiles.add(file.getAbsolutePath());
            }
        }
        AppMethodBeat.o(53496);
    }

    /**
     * 添加记录到列表
     */
    public boolean addLocalFile(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1234,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(53574);
        // The duplicate check is a linear contains, so adding the same path twice returns false
        // the second time and leaves one entry.
        if (!localFiles.contains(filePath)) {
            boolean added = localFiles.add(filePath);
            AppMethodBeat.o(53574);
            return added;
        }
        AppMethodBeat.o(53574);
        return false;
    }

    /**
     * 添加记录到上传忽略列表
     */
    public boolean addIgnoredFile(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1232,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(53563);
        // No duplicate check here: adding a path twice stores it twice.
        boolean added = ignoredFiles.add(filePath);
        AppMethodBeat.o(53563);
        return added;
    }

    /**
     * 删除一个本地记录及其文件
     */
    public boolean removeLocalFile(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1235,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(53578);
        // The file is deleted before the list entry is removed. The return value reflects only the
        // list removal and says nothing about whether the deletion worked.
        StorageUtil.deleteFile(filePath);
        boolean removed = localFiles.remove(filePath);
        AppMethodBeat.o(53578);
        return removed;
    }

    public boolean removeIgnoredFile(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 1233,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AppMethodBeat.i(53567);
        // ArrayList.remove(Object) drops only the first equal entry, so a path added twice needs
        // two calls before getUploadableFiles includes it again.
        boolean removed = ignoredFiles.remove(fileName);
        AppMethodBeat.o(53567);
        return removed;
    }

    /**
     * 获取所有待上传文件（包括待忽略文件）
     */
    public ArrayList<String> getLocalFiles() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1230, new Class[0],
                ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        AppMethodBeat.i(53537);
        // An empty list triggers a rescan of the folder, so files written since construction show
        // up once the list has been emptied.
        if (localFiles.size() == 0)
            reloadLocalFiles();
        // Returns the internal list itself, including ignored paths; any change the caller makes
        // changes this manager's state.
        ArrayList<String> files = localFiles;
        AppMethodBeat.o(53537);
        return files;
    }

    public ArrayList<String> getUploadableFiles() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1231, new Class[0],
                ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        AppMethodBeat.i(53557);
        // Works on a copy, so filtering leaves localFiles untouched; unlike getLocalFiles, it
        // never rescans when the list is empty.
        ArrayList<String> uploadableFiles = new ArrayList<>();
        uploadableFiles.addAll(localFiles);
        if (!ignoredFiles.isEmpty()) {
            // removeAll drops every equal entry, so local [a, b, c] with ignored [b] gives [a, c].
            uploadableFiles.removeAll(ignoredFiles); //删除上传忽略列表
        }
        AppMethodBeat.o(53557);
        return uploadableFiles;
    }

    /**
     * 获取待忽略文件列表
     */
    public ArrayList<String> getIgnoredFiles() {
        // Returns the live list, not a copy.
        return ignoredFiles;
    }

}
