/*
 * Tracks the encrypted trace cache files in the "PGV2" folder under the log directory, using two
 * in-memory path lists: every known local file, and the files currently being uploaded. The
 * singleton is created lazily through its holder class; it fills localFiles from a directory scan
 * sorted oldest first and reports the count. Later adds and removes keep the list in step with
 * files written or deleted by other classes. Apart from the constructor, getInstance and
 * getUploadingFiles, each method first asks PatchProxy whether a hot patch replaces it and returns
 * the patch's result when isSupported is true.
 */
package talnelio.cache;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.config.AppInfoConfig;

import app.torremex.TraceLogger;
import app.torremex.FileUtils2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Keeps track of the cached trace files in the PGV2 directory.
 */
public class LocalFileManager {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used by TraceFileHelper.createCacheFile to name files. The scan filter only requires a "pv"
     * prefix and an underscore, so it also accepts files written under other inner codes.
     */
    final static String filePrefix = "pv2_" + AppInfoConfig.getAppInnerCode();
    /**
     * Absolute paths, oldest first right after a scan; paths added later are appended at the end,
     * so index 0 stays the oldest.
     */
    private ArrayList<String> localFiles = new ArrayList<>();
    /**
     * Duplicates are allowed here because addUploadingFile does not check for them.
     */
    private ArrayList<String> uploadingFiles = new ArrayList<>();

    /**
     * The scan runs once here; the file count is reported both as a custom log and to TraceLogger.
     */
    LocalFileManager() {
        reloadFiles();
        HashMap<String, Object> map = new HashMap<>();
        map.put("fileSize", localFiles.size());
        TalneLioLogV2.logCustom("o_pgv2_checkLocalFiles", new JSONObject(map));
        TraceLogger.logInfo("PageTraceLogV2", "LocalFileManager, allLocalFileSize = " + localFiles.size());
    }

    public static LocalFileManager getInstance() {
        return LocalFileManagerHolder.instance;
    }

    private static String getBaseDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 1184, new Class[0]);
        if (!proxyResult.isSupported) {
            return FileUtils2.getLogDirectory() + File.separator + "PGV2";
        }
        return (String) proxyResult.result;
    }

    static String getFilePath(String filename) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filename}, null, changeQuickRedirect, true, 1183, new Class[]{String.class});
        if (!proxyResult.isSupported) {
            return getBaseDir() + File.separator + filename;
        }
        return (String) proxyResult.result;
    }

    // Trace files in the base directory, oldest first; null when there are none.
    private File[] scanLocalFiles() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1182, new Class[]{});
        if (!proxyResult.isSupported) {
            File directory = new File(getBaseDir());
            // A missing folder, a failed listing or an empty folder all end in the null return
            // below.
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles(new FilenameFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean accept(File dir, String filename) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, filename}, this, changeQuickRedirect, false, 1191, new Class[]{File.class, String.class});
                        if (!proxyResult.isSupported) {
                            try {
                                // Any exception while testing a name rejects that file instead of
                                // ending the listing.
                                return filename.startsWith("pv") && filename.contains("_") && new File(dir, filename).isFile();
                            } catch (Exception e) {
                                return false;
                            }
                        }
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                });
                if (files != null && files.length > 0) {
                    Arrays.sort(files, new Comparator() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public int compareByModified(File file1, File file2) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file1, file2}, this, changeQuickRedirect, false, 1192, new Class[]{File.class, File.class});
                            if (!proxyResult.isSupported) {
                                // Ascending last-modified time puts the oldest file first, which
                                // checkFileSize relies on when it trims index 0.
                                return Long.compare(file1.lastModified(), file2.lastModified());
                            }
                            return ((Integer) proxyResult.result).intValue();
                        }

                        public int compare(Object obj, Object t1) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, t1}, this, changeQuickRedirect, false, 1193, new Class[]{Object.class, Object.class});
                            if (!proxyResult.isSupported) {
                                return compareByModified((File) obj, (File) t1);
                            }
                            return ((Integer) proxyResult.result).intValue();
                        }
                    });
                    return files;
                }
            }
            TraceLogger.logInfo("PageTraceLogV2", "未发现待上传日志文件");
            return null;
        }
        return (File[]) proxyResult.result;
    }

    private void reloadFiles() {
        if (!PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1181, new Class[]{}).isSupported) {
            // Clearing first means a scan that finds nothing leaves the list empty.
            localFiles.clear();
            File[] localFiles2 = scanLocalFiles();
            if (localFiles2 != null && localFiles2.length > 0) {
                for (File file : new ArrayList<>(Arrays.asList(localFiles2))) {
                    localFiles.add(file.getAbsolutePath());
                }
            }
        }
    }

    public boolean addLocalFile(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 1189, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean result = false;
        // Duplicate paths are refused, and false is returned for them.
        if (!localFiles.contains(fileName)) {
            result = localFiles.add(fileName);
        }
        return result;
    }

    public boolean addUploadingFile(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 1187, new Class[]{String.class});
        if (!proxyResult.isSupported) {
            // No duplicate check, and removeUploadingFile removes only the first match, so a path
            // added twice needs two removals.
            return uploadingFiles.add(fileName);
        }
        return ((Boolean) proxyResult.result).booleanValue();
    }

    public boolean removeLocalFile(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 1190, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The file is deleted from disk even when the path is not tracked; the return value only
        // tells whether the list held it.
        FileUtils2.deleteRecursively(fileName);
        return localFiles.remove(fileName);
    }

    public boolean removeUploadingFile(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 1188, new Class[]{String.class});
        if (!proxyResult.isSupported) {
            return uploadingFiles.remove(fileName);
        }
        return ((Boolean) proxyResult.result).booleanValue();
    }

    public ArrayList<String> getLocalFiles() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1185, new Class[]{});
        if (!proxyResult.isSupported) {
            // An empty list triggers a rescan, so files still on disk come back here. The live
            // field is returned, so changes made by callers affect this manager.
            if (localFiles.size() == 0) {
                reloadFiles();
            }
            return localFiles;
        }
        return (ArrayList) proxyResult.result;
    }

    public ArrayList<String> getNotUploadingFiles() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1186, new Class[0]);
        if (!proxyResult.isSupported) {
            // A fresh copy is built; removeAll drops every occurrence of each uploading path.
            ArrayList<String> notUploadingFiles = new ArrayList<>();
            notUploadingFiles.addAll(localFiles);
            if (!uploadingFiles.isEmpty()) {
                notUploadingFiles.removeAll(uploadingFiles);
            }
            return notUploadingFiles;
        }
        return (ArrayList) proxyResult.result;
    }

    public ArrayList<String> getUploadingFiles() {
        return uploadingFiles;
    }

    public static final class LocalFileManagerHolder {
        /**
         * The JVM creates this instance once, on the first getInstance call, through class
         * initialization.
         */
        static final LocalFileManager instance = new LocalFileManager();
    }
}
