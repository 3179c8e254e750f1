/*
 * File helpers for deleting trees, locating a log folder, splitting paths, and reading or writing
 * whole text files. writeFile uses ensureParentDir, which relies on getParentPath, to create
 * missing folders before it replaces the target file. Failures are mostly reported through false
 * or null return values and TraceLogger calls. Every method first defers to a Robust patch when
 * one handles the call.
 */
package app.torremex;

import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.business.TalneLioConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件工具类
 */
public final class FileUtils2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @param filePath 文件路径
     * @return true表示成功删除，false表示删除失败
     */
    public static boolean deleteRecursively(String filePath) {
        // Returns true when nothing is left at the path, and an empty path or missing file counts
        // as success. A directory is emptied first: files are deleted and subfolders recursed into
        // without checking their results. The final delete of the folder then fails, and false is
        // returned, if any child survived.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 1243,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (TextUtils.isEmpty(filePath)) {
            return true;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                return true;
            } else if (file.isFile()) {
                return file.delete();
            } else if (!file.isDirectory()) {
                return false;
            } else {
                File[] listFiles = file.listFiles();
                // listFiles returns null on an I/O error. The loop is then skipped, and the folder
                // delete alone decides the result.
                if (listFiles != null && listFiles.length > 0) {
                    int length = listFiles.length;

                    for (int i = 0; i < length; ++i) {
                        File child = listFiles[i];
                        if (child.isFile()) {
                            child.delete();
                        } else if (child.isDirectory()) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                }

                return file.delete();
            }
        }
    }

    /**
     * 文件日志路径
     *
     * @return
     */
    public static String getLogDirectory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1234, new Class[0]);
        File fileDir = null;
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable, and the app's
            // internal files directory is used instead.
            fileDir = TalneLioConfig.getContext().getExternalFilesDir((String) null);
            return (fileDir == null ? TalneLioConfig.getContext().getFilesDir() : fileDir).getAbsolutePath();
        }
    }

    /**
     * /sdcard/dir/file.apk -> file.apk
     *
     * @param path 文件路径
     */
    public static String getFileName(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1237,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(path)) {
            return path;
        } else {
            // Splits on the last separator, so "/sdcard/dir/file.apk" gives "file.apk". A name
            // with no separator comes back whole, and a path ending in a separator yields "".
            int index = path.lastIndexOf(File.separator);
            return index != -1 ? path.substring(index + 1) : path;
        }
    }

    /**
     * 文件夹路径，/sdcard/dir/file.apk -> /sdcard/dir
     *
     * @param path 文件路径
     */
    public static String getParentPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1238,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(path)) {
            return path;
        } else {
            // No separator gives "". A root-level path such as "/file.apk" also gives "", because
            // the separator sits at index 0.
            int index = path.lastIndexOf(File.separator);
            return index == -1 ? "" : path.substring(0, index);
        }
    }

    /**
     * 确保父文件夹存在，如果父文件夹不存在，尝试创建父文件夹
     *
     * @param path 文件路径
     */
    public static boolean ensureParentDir(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1240,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            String parentPath = getParentPath(path);
            // An empty parent, from a bare name or a root-level path, is reported as a failure
            // even though no folder needs creating.
            if (TextUtils.isEmpty(parentPath)) {
                return false;
            } else {
                File parent = new File(parentPath);
                // An existing directory succeeds at once. Otherwise mkdirs creates the whole
                // chain, and it returns false if a plain file already occupies that path.
                return parent.exists() && parent.isDirectory() ? true : parent.mkdirs();
            }
        }
    }

    public static String readFile(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 1236,
                new Class[]{File.class});
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // A null or missing file returns null, while an existing empty file returns "".
            if (file != null && file.exists()) {
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings and none are added back, so "a\nb" is
                        // returned as "ab".
                        sb.append(line);
                    }
                } catch (IOException e) {
                    // An I/O error mid-read is logged, and the text read so far is still returned.
                    TraceLogger.logException(e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            TraceLogger.logException(e);
                        }
                    }

                }

                return sb.toString();
            } else {
                TraceLogger.logTrace("readFile file is not exists");
                return null;
            }
        }
    }

    public static boolean writeFile(String filePath, String content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath, content}, null, changeQuickRedirect, true, 1235,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            // The boolean from ensureParentDir is ignored, and the parent is checked again below.
            ensureParentDir(filePath);
            File file = new File(filePath);
            BufferedWriter writer = null;

            boolean written;
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // An existing file is deleted and recreated, so writing starts on an empty file.
                if (file.exists()) {
                    file.delete();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                writer = new BufferedWriter(new FileWriter(file));
                writer.write(content);
                writer.flush();
                boolean success = true;
                // The finally block still closes the writer before this true is returned.
                return success;
            } catch (IOException e) {
                TraceLogger.logException(e);
                // Any I/O failure while creating or writing the file yields false, after the
                // writer is closed.
                written = false;
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        TraceLogger.logException(e);
                    }
                }

            }

            return written;
        }
    }
}
