/*
 * Unpacks archives into directories, packs a file or directory tree into a zip, copies a stream
 * into a file and deletes a directory tree. unzipFile reads the first two bytes to choose the 7z
 * extractor or Unzip, and Unzip sends each entry through newFile so that every output path is
 * checked against the target directory before anything is written. zip walks the source through
 * the recursive zipFileOrDirectory, and every call writes into one shared ZipOutputStream that zip
 * opens and closes. unzipFromAssets takes a separate route: it copies an asset into a temporary
 * archive inside the target directory and extracts it with ZipArchive. Every method first calls
 * PatchProxy and returns the result it supplies when isSupported is set.
 */
package ctrip.android.pkg.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import archive.ZipArchive;

/**
 * Stateless static helpers; the only shared field is changeQuickRedirect, which each method hands
 * to PatchProxy.
 */
public class ZipUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 64 KiB chunk size, used only by copyInputStreamToFile; the zip paths use their own 4096-byte
     * buffers.
     */
    private static final int BUFFER_SIZE = 65536;

    public static void unzipFile(File zipFile, File targetPath) {
        if (PatchProxy.proxy(new Object[]{zipFile, targetPath}, null, changeQuickRedirect, true, 25164, new Class[]{File.class, File.class}).isSupported) {
            return;
        }
        // A missing archive is ignored silently, and so is a file whose first two bytes match
        // neither signature.
        if (!zipFile.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(zipFile);
            byte[] buffer = new byte[2];
            if (in.read(buffer) != -1) {
                // "7z" signature
                if (buffer[0] == 55 && buffer[1] == 122) {
                    LogUtil.i("Unzip", "File zip tpe: 7z");
                    if (Un7zUtil.extract7z(zipFile.getAbsolutePath(), targetPath.getAbsolutePath())) {
                        LogUtil.i("Unzip", "7z upZip success");
                    } else {
                        LogUtil.e("Unzip", "7z upZip failed");
                    }
                // "PK" signature
                } else if (buffer[0] == 80 && buffer[1] == 75) {
                    LogUtil.i("Unzip", "File zip tpe: zip");
                    Unzip(zipFile, targetPath);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves an entry name against the destination and compares canonical paths, so names
     * containing ".." or symlinked parts are judged by where they really land. Example:
     * destination /data/t with entry "../x" resolves to /data/x, which lacks the prefix "/data/t/"
     * and throws. An empty name resolves to /data/t itself and also throws, because the separator
     * is part of the required prefix.
     */
    private static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{destinationDir, zipEntry}, null, changeQuickRedirect, true, 25166, new Class[]{File.class, ZipEntry.class});
        if (result.isSupported) {
            return (File) result.result;
        }
        File destFile = new File(destinationDir, zipEntry.getName());
        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();
        // Appending File.separator stops a sibling such as /data/t2 from passing as inside
        // /data/t.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }
        return destFile;
    }

    /**
     * Streams entries in archive order, so a file's parent directories are created on demand and
     * need not appear as earlier entries.
     */
    public static void Unzip(File archive, File targetDirectory) {
        if (PatchProxy.proxy(new Object[]{archive, targetDirectory}, null, changeQuickRedirect, true, 25165, new Class[]{File.class, File.class}).isSupported) {
            return;
        }
        try {
            InputStream inputStream = new FileInputStream(archive);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            while (true) {
                try {
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }
                    // Failures for a single entry, such as a rejected path or a write error, are
                    // logged and the loop moves on to the next entry.
                    try {
                        new StringBuilder().append("= ").append(zipEntry);
                        byte[] buffer = new byte[4096];
                        File file = newFile(targetDirectory, zipEntry);
                        if (zipEntry.isDirectory()) {
                            if (!file.isDirectory() && !file.mkdirs()) {
                                throw new IOException("Failed to create directory " + file);
                            }
                        } else {
                            File parent = file.getParentFile();
                            // Missing parents are created here because file entries may arrive
                            // before, or without, their directory entries.
                            if (!parent.isDirectory() && !parent.mkdirs()) {
                                throw new IOException("Failed to create directory " + parent);
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                            while (true) {
                                // Reading from the ZipInputStream returns -1 at the end of the
                                // current entry, not at the end of the archive, so each file gets
                                // only its own bytes.
                                int len = zipInputStream.read(buffer, 0, 4096);
                                if (len == -1) {
                                    break;
                                } else {
                                    bos.write(buffer, 0, len);
                                }
                            }
                            bos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            zipInputStream.closeEntry();
            zipInputStream.close();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Takes ownership of the input stream: it is closed in the finally block together with the
     * output, whether or not the copy succeeds.
     */
    public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        if (PatchProxy.proxy(new Object[]{in, file}, null, changeQuickRedirect, true, 25168, new Class[]{InputStream.class, File.class}).isSupported) {
            return;
        }
        FileOutputStream fos = null;
        FileChannel outputChannel = null;
        try {
            fos = new FileOutputStream(file);
            outputChannel = fos.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            while (true) {
                // Reads straight into the ByteBuffer's backing array and wraps only the filled
                // slice, so the buffer's position and limit are never used. A read of 0 bytes also
                // ends the loop.
                int bytesRead = in.read(buffer.array());
                if (bytesRead <= 0) {
                    break;
                }
                outputChannel.write(ByteBuffer.wrap(buffer.array(), 0, bytesRead));
            }
        } catch (IOException e) {
            // The exception is rethrown after the finally block has closed all three resources.
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns 0 on success, 1 if the temporary file could not be created and 2 if extraction
     * threw. A later 2 overwrites an earlier 1, and the copy and extraction are still attempted
     * after a 1.
     */
    public static int unzipFromAssets(String fileName, String targetPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, targetPath}, null, changeQuickRedirect, true, 25169, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int errorCode = 0;
        // The temporary archive sits inside the extraction target as "tmp.zip" and is deleted at
        // the end, whatever the result.
        String destZipPath = targetPath + "/tmp.zip";
        File destZipFile = new File(destZipPath);
        if (!destZipFile.exists()) {
            try {
                destZipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                errorCode = 1;
            }
        }
        FileUtil.copyAssetFile(fileName, destZipPath);
        try {
            ZipArchive zf = new ZipArchive(destZipPath);
            zf.extractAll(targetPath);
        } catch (Exception e2) {
            e2.printStackTrace();
            errorCode = 2;
        }
        FileUtil.delFile(destZipPath);
        return errorCode;
    }

    /**
     * A single source file becomes one top-level entry. For a directory, its children go at the
     * archive root without the directory's own name: source /a holding /a/b/c.txt gives the entry
     * "b/c.txt". Returns true even when individual files fail, because zipFileOrDirectory logs its
     * own IOExceptions. A source that does not exist gives an empty archive.
     */
    public static boolean zip(String srcPath, String zipPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcPath, zipPath}, null, changeQuickRedirect, true, 25162, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(srcPath) || StringUtil.emptyOrNull(zipPath)) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipPath);
            File srcFile = new File(srcPath);
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (srcFile.isFile()) {
                zipFileOrDirectory(zos, srcFile, "");
            } else {
                // listFiles returns null for a path that does not exist or cannot be read, and
                // that case writes no entries.
                File[] files = srcFile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(zos, files[i], "");
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * parentPath builds each entry name with "/" separators whatever the platform separator is.
     * Directories add their name to the prefix but get no entry of their own, so empty directories
     * are left out of the archive.
     */
    private static void zipFileOrDirectory(ZipOutputStream zos, File file, String parentPath) throws IOException {
        if (PatchProxy.proxy(new Object[]{zos, file, parentPath}, null, changeQuickRedirect, true, 25163, new Class[]{ZipOutputStream.class, File.class, String.class}).isSupported) {
            return;
        }
        FileInputStream fis = null;
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(zos, files[i], parentPath + file.getName() + "/");
                    }
                }
            } else {
                byte[] buffer = new byte[4096];
                fis = new FileInputStream(file);
                // An entry is opened only once its file has been opened for reading, so a file
                // that cannot be opened produces no entry.
                zos.putNextEntry(new ZipEntry(parentPath + file.getName()));
                while (true) {
                    int len = fis.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. Failed deletes are
     * ignored. A plain file or a missing path makes listFiles return null, so the method returns
     * without deleting anything.
     */
    public static void deleteDirectory(File directoryToBeDeleted) {
        if (PatchProxy.proxy(new Object[]{directoryToBeDeleted}, null, changeQuickRedirect, true, 25167, new Class[]{File.class}).isSupported) {
            return;
        }
        File[] files = directoryToBeDeleted.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDirectory(files[i]);
            } else {
                files[i].delete();
            }
        }
        directoryToBeDeleted.delete();
    }
}
