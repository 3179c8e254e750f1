/*
 * Maps a resource's download URL to a fixed local path under the editor download directory. The
 * file name is the lowercase hex MD5 of the URL, placed in a subfolder chosen by the
 * ResourceFileType. getFilePathIfExists returns that path only when a non-empty file is already
 * there. getFilePath with isTemp adds the ".download" suffix, and getTempTTFZipFilePath gives a
 * unique zip path inside a per-URL temp folder. The path builders create their folders as a side
 * effect. The rest are file helpers for zip extraction, copying, renaming, deleting, saving a
 * bitmap and picking a file from a folder.
 */
package ctrip.base.ui.imageeditor.multipleedit.resources;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorFileStorageManager;
import ctrip.foundation.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourcesUtil {
    /**
     * Computed once at class load; every resource path below starts with this prefix and its
     * trailing separator.
     */
    private static final String DOWNLOAD_DIR_PATH = ImageEditorFileStorageManager.getEditorDownLoadResourceDirPath() + "imageedit" + File.separator + "sticker_resources" + File.separator;
    /**
     * Matches the suffix that getFilePath appends literally when isTemp is true.
     */
    public static final String TEMP_SUFFIX = ".download";
    private static final String ZIP_SUFFIX = ".zip";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getFilePathIfExists(ResourceFileType fileType, String downLoadUrl) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileType, downLoadUrl}, null, changeQuickRedirect, true,
                    33585, new Class[]{ResourceFileType.class, String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // A missing file and a zero-length file both give null, so an empty file that was created
        // but never filled is treated as absent.
        String filePath = getFilePath(fileType, downLoadUrl);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getFilePath(ResourceFileType fileType, String downLoadUrl) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileType, downLoadUrl}, null, changeQuickRedirect, true,
                    33586, new Class[]{ResourceFileType.class, String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Gives the final path, without the temp suffix.
        return getFilePath(fileType, downLoadUrl, false);
    }

    public static String getFilePath(ResourceFileType fileType, String downLoadUrl, boolean isTemp) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileType, downLoadUrl, new Byte(isTemp ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                    33587, new Class[]{ResourceFileType.class, String.class, boolean.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // The same URL always yields the same 32-character name. A null URL makes computeMD5 fail
        // internally and return null, so this method returns null.
        String fileName = ResourcesUtil.computeMD5(downLoadUrl);
        if (fileName == null) {
            return null;
        }

        // fileType must be non-null, since getDirName is called on it. The folder is created here,
        // so even a path lookup can touch the disk.
        String targetDirPath = ResourcesUtil.DOWNLOAD_DIR_PATH + fileType.getDirName();
        checkDirExists(targetDirPath);
        // Only TTF gets an extension. For a TTF URL the name is <md5>.ttf, or <md5>.ttf.download
        // with isTemp; other types give a bare <md5>, or <md5>.download.
        if (fileType == ResourceFileType.TTF) {
            fileName = fileName + ".ttf";
        }
        if (isTemp) {
            fileName = fileName + ".download";
        }
        String filePath = targetDirPath + File.separator + fileName;
        return filePath;
    }


    /**
     * 创建指定文件夹
     */
    private static void checkDirExists(String targetDirPath) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDirPath}, null, changeQuickRedirect, true,
                    33590, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The result of mkdirs is not checked; a failure only shows when the file under that
        // folder is opened later.
        if (targetDirPath == null) {
            return;
        }
        File dirFile = new File(targetDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * 获取MD5
     */
    private static String computeMD5(String json) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true,
                    33591, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        try {
            // getBytes uses the platform default charset. Any exception, including a null input,
            // is swallowed, and the method returns null.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md5.digest(json.getBytes());
            return bytesToHexString(messageDigest);
        } catch (Exception ex) {
        }
        return null;
    }

    private static String bytesToHexString(byte[] arr) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{arr}, null, changeQuickRedirect, true,
                    33592, new Class[]{byte[].class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : arr) {
            // Each byte becomes exactly two lowercase hex digits, with negative bytes treated as
            // unsigned; for example, byte -1 gives "ff" and byte 10 gives "0a".
            stringBuffer.append(String.format("%02x", b));
        }
        return stringBuffer.toString();
    }

    public static void unZipFile(String zipPath, String outPath) throws IOException {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{zipPath, outPath}, null, changeQuickRedirect, true,
                    33593, new Class[]{String.class, String.class});
            if (proxyResult.isSupported) {
                return;
            }
        }
        // An IOException while opening the archive propagates to the caller before any file is
        // written.
        ZipFile zip = new ZipFile(zipPath);
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Enumeration enu = zip.entries();
        while (enu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enu.nextElement();
            String zipEntryName = entry.getName();
            File outFile = new File(outPath, zipEntryName);
            // Entries whose canonical path falls outside outPath are skipped. The check compares
            // against outPath as passed, so outPath should already be in canonical form, or
            // entries inside it will not match.
            if (!outFile.getCanonicalPath().startsWith(outPath)) {
                continue;
            }
            //先看文件夹是否存在
            if (entry.isDirectory()) {
                System.out.println("正在创建解压目录 - " + zipEntryName);
                // Directory entries only create their folder; nothing is written for them.
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                continue;
            } else {
                System.out.println("正在创建解压文件 - " + zipEntryName);
                // Creates the parent folders of a file entry here, since the archive may list a
                // file before, or without, its folder entry.
                final File parentFile = outFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            // Overwrites any existing file at that path and streams the entry through a 1 KB
            // buffer; a read or write error propagates out of the method.
            try {
                //将压缩文件内容写入到这个文件中
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile.getAbsoluteFile()));
                bufferedInputStream = new BufferedInputStream(zip.getInputStream(entry));
                int byteCount;
                byte[] data = new byte[1024];
                while ((byteCount = bufferedInputStream.read(data)) != -1) {
                    bufferedOutputStream.write(data, 0, byteCount);
                }
            } finally {
                // Closing flushes the buffered bytes to disk; a close error is swallowed, so
                // extraction carries on with the next entry.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        try {
            // Runs after the loop has finished, and a close error is ignored.
            zip.close();
        } catch (Exception e) {
        }
    }

    public static String getTempTTFZipFilePath(String downLoadUrl) {

        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downLoadUrl}, null, changeQuickRedirect, true,
                    33588, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Gives a path of the form DOWNLOAD_DIR_PATH/temp/<md5>/<random UUID>_<md5>, so two calls
        // for the same URL get different file names in the same folder.
        String zipDirPath = getZipDirPath(downLoadUrl);
        String zipFilePath = zipDirPath + UUID.randomUUID() + "_" + ResourcesUtil.computeMD5(downLoadUrl);
        checkDirExists(zipDirPath);
        return zipFilePath;
    }

    private static String getZipDirPath(String downLoadUrl) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downLoadUrl}, null, changeQuickRedirect, true,
                    33589, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String fileName = ResourcesUtil.computeMD5(downLoadUrl);
        // One temp folder per URL hash, ending in a separator so that a file name can be appended
        // directly.
        String zipFilePath = DOWNLOAD_DIR_PATH + "temp" + File.separator + fileName + File.separator;
        checkDirExists(zipFilePath);
        return zipFilePath;
    }

    public static boolean editResourcesCopyFile(String sFile, String dFile) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sFile, dFile}, null, changeQuickRedirect, true,
                    33595, new Class[]{String.class, String.class});
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        File inFile = new File(sFile);
        // The source must exist. An existing destination is deleted and then recreated, and if
        // createNewFile returns false, the method throws.
        if (!inFile.exists()) {
            throw new Exception("src file not exists");
        }
        File outFile = new File(dFile);
        if (outFile.exists()) {
            outFile.delete();
        }
        boolean ret = outFile.createNewFile();
        if (!ret) {
            throw new Exception("createNewFile dest fail");
        }
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(inFile).getChannel();
            out = new FileOutputStream(outFile).getChannel();
            // Copies the whole source channel from position 0 into the destination; true is
            // returned once the transfer completes without an exception.
            in.transferTo(0, in.size(), out);
            return true;
        } finally {
            // Close errors are only printed, so they never override the returned true or an
            // exception already thrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void delFile(String filePath) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true,
                    33597, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return;
            }
        }
        // A null path does nothing, and errors from FileUtil.delFile are printed, not thrown.
        if (filePath != null) {
            try {
                FileUtil.delFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String saveBitmapToFile(Bitmap bitmap, String savePath) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, savePath}, null, changeQuickRedirect, true,
                    33596, new Class[]{Bitmap.class, String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        // A null bitmap returns null without touching the disk. Otherwise the file is written as
        // PNG whatever extension savePath has, and the quality value has no effect on PNG.
        if (bitmap == null) {
            return null;
        }
        File file = new File(savePath);
        // If the file cannot be opened for writing, the exception propagates before compression
        // starts.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            // Flush and close errors are only printed; the absolute path is returned even then.
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static File getFileFromDir(String targetDirPath) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetDirPath}, null, changeQuickRedirect, true,
                    33594, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
        }

        // Returns the first regular file that listFiles reports. That order is not defined, so a
        // folder holding several files may give any one of them. It returns null when the path is
        // missing, is not a folder, or has no regular files.
        File dirFile = new File(targetDirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] list = dirFile.listFiles();
            for (File file : list) {
                if (file.isFile() && file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }


    public static boolean rename(String srcFilePath, String destFilePath) {

        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{srcFilePath, destFilePath}, null, changeQuickRedirect, true,
                    33598, new Class[]{String.class, String.class});
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }

        try {
            File srcFile = new File(srcFilePath);
            File dstFile = new File(destFilePath);
            // Returns whatever renameTo reports; false also covers an exception thrown while
            // building or renaming the files.
            return srcFile.renameTo(dstFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
