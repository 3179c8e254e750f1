/*
 * Static file helpers for the log pipeline: choosing a storage root, writing a string or a stream
 * to a file, reading a file back as text, splitting paths into folder, name and extension, and
 * deleting files or whole directory trees. The writers call makeDirs first, and makeDirs relies on
 * getFolderName, so the parent folder exists before a file is opened. Most failures are logged
 * through QLog and reported as false, null or -1. The File-and-stream writer is the exception: it
 * rethrows I/O errors wrapped in RuntimeException.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

final class LogFileUtil {
    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private LogFileUtil() {
    }

    /**
     * Prefers the app-specific external files directory. getExternalFilesDir returns null when
     * shared storage is unavailable, so the internal files directory is used then.
     */
    public static String getFilePath() {
        String filesPath;

        File file = QApplication.getApplication().getExternalFilesDir(null);
        if (file == null) {
            filesPath = QApplication.getContext().getFilesDir().getAbsolutePath();
        } else {
            filesPath = file.getAbsolutePath();
        }

        return filesPath;
    }

    /**
     * 字符写入文件
     *
     * @param filePath 文件路径
     * @param s        字符串
     */
    public static boolean writeFile(String filePath, String s) {
        // A null or empty string writes nothing and returns false, which leaves any existing file
        // at the path untouched.
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        makeDirs(filePath);
        File f = new File(filePath);
        boolean success = false;

        BufferedWriter bufferedWriter = null;
        try {
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            // The old file is removed and recreated, so the new content replaces the old content
            // and is never appended to it.
            if (f.exists()) {
                f.delete();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            bufferedWriter = new BufferedWriter(new FileWriter(f));
            bufferedWriter.write(s);
            bufferedWriter.flush();
            success = true;
        } catch (IOException e) {
            QLog.e(e);
            success = false;
        } finally {
            // Close runs even after a failed write so the handle is released; a failed close is
            // only logged and does not change the returned result.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }

        return success;
    }

    /**
     * 读取文件文本转换成字符串
     *
     * @param path 文件路径
     * @return 字符串
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // Lines are joined without separators, so a file holding the lines "a" and "b" yields
        // "ab". After a read error, the text read so far is returned rather than null.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            QLog.e(e);
        } catch (IOException e) {
            QLog.e(e);
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
        }
        return buffer.toString();
    }

    /**
     * 写文件
     *
     * @param filePath     文件路径
     * @param inputStream 流数据
     * @return boolean
     */
    public static boolean writeFile(String filePath, InputStream inputStream) {
        // Overwrites the file instead of appending to it.
        return writeFile(filePath, inputStream, false);
    }

    public static boolean writeFile(String path, InputStream inputStream, boolean append) {
        File f = null;
        if (path != null)
            f = new File(path);
        return writeFile(f, inputStream, append);
    }

    public static boolean writeFile(File f, InputStream inputStream) {
        return writeFile(f, inputStream, false);
    }

    /**
     * 写文件
     *
     * @param f    文件
     * @param inputStream 流数据
     * @return boolean
     */
    public static boolean writeFile(File f, InputStream inputStream, boolean append) {
        // A null stream returns false before any folder or file is touched.
        if (inputStream == null) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        try {
            // An absolute path always contains a separator, so makeDirs gets a real parent folder
            // to create.
            makeDirs(f.getAbsolutePath());
            // With append set to true, the bytes are added after the existing content; with false,
            // the file is truncated first.
            fileOutputStream = new FileOutputStream(f, append);
            // create the buffer
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 only at the end of the stream, and n can be smaller than the buffer,
            // so only the first n bytes of each chunk are written. For example, 2500 bytes are
            // written as 1024, 1024 and 452.
            while ((n = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, n);
            }
            // 把缓冲区的数据全部写出，而不管缓冲区满了没有
            fileOutputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            // Unlike the string writer, this method does not return false on an I/O failure;
            // callers see an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final IOException e) {
                    QLog.e(e);
                }
            }
            // The input stream is closed here as well, so callers hand it over and must not read
            // from it afterwards.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    QLog.e(e);
                }
            }
        }
    }

    /**
     * 从文件名路径中得到文件名，如"c:\\test\\123.txt" 得到"123.txt"
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // Splits on the platform separator, so "/data/logs/a.txt" gives "a.txt". A path with no
        // separator is returned whole, and a null or empty path is returned as given.
        int index = filePath.lastIndexOf(File.separator);
        return (index == -1) ? filePath : filePath.substring(index + 1);
    }

    /**
     * 得到文件路径中的文件夹路径，如"c:\\test\\123.txt" 得到"c:\\test"
     *
     * @param filePath 路径
     * @return 路径
     */
    public static String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        // "/data/logs/a.txt" gives "/data/logs". A path with no separator gives "", which makeDirs
        // treats as having nothing to create.
        int index = filePath.lastIndexOf(File.separator);
        return (index == -1) ? "" : filePath.substring(0, index);
    }

    /**
     * 得到文件路径中的扩展名部分，如"c:\\test\\123.txt" 得到"txt"
     *
     * @param filePath 路径
     * @return 路径
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        // Despite the names, lastIndexOfSeparator holds the position of the last dot and
        // lastIndexOfPoint holds the position of the last path separator.
        int lastIndexOfSeparator = filePath.lastIndexOf(".");
        int lastIndexOfPoint = filePath.lastIndexOf(File.separator);
        if (lastIndexOfSeparator == -1) {
            return "";
        }
        // A dot before the last separator belongs to a folder name, so "/a.b/c" has no extension
        // while "/a/c.txt" gives "txt".
        if (lastIndexOfPoint >= lastIndexOfSeparator) {
            return "";
        }
        return filePath.substring(lastIndexOfSeparator + 1);
    }


    /**
     * 创建目录
     *
     * @param filePathName 路径
     * @return 是否创建成功
     */
    public static boolean makeDirs(String filePathName) {
        // Only the parent folder of the given path is created, never the path itself.
        String folder = getFolderName(filePathName);
        if (TextUtils.isEmpty(folder)) {
            return false;
        }

        File file = new File(folder);
        // An existing directory returns true. Otherwise mkdirs runs, and it returns false when the
        // folder already exists as a regular file or cannot be created.
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // A directory at the path counts as no file.
        return (file.exists() && file.isFile());
    }

    public static boolean isFolderExist(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }

        File dire = new File(directoryPath);
        return (dire.exists() && dire.isDirectory());
    }

    public static boolean deleteFile(String path) {
        // An empty path, or a path where nothing exists, counts as already deleted and returns
        // true.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        if (!file.isDirectory()) {
            return false;
        }
        // File.delete only removes an empty directory, so the children are removed first,
        // recursing into subdirectories. The results of the child deletes are not checked; any
        // child left behind makes the final delete return false.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFile(f.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }

    /**
     * 获取文件大小
     *
     * @param path 路径
     * @return 文件大小
     */
    public static long getFileSize(String path) {
        // -1 marks an empty path, a missing file or a directory, which keeps these cases apart
        // from a real zero-length file.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        File file = new File(path);
        if ((file.exists() && file.isFile())) {
            return file.length();
        }
        return -1;
    }

    public static String getAvailableExternalSize() {
        // When shared storage is mounted, returns the free space as a localized size text;
        // otherwise it returns the literal string "-1".
        final boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            // 获得sdcard上 路径
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 获得sdcard上的可用空间
            final long availBlocks = sdcardDir.getUsableSpace();
            // 返回格式化之后的文件大小
            return Formatter.formatFileSize(QApplication.getContext(), availBlocks);
        } else {
            return "-1";
        }
    }
}
