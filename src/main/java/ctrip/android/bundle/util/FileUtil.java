/*
 * Extracts zip archives into a directory, deletes directory trees recursively and maps dotted
 * package names to underscore names. Unzip streams the archive one entry at a time. For each entry
 * it creates parent directories, skips the entry if its canonical path escapes the target
 * directory, and overwrites any existing file. A failure on one entry is printed and extraction
 * moves on to the next entry.
 */
package ctrip.android.bundle.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * z marks every extracted file read-only. If the archive itself cannot be opened or read, the
     * exception is only printed and the method still returns normally.
     */
    public static void Unzip(File file, File file2, boolean z) {
        if (PatchProxy.proxy(new Object[]{file, file2, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 9390, new Class[]{File.class, File.class, Boolean.TYPE}).isSupported) {
            return;
        }
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    try {
                        new StringBuilder().append("= ").append(nextEntry);
                        byte[] bArr = new byte[4096];
                        String name = nextEntry.getName();
                        // The target directory is created only when the first entry is read, so an
                        // empty archive creates nothing.
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        File file3 = new File(file2, name);
                        // skip entries that would land outside the target directory
                        if (!file3.getCanonicalPath().startsWith(file2.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // A directory entry only creates the directory, and none of its bytes are
                        // read.
                        if (nextEntry.isDirectory()) {
                            file3.mkdirs();
                            continue;
                        }
                        file3.getParentFile().mkdirs();
                        // The old file is deleted and recreated so the entry fully replaces its
                        // contents instead of overwriting part of them.
                        if (file3.exists()) {
                            file3.delete();
                        }
                        file3.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file3);
                        if (z) {
                            file3.setReadOnly();
                        }
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                        while (true) {
                            // -1 marks the end of the current entry, not of the archive.
                            // getNextEntry then advances to the following entry.
                            int read = zipInputStream.read(bArr, 0, 4096);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(bArr, 0, read);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    zipInputStream.close();
                    return;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same as the three-argument Unzip, except that extracted files are left writable.
     */
    public static void Unzip(File file, File file2) {
        if (PatchProxy.proxy(new Object[]{file, file2}, null, changeQuickRedirect, true, 9391, new Class[]{File.class, File.class}).isSupported) {
            return;
        }
        Unzip(file, file2, false);
    }

    /**
     * Deletes depth-first, removing children before their parent so that each directory is empty
     * when it is deleted. A null argument is ignored. For a plain file, listFiles returns null, so
     * only the file itself is deleted.
     */
    public static void deleteDirectory(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 9392, new Class[]{File.class}).isSupported || file == null) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    deleteDirectory(listFiles[i]);
                } else {
                    listFiles[i].delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Example: "ctrip.android.demo" becomes "ctrip_android_demo". A null str throws
     * NullPointerException.
     */
    public static String packageNameToEntryName(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9393, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return str.replace(".", "_");
    }
}
