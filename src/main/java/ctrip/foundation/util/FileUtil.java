/*
 * Static file helpers for an Android app: reading and writing text, bytes and serialized objects,
 * copying streams, files, asset trees and folders, deleting whole trees or stale files, zipping
 * and unzipping, hashing, and saving into shared storage. Most methods first pass their arguments
 * to PatchProxy.proxy with the shared changeQuickRedirect field, and when the result reports
 * isSupported its value is returned and the body below never runs. Default locations come from the
 * app's external files directory, falling back to internal files, through
 * FoundationContextHolder.context, which must be set before the class loads because the static
 * fields call it. Shared-storage saving runs through generateFileUri, which inserts a MediaStore
 * row on Android 10 and later and builds a plain file Uri under PERSISTENT_FOLDER before that.
 * saveFileToPersistentStorage then opens a stream on that Uri and hands both back in a SaveResult.
 */
package ctrip.foundation.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    /**
     * Compared with Environment.getExternalStorageState(); the value equals
     * Environment.MEDIA_MOUNTED, so the object read and write helpers only touch FOLDER while
     * external storage is mounted.
     */
    public static final String SDCARD_MOUNTED = "mounted";
    /**
     * Fixed folder name used in two places: under Downloads in the MediaStore RELATIVE_PATH, and
     * as the last level of PERSISTENT_FOLDER for pre-Android-10 saves.
     */
    public static final String CTRIP_PUBLIC_SHARE_FOLDER_NAME = "FSaCdeR2e";
    /**
     * Computed once at class load from getExternalDirPath, so the context must already be
     * available; the trailing slash lets readObjectFromSdcard, writeObjectToSdcard and
     * deleteFileFromSdcard append bare file names. It is not final, so callers can repoint it.
     */
    public static String FOLDER = getExternalDirPath() + "/Ctrip/";
    /**
     * Fixed at class load in the same way as FOLDER, but final, so it keeps the directory that was
     * resolved at that moment.
     */
    public static final String CACHE_FOLDER = getExternalDirPath() + "/Ctrip/cache/";
    public static final String MEDIA_FOLDER = getExternalDirPath() + "/CtripMedia/";
    /**
     * Base path for pre-Android-10 shared saves; when updatePersistentFolder sets it, it ends with
     * a slash, so generateFileUri can append a subfolder name directly. Set by the static block
     * and reset by updatePersistentFolder.
     */
    @Deprecated
    private static String PERSISTENT_FOLDER; // 公共存储目录
    /**
     * Rebuilt from PERSISTENT_FOLDER whenever that is set; only getPersistentMediaFolder reads it.
     */
    @Deprecated
    private static String PERSISTENT_MEDIA_FOLDER;//公共存储媒体目录
    /**
     * Handle that every proxy check in the outer class passes to PatchProxy.proxy; SaveResult
     * keeps its own separate field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    static {
        // In an isMCDReleasePackage build where no base-info provider is registered yet, or
        // privacy-restricted mode is on, the persistent paths are not derived from storage at load
        // time. Otherwise updatePersistentFolder computes them now. breakPrivacyRestrictedMode,
        // and generateFileUri through updatePersistentFolderPath, recompute them later once the
        // restriction no longer applies.
        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage() &&
                (FoundationLibConfig.getBaseInfoProvider() == null || FoundationLibConfig
                        .getBaseInfoProvider().getPrivacyRestrictedMode())) {
            PERSISTENT_FOLDER = "";
            PERSISTENT_MEDIA_FOLDER = PERSISTENT_FOLDER + "/MEDIA";
        } else {
            updatePersistentFolder();
        }
    }

    public static class SaveResult {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Uri fileUri;
        private OutputStream os;
        private boolean isOldFileStrategy;

        public SaveResult(Uri fileUri, OutputStream os, boolean isOldFileStrategy) {
            this.fileUri = fileUri;
            this.os = os;
            this.isOldFileStrategy = isOldFileStrategy;
        }

        /**
         * File Uri
         */
        public Uri getFileUri() {
            return this.fileUri;
        }

        /**
         * OutputStream
         */
        public OutputStream openFile() {
            // Returns the same stream on every call rather than opening a new one, so writing
            // twice continues the same output and closing it is the caller's job.
            return os;
        }

        /**
         * Only a result on the file strategy yields a File. For a Uri built by Uri.fromFile,
         * getPath is the absolute file path, so wrapping it in File recovers the target. Content
         * Uris return null because their path does not name a file on disk.
         */
        public File getFileUsingOldStrategy() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this,
                    changeQuickRedirect, false, 43286, new Class[]{});
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
            if (fileUri != null && isOldFileStrategy) {
                if (fileUri.getPath() != null) {
                    return new File(fileUri.getPath());
                }
            }
            return null;
        }

        public boolean isOldFileStrategy() {
            return isOldFileStrategy;
        }

        /**
         * These setters let a caller replace the Uri, the stream or the strategy flag after
         * construction; the class does not check that the three still agree.
         */
        public void setFileUri(Uri fileUri) {
            this.fileUri = fileUri;
        }

        public void setOs(OutputStream os) {
            this.os = os;
        }

        public void setOldFileStrategy(boolean oldFileStrategy) {
            isOldFileStrategy = oldFileStrategy;
        }
    }


    /**
     * 文件流拷贝
     */
    public static boolean copyFile(InputStream iStream, OutputStream fOutput) {
        // When PatchProxy reports the call as supported, its result replaces everything below; the
        // same guard opens most methods in this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{iStream, fOutput},
                null, changeQuickRedirect, true ,43261, new Class[]{InputStream.class, FileOutputStream.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Copies in 10 KB chunks until read returns -1, then closes both streams. On an
        // IOException it returns false before any close runs, so after a failure the caller still
        // has to close both streams.
        byte[] buffer = new byte[10 * 1024];
        int readCount;
        try {
            while ((readCount = iStream.read(buffer)) != -1) {
                fOutput.write(buffer, 0, readCount);
            }
            iStream.close();
            fOutput.flush();
            fOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Decodes with the platform default charset, which is UTF-8 on Android, reading 1024 chars at
     * a time into a StringWriter. It returns null on any exception. The finally block closes the
     * reader and then the given stream, so that stream cannot be read again afterwards.
     */
    public static String file2String(InputStream is) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { is }, null,
                changeQuickRedirect, true, 43273, new Class[]{InputStream.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringWriter sw = new StringWriter();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is);
            char[] buffer = new char[1024];
            int readCount = 0;
            while (-1 != (readCount = isr.read(buffer))) {
                sw.write(buffer, 0, readCount);
            }
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件路径获取
     *
     * @return 标记路径
     */
    public static String getExternalDirPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { }, null,
                changeQuickRedirect, true, 43246, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Absolute form of getExternalDir(). It is called while the static fields initialize, so
        // FoundationContextHolder.context must exist before FileUtil is first touched.
        return getExternalDir().getAbsolutePath();
    }

    public static File getExternalDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {  }, null,
                changeQuickRedirect, true, 43248, new Class[]{});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // getExternalFilesDir(null) is the app-specific external directory and returns null when
        // shared storage is not available; the internal getFilesDir() then stands in, so callers
        // still get a writable directory.
        File filesDir = FoundationContextHolder.context.getExternalFilesDir(null);
        if (filesDir == null) {
            filesDir = FoundationContextHolder.context.getFilesDir();
        }
        return filesDir;
    }

    /**
     * 从文件读取内容
     *
     * @param filePath 文件路径
     * @return
     */
    public static String readFile(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath},
                null, changeQuickRedirect, true ,43269, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Convenience overload that fixes the charset to UTF-8.
        return readFile(filePath, "utf-8");
    }

    /**
     * 内容写入缓存文件
     *
     * @param content
     * @param filePath
     */
    public static boolean writeToFile(String content, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, filePath},
                null, changeQuickRedirect, true ,43258, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Appends by default, so each call adds the content and a newline to the end of an
        // existing file instead of replacing it.
        return writeToFile(content, filePath, true);
    }

    /**
     * 从文件读取内容
     *
     * @param filePath
     * @param charset
     * @return
     */
    public static String readFile(String filePath, String charset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath, charset},
                null, changeQuickRedirect, true ,43270, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns null for a null path, for a missing file, or when opening the file or getting
        // its size fails. A decoding or read error after the buffer exists also leaves null,
        // because jsonStr is only set after read returns.
        if (filePath == null) {
            return null;
        }
        File mFile = new File(filePath);
        String jsonStr = null;
        if (mFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return null;
            }
            CharBuffer cb;
            try {
                // The char capacity equals fis.available(). Each decoded char takes at least one
                // byte, so n bytes decode to at most n chars; for example, 6 UTF-8 bytes holding
                // two CJK characters decode to 2 chars in a 6-char buffer.
                cb = CharBuffer.allocate(fis.available());
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return null;
            }
            InputStreamReader in = null;
            try {
                in = new InputStreamReader(fis, charset);
                if (cb != null) {
                    in.read(cb);
                    // only the chars actually decoded, without the unused tail of the buffer
                    cb.flip();
                    jsonStr = cb.toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fis is closed on its own even though closing the reader normally closes it too; a
            // second close on a FileInputStream does nothing.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    /**
     * 文件写入操作
     *
     * @param content
     * @param filePath
     * @return
     */
    public static boolean writeToFile(String content, String filePath, boolean append) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, filePath, new Byte(append ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true ,43259, new Class[]{String.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // createNewFile does not create directories, so a missing parent folder causes an
        // IOException here; that error is logged through logWriteFileDevTrace and the method
        // returns false.
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                logWriteFileDevTrace(filePath, e.getMessage());
                return false;
            }
        }
        BufferedWriter bw = null;
        try {
            FileOutputStream fos = new FileOutputStream(file, append);
            // Uses the platform default charset and adds a newline to every write, so writing "a"
            // stores the two bytes "a\n".
            OutputStreamWriter write = new OutputStreamWriter(fos);
            bw = new BufferedWriter(write);
            bw.write(content + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            logWriteFileDevTrace(filePath, e.getMessage());
            return false;
        } finally {
            // Closing flushes the BufferedWriter, so a write error can surface only at this point;
            // it is logged and turned into false, and the return from finally takes the place of
            // the true below.
            try {
                if (null != bw) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                logWriteFileDevTrace(filePath, e.getMessage());
                return false;
            }
        }
        return true;
    }


    /**
     * Same fallback as getExternalDir(), but for a typed subdirectory such as
     * Environment.DIRECTORY_PICTURES. If the external directory is missing, the internal fallback
     * ignores the type and returns the root of the internal files directory.
     */
    public static File getExternalDir(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, null,
                changeQuickRedirect, true, 43249, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        File filesDir = FoundationContextHolder.context.getExternalFilesDir(type);
        if (filesDir == null) {
            filesDir = FoundationContextHolder.context.getFilesDir();
        }
        return filesDir;
    }

    public static String getExternalDirPath(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, null,
                changeQuickRedirect, true, 43247, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return getExternalDir(type).getAbsolutePath();
    }

    /**
     * getFile creates the output's parent folders and an empty output file before the source is
     * checked. A missing source therefore leaves an empty output file and still returns true; only
     * a failure to create the output or an IOException while copying gives false.
     */
    public static boolean copyFile(String inputPath, String outPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputPath, outPath}, null,
                changeQuickRedirect, true, 43276, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        File inputF = new File(inputPath);
        File outF = getFile(outPath);
        if (outF == null) {
            return false;
        }
        try {
            if (inputF.exists()) {
                copyFile(inputF, outF);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the whole source with FileChannel.transferFrom, starting at position 0 and covering
     * in.size() bytes. Opening FileOutputStream truncates dest, so a longer old file is replaced,
     * not partly overwritten. IOExceptions reach the caller after finally has closed everything.
     */
    public static void copyFile(File source, File dest) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, dest}, null,
                changeQuickRedirect, true, 43277, new Class[]{File.class, File.class});
        if (proxyResult.isSupported) {
            return;
        }
        if (!dest.exists()) {
            dest.createNewFile();
        }
        FileInputStream pIn = null;
        FileChannel in = null;
        FileOutputStream pOut = null;
        FileChannel out = null;
        try {
            pIn = new FileInputStream(source);
            in = pIn.getChannel();
            pOut = new FileOutputStream(dest);
            out = pOut.getChannel();
            out.transferFrom(in, 0, in.size());
        } finally {
            // Closing each stream also closes its channel, so the channel closes that follow have
            // nothing left to do.
            if (pIn != null) pIn.close();
            if (pOut != null) pOut.close();
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    /**
     * Creates any missing parent directories and then an empty file, and returns an existing file
     * unchanged. A path with no parent part makes getParentFile() null; the catch turns that, and
     * any I/O or security error, into null.
     */
    public static File getFile(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null,
                changeQuickRedirect, true, 43278, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        File f = null;
        try {
            f = new File(path);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return f;
    }

    /**
     * Opens the file and hands the stream to file2String(InputStream), which closes it; a missing
     * file gives null.
     */
    public static String file2String(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null,
                changeQuickRedirect, true, 43274, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            return file2String(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件内容写入缓存
     *
     * @param jsonStr
     * @param savePath
     */
    public static void writeToFile(List<String> jsonStr, String savePath, boolean append) {
        // Variant that writes one line per list element, for example ["a","b"] becomes "a\nb\n".
        // Unlike the single-string version it returns nothing and only prints errors, so the
        // caller gets no signal that a write failed.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonStr, savePath, new Byte(append ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 43260, new Class[]{List.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return;
        }
        File file = new File(savePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter bw = null;
        try {
            FileOutputStream fos = new FileOutputStream(file, append);
            OutputStreamWriter write = new OutputStreamWriter(fos);
            bw = new BufferedWriter(write);
            for (String str : jsonStr) {
                bw.write(str + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recomputes the persistent folders with no further checks, for use once privacy-restricted
     * mode ends; unlike updatePersistentFolderPath it does not ask the base-info provider first.
     */
    public static void breakPrivacyRestrictedMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 43240, new Class[]{});
        if (proxyResult.isSupported) {
            return;
        }
        updatePersistentFolder();
    }

    /**
     * 拷贝 asset 文件
     *
     * @param source
     * @param target
     */
    public static boolean copyAssetFile(String source, String target) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, target}, null,
                changeQuickRedirect, true, 43283, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // source is a path relative to the APK's assets root, and the parent folder of target must
        // already exist. The two streams are closed only when the copy finishes without an
        // exception.
        try {
            Context context = FoundationContextHolder.getContext();
            InputStream in = context.getAssets().open(source);
            File outFile = new File(target);
            OutputStream out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 拷贝 asset 目录，通过递归实现
    public static boolean copyAssetFolder(String source, String target) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, target}, null,
                changeQuickRedirect, true, 43282, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            Context context = FoundationContextHolder.getContext();
            boolean success = true;
            // AssetManager.list returns an empty array both for a plain file and for an empty or
            // missing directory. An empty result is therefore treated as a file, and a missing
            // asset then fails inside copyAssetFile and gives false.
            String[] files = context.getAssets().list(source);
            if (files == null)
                return false;
            if (files.length == 0) {
                //如果是文件
                success = copyAssetFile(source, target);
            } else {
                //如果是目录
                File dir = new File(target);
                // mkdirs returns false when the directory already exists, so copying into an
                // existing target reports false even if every child copies. &= keeps the loop
                // going after a failure; for example, source "web" listing ["a.js","img"] copies
                // web/a.js and then recurses into web/img.
                success = dir.mkdirs();
                for (String file : files) success &= copyAssetFolder(source + File.separator + file, target + File.separator + file);
            }
            return success;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件夹复制
     *
     * @param srcFilePath
     * @param dstFilePath
     * @throws IOException
     */
    public static void copyFolder(String srcFilePath, String dstFilePath) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{srcFilePath, dstFilePath}, null,
                changeQuickRedirect, true, 43279, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Each destination path is made by replacing srcFilePath inside the child's absolute path,
        // so srcFilePath must match the form getAbsolutePath returns. For example, with "/data/a"
        // and "/data/b", "/data/a/x.txt" becomes "/data/b/x.txt". The boolean result of each file
        // copy is discarded.
        File srcFile = new File(srcFilePath);
        File dstFile = new File(dstFilePath);
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }

        File[] files = srcFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    copyFolder(f.getAbsolutePath(),
                            f.getAbsolutePath().replace(srcFilePath, dstFilePath));
                } else {
                    copyFile(f.getAbsolutePath(),
                            f.getAbsolutePath().replace(srcFilePath, dstFilePath));
                }
            }
        }
    }

    /**
     * 流拷贝
     *
     * @param input
     * @param output
     * @return
     * @throws IOException
     */
    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input, output}, null,
                changeQuickRedirect, true, 43280, new Class[]{InputStream.class, OutputStream.class});
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        // Copies in 4 KB chunks and returns the total byte count; a 10,000-byte stream is read as
        // 4096, 4096 and 1808. Neither stream is flushed or closed here, so the caller handles
        // both.
        byte[] buffer = new byte[4096];
        int n = 0;
        long count = 0L;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void delDir(String dirPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dirPath}, null,
                changeQuickRedirect, true, 43255, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        // delFile empties the tree first because File.delete only removes empty directories; the
        // directory itself is removed afterwards, and all failures are ignored.
        delFile(dirPath);
        try {
            File dir = new File(dirPath);
            dir.delete();
        } catch (Exception e) {
        }
    }

    /**
     * For a directory it removes everything inside but keeps the directory itself; for a file it
     * deletes the file. An empty path, a missing path or a directory that cannot be listed returns
     * with nothing done.
     */
    public static void delFile(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null,
                changeQuickRedirect, true, 43256, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return;
        }
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists() && files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].exists() && files[i].isDirectory()) {
                    // The recursion empties the subdirectory first so the delete that follows can
                    // succeed.
                    delFile(files[i].getAbsolutePath());
                    files[i].delete();
                }
            }
        } else {
            dirFile.delete();
        }
    }

    public static void deleteFileFromSdcard(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null,
                changeQuickRedirect, true, 43252, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        try {
            // Resolves the name against FOLDER, the same place writeObjectToSdcard writes to and
            // readObjectFromSdcard reads from.
            File f = new File(FOLDER + fileName);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFolderAndFile(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null,
                changeQuickRedirect, true, 43266, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Removes a file or a whole directory tree, deleting children before their parent because
        // File.delete cannot remove a non-empty directory. An entry whose length reads 0 skips the
        // type checks and gets a single direct delete. If anything throws, a shell rm -rf on the
        // same path is the fallback, and its failure is ignored.
        try {
            if (file != null && file.length() != 0) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    if (files == null || files.length == 0) {
                        file.delete();
                        return;
                    }
                    for (File f : files) {
                        deleteFolderAndFile(f);
                    }
                    file.delete();
                }
            } else if (file != null) {
                file.delete();
            }
        } catch (Throwable e) {
            try {
                // path passed as its own argument so that spaces in it are not split
                Runtime.getRuntime().exec(new String[]{"rm", "-rf", file.getAbsolutePath()});
            } catch (IOException ex) {
            }
        }
    }

    public static void deleteUnusedFiles(File file, long unUsedTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, unUsedTime}, null,
                changeQuickRedirect, true, 43253, new Class[]{File.class, long.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Only direct children are checked. A child is deleted once the current time minus
        // lastModified exceeds unUsedTime in milliseconds; for example, 86,400,000 deletes
        // anything not modified for more than a day. A subdirectory only goes away if it is
        // already empty, since File.delete fails otherwise.
        long currentTime = System.currentTimeMillis();
        if (file != null && file.exists()) {
            File[] fily = file.listFiles();
            if (fily != null) {
                for (File f : fily) {
                    long lastModify = f.lastModified();
                    if (currentTime - lastModify > unUsedTime) {
                        f.delete();
                    }
                }
            }
        }
    }

    public static Uri generateFileUri(String fileName, String subFolder, boolean saveAsImage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, subFolder, new Byte(saveAsImage ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 43243, new Class[]{String.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        // An empty subFolder or fileName gives null. On Android 10 and later a MediaStore row is
        // inserted and its content Uri returned, and insert itself can return null.
        if (StringUtil.isEmpty(subFolder) || StringUtil.isEmpty(fileName)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver resolver = FoundationContextHolder.getContext().getContentResolver();
            ContentValues values = new ContentValues();
            Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // For an image, the row in the Images collection gets only DATE_ADDED and
            // DATE_MODIFIED, both set to the same current time in milliseconds.
            if (saveAsImage) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                long time = System.currentTimeMillis();
                values.put(MediaStore.Images.Media.DATE_ADDED, time);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, time);
            } else {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // Other files go under Download/CTRIP_PUBLIC_SHARE_FOLDER_NAME/subFolder. For
                // example, subFolder "pdf" and name "a.pdf" give a row named a.pdf with
                // RELATIVE_PATH Download/<share folder>/pdf.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + CTRIP_PUBLIC_SHARE_FOLDER_NAME + "/" + subFolder);
            }
            return resolver.insert(contentUri, values);
        } else {
            updatePersistentFolderPath();
            mkdirs(PERSISTENT_FOLDER + subFolder, false);
            return Uri.fromFile(new File(PERSISTENT_FOLDER + subFolder, fileName));
        }
    }

    public static Uri getFileUri(File file) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null,
                changeQuickRedirect, true, 43281, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        // Builds a content Uri through the FileProvider whose authority is the package name plus
        // ".fileprovider". The file must lie inside a path that this provider's configuration
        // shares, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(FoundationContextHolder.context, FoundationContextHolder.context.getPackageName() + ".fileprovider", file);
    }

    public static String getHash(File file, String hashType) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, hashType}, null,
                changeQuickRedirect, true, 43267, new Class[]{File.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // hashType is a MessageDigest algorithm name such as "MD5" or "SHA-256". Each digest byte
        // becomes two uppercase hex digits, so bytes 0x0A and 0xFF give "0AFF" and SHA-256 gives
        // 64 characters. An unknown algorithm or a read error reaches the caller after the stream
        // is closed.
        StringBuilder result = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest algorithm = MessageDigest.getInstance(hashType);
            int read = 0;
            // The > 0 test ends the loop correctly because read into a non-empty buffer blocks
            // until it gets at least one byte and returns -1 only at end of file.
            while ((read = inputStream.read(buffer)) > 0) {
                algorithm.update(buffer, 0, read);
            }
            if (algorithm != null) {
                byte[] resultBytes = algorithm.digest();
                for (byte b : resultBytes) {
                    result.append(String.format("%02X", b));
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return result.toString();
    }

    public static String getLastPathComponent(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null,
                changeQuickRedirect, true, 43264, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // split drops trailing empty parts, so "a/b/" gives "b" and "/" gives an empty array,
        // which returns "". A null path throws NullPointerException.
        String[] comps = path.split("/");
        if (comps.length == 0) {
            return "";
        }
        return comps[comps.length - 1];
    }

    /**
     * 文件夹不存在时:是创建文件夹，且文件夹存在时: 是否重新创建
     *
     * @param path   文件夹路径
     * @param delete 目录如果存在是否重新删除新建
     * @return
     */
    public static boolean mkdirs(String path, boolean delete) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, new Byte(delete ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 43257, new Class[]{String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        File dirFile = new File(path);
        // With delete true, an existing directory is removed with delDir and then created again
        // empty. The result comes from File.mkdirs, which is false when the directory already
        // existed, so false alone does not mean failure.
        if (dirFile.exists() && delete) {
            delDir(path);
        }
        return dirFile.mkdirs();
    }

    public static byte[] readBinaryFromFile(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null,
                changeQuickRedirect, true, 43268, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // An empty or null path and a missing file both give null.
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }

        DataInputStream inputStream = null;
        try {
            // Reads the whole file into one array sized from length(), so the file must fit in
            // memory and be under 2 GB for the int cast. readFully throws if the file shrinks in
            // the meantime, which gives null.
            byte[] buffer = new byte[(int) f.length()];
            inputStream = new DataInputStream(new FileInputStream(f));
            inputStream.readFully(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }
    }

    public static <U> U readObjectFromSdcard(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null,
                changeQuickRedirect, true, 43250, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (U) proxyResult.result;
        }
        // Deserializes a single object with Java serialization from FOLDER + fileName, and only
        // while external storage is mounted. It returns null when storage is unmounted, the file
        // is missing or anything fails. The cast to U is unchecked, so a wrong type shows up as
        // ClassCastException at the caller.
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                File f = new File(FOLDER + fileName);
                if (!f.exists()) {
                    return null;
                }
                fis = new FileInputStream(f);
                in = new ObjectInputStream(fis);
                object = in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (U) object;
    }


    /**
     * 递归删除文件(包括文件和文件夹)
     *
     * @param file         要删除的目录
     * @param unUsedPeriod 文件未被使用的时间,
     */
    public static void recursionDeleteUnusedFiles(File file, long unUsedPeriod) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, unUsedPeriod}, null,
                changeQuickRedirect, true, 43254, new Class[]{File.class, long.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Unlike deleteUnusedFiles it walks into subdirectories: stale files anywhere below are
        // deleted, and a directory left empty afterwards is deleted whatever its own age.
        long currentTime = System.currentTimeMillis();
        try {
            if (file == null || !file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            for (File f : files) {
                if (f.exists() && f.isFile()) {
                    if (currentTime - f.lastModified() > unUsedPeriod) {
                        f.delete();
                    }
                } else if (f.exists() && f.isDirectory()) {
                    recursionDeleteUnusedFiles(f, unUsedPeriod);
                    // Listing again after the recursion judges emptiness by what survived, so a
                    // directory that still holds recent files is kept.
                    File[] files2 = f.listFiles();
                    if (files2 == null || files2.length < 1)
                        f.delete();
                }
            }
        } catch (Exception e) {
            LogUtil.e("recursionDeleteUnusedFiles exception. ");
            e.printStackTrace();
        }
    }

    public static boolean isFileExist(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null,
                changeQuickRedirect, true, 43271, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null path throws NullPointerException from the File constructor instead of returning
        // false.
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean isFileExistPlus(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null,
                changeQuickRedirect, true, 43272, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Also requires a non-zero length, so an empty file or a directory whose length reads 0
        // counts as absent; errors such as a null path give false.
        try {
            File file = new File(filePath);
            return (file.exists() && file.length() != 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 保存数据到SDcard上
     *
     * @param fileName
     * @param object
     */
    public static <U> void writeObjectToSdcard(String fileName, U object) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, object}, null,
                changeQuickRedirect, true, 43251, new Class[]{String.class, Object.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Counterpart of readObjectFromSdcard: when storage is mounted it serializes the object to
        // FOLDER + fileName, overwriting any earlier file. The object must be Serializable or the
        // NotSerializableException is only printed. mkdir creates just the last folder level.
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                File folder = new File(FOLDER);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                fos = new FileOutputStream(new File(FOLDER + fileName));
                out = new ObjectOutputStream(fos);
                out.writeObject(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void unZipFile(File uZip, File uPath) throws ZipException, IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uZip, uPath}, null,
                changeQuickRedirect, true, 43265, new Class[]{File.class, File.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Extracts every entry under uPath with an 8 KB buffer, creating directories and
        // overwriting existing files. ZipException and IOException reach the caller.
        byte[] buffer = new byte[8192];
        int count = 0;
        ZipFile zipFile = new ZipFile(uZip);
        Enumeration<?> zipEnum = zipFile.entries();
        ZipEntry zip;
        while (zipEnum.hasMoreElements()) {
            zip = (ZipEntry) zipEnum.nextElement();
            // Names containing "../" or "..\" are skipped so an entry cannot point outside uPath
            // through a parent reference.
            if (zip.getName() != null && (zip.getName().contains("../") || zip.getName().contains("..\\"))) {
                continue;
            }
            File mFile = new File(uPath.getAbsolutePath() + File.separator + zip.getName());
            if (zip.isDirectory()) {
                // 如果指定文件的目录不存在,则创建之.
                mFile.mkdirs();
                continue;
            } else {
                // 如果指定文件的目录不存在,则创建之.
                File pFile = mFile.getParentFile();
                // Parent folders are created here as well because a file entry can come before the
                // entry for its directory, or with no directory entry at all.
                if (!pFile.exists()) {
                    pFile.mkdirs();
                }
            }
            OutputStream os = new FileOutputStream(mFile);
            InputStream is = zipFile.getInputStream(zip);
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
        }
        zipFile.close();
    }

    private static void updatePersistentFolder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 43241, new Class[]{});
        if (proxyResult.isSupported) {
            return;
        }
        // With legacy storage the folder sits at the root of shared external storage, and
        // otherwise inside the app-specific directory; either way it ends with
        // CTRIP_PUBLIC_SHARE_FOLDER_NAME and a slash.
        if (storageLegacy()) {
            PERSISTENT_FOLDER = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + CTRIP_PUBLIC_SHARE_FOLDER_NAME + "/";
        } else {
            PERSISTENT_FOLDER = getExternalDirPath() + "/" + CTRIP_PUBLIC_SHARE_FOLDER_NAME + "/";
        }
        // The media path adds another slash after the trailing one, and File collapses the double
        // separator when it builds the directory.
        PERSISTENT_MEDIA_FOLDER = PERSISTENT_FOLDER + "/" + "MEDIA";
    }

    private static void updatePersistentFolderPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 43244, new Class[]{});
        if (proxyResult.isSupported) {
            return;
        }
        // A missing provider counts as restricted, in the same way as the check in the static
        // block, so the folders are refreshed only when a provider exists and reports the
        // restriction as off.
        if (FoundationLibConfig.getBaseInfoProvider() != null && !FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) { // 隐私合规模式下不生成
            updatePersistentFolder();
        }
    }

    /**
     * 保存文件到公共存储
     *
     * @param subFolderName 路径相对于Download下的相对路径
     * @param saveAsImage   是否作为图片存入图片数据库
     */
    public static SaveResult saveFileToPersistentStorage(String fileName, String subFolderName, boolean saveAsImage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, subFolderName, new Byte(saveAsImage ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 43242, new Class[]{String.class, String.class, boolean.class});
        if (proxyResult.isSupported) {
            return (SaveResult) proxyResult.result;
        }
        // Returns null when generateFileUri gives no Uri or when opening the stream throws; the
        // exception is logged through LogUtil.eWithUBT.
        Uri fileUri = generateFileUri(fileName, subFolderName, saveAsImage);
        if (fileUri == null) {
            return null;
        }
        try {
            if (usingExternalStorageLegacy() && fileUri.getPath() != null) { // 旧版本适配
                File file = new File(fileUri.getPath());
                return new SaveResult(fileUri, new FileOutputStream(file), true);
            } else {
                Context context = FoundationContextHolder.getContext();
                ContentResolver contentResolver = context.getContentResolver();
                return new SaveResult(fileUri, contentResolver.openOutputStream(fileUri), false);
            }
        } catch (Exception e) {
            LogUtil.eWithUBT("saveFileToPersistentStorage exception", e);
            return null;
        }
    }

    private static boolean usingExternalStorageLegacy() {
        // Decides by SDK level alone, whereas storageLegacy also asks
        // Environment.isExternalStorageLegacy on Android 10 and later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * @return 是否使用旧的存储策略，官方说法叫 ExternalStorageLegacy，主要是使用 RequestLegacyExternalStorage
     */
    private static boolean storageLegacy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 43245, new Class[]{});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // On Android 10 and later it reports whether the app runs in legacy external storage mode,
        // and false when the application context is null; below Android 10 it is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return FoundationContextHolder.getApplication().getApplicationContext() == null ? false :
                    Environment.isExternalStorageLegacy();
        } else {
            return true;
        }
    }

    /**
     * 保存String到File
     *
     * @param res
     * @param fileName
     * @return
     */
    public static boolean string2File(String res, String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{res, fileName}, null,
                changeQuickRedirect, true, 43275, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Creates missing parent folders and overwrites the file with a FileWriter, which uses the
        // platform default charset. A name with no parent part writes nothing and still returns
        // true.
        boolean flag = true;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            File distFile = new File(fileName);
            if (distFile.getParentFile() != null) {
                if (!distFile.getParentFile().exists()) {
                    distFile.getParentFile().mkdirs();
                }
                bufferedReader = new BufferedReader(new StringReader(res));
                bufferedWriter = new BufferedWriter(new FileWriter(distFile));
                char buf[] = new char[1024];         //字符缓冲区
                int len;
                while ((len = bufferedReader.read(buf)) != -1) {
                    bufferedWriter.write(buf, 0, len);
                }
                bufferedWriter.flush();
                // These streams are closed here on success and again in finally; closing these
                // readers and writers a second time does nothing.
                bufferedReader.close();
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
                if (bufferedWriter != null) bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    @Deprecated
    public static String getPersistentDirPath() {
        // Creates the folder on demand and returns its absolute path; unlike most methods it has
        // no proxy check.
        File dir = new File(PERSISTENT_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    @Deprecated
    public static String getPersistentMediaFolder() {
        File dir = new File(PERSISTENT_MEDIA_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {
        if (PatchProxy.proxy(new Object[]{out, folder, basePathLength}, null,
                changeQuickRedirect, true, 43263, new Class[]{ZipOutputStream.class, File.class, int.class}).isSupported) {
            return;
        }
        // Writes an entry for the directory ending in "/", then each file, recursing into
        // subdirectories. Entry names are the paths with their first basePathLength chars cut off:
        // with folder /sdcard/logs and basePathLength 8 ("/sdcard" plus one), the entries are
        // "logs/" and "logs/a.txt". A null listFiles result throws, and zipFileAtPath catches
        // that.
        final int BUFFER = 2048;
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        ZipEntry ze = new ZipEntry(folder.getPath().substring(basePathLength) + "/");
        ze.setTime(folder.lastModified());
        out.putNextEntry(ze);
        for (File file : fileList) {
            if (!file.isDirectory()) {
                byte data[] = new byte[BUFFER];
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath.substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);
                ZipEntry entry = new ZipEntry(relativePath);
                // Each entry keeps the file's modification time, so extraction tools can restore
                // it.
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            } else {
                zipSubFolder(out, file, basePathLength);
            }
        }
    }

    public static boolean zipFileAtPath(String[] sourcePaths, String zipSavePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sourcePaths, zipSavePath}, null,
                changeQuickRedirect, true, 43262, new Class[]{String[].class, String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // The output file is created or truncated first, and any exception returns false.
        // out.close writes the zip's central directory, so the archive is complete only after that
        // call.
        final int BUFFER = 2048;
        try {
            BufferedInputStream origin;
            FileOutputStream dest = new FileOutputStream(zipSavePath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            for (String path : sourcePaths) {
                File dirObj = new File(path);
                if (!dirObj.isDirectory()) {
                    byte data[] = new byte[BUFFER];
                    FileInputStream fi = new FileInputStream(path);
                    origin = new BufferedInputStream(fi, BUFFER);
                    // A plain file is stored at the archive root under its last path component, so
                    // two source files with the same name cause a duplicate-entry ZipException and
                    // the method returns false.
                    String relativePath = getLastPathComponent(path);
                    ZipEntry entry = new ZipEntry(relativePath);
                    entry.setTime(dirObj.lastModified());
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } else {
                    // The base length is the parent path plus one separator, so each directory
                    // keeps its own name as the top folder in the archive; a directory path with
                    // no parent part makes getParent() null and gives false.
                    zipSubFolder(out, dirObj, dirObj.getParent().length() + 1);
                }
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void listFiles(File file, HashMap<String, Number> fileSizes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, fileSizes}, null,
                changeQuickRedirect, true, 43284, new Class[]{File.class, HashMap.class});
        if (proxyResult.isSupported) {
            return;
        }
        // A null file or null map returns with nothing recorded.
        if (file == null) {
            return;
        }

        if (fileSizes == null) {
            return;
        }
        try {
            // Walks the tree depth-first and records each regular file's canonical path with its
            // length in bytes; directories are not recorded. Each call has its own catch, so an
            // error skips only that entry and the siblings are still visited.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        listFiles(files[i], fileSizes);
                    }
                }
            } else {
                fileSizes.put(file.getCanonicalPath(), file.length());
            }
        } catch (Exception e) {
        }
    }

    private static void logWriteFileDevTrace(String path, String message) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, message}, null,
                changeQuickRedirect, true, 43285, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Builds the report for a failed write from writeToFile: the current thread's stack as
        // text with one frame per line, plus the path and the message. When the stack is empty,
        // path and message are left out too and an empty map is sent under "o_file_write_error".
        HashMap extendInfo = new HashMap<>();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks.length > 0) {
            StringBuilder stackTrace = new StringBuilder();
            for (StackTraceElement element : stacks) {
                if (element == null) {
                    stackTrace.append("(empty)");
                } else {
                    stackTrace.append(element);
                }
                stackTrace.append("\n");
            }
            extendInfo.put("stacktrace", stackTrace.toString());
            extendInfo.put("path", path);
            extendInfo.put("message", message);
        }

        UBTLogUtil.logDevTrace("o_file_write_error", extendInfo);
    }
}
