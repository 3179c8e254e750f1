/*
 * Extracts ZIP archives to disk and probes them for native libraries. unzip(String, String,
 * String) streams the archive entry by entry, keeps only entries whose names start with a given
 * prefix, strips that prefix, and writes each under the destination after zipPathIsSafety confirms
 * the canonical target stays inside it; the two-argument unzip calls it with an empty prefix to
 * extract everything. hasEntry instead opens the archive through ZipFile and reports whether any
 * .so entry lies under a prefix. BUFFER_SIZE sizes both the buffered input and the copy chunks.
 */
package ctrip.android.basebusiness.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Not final, so changing it alters both the input buffering and the copy chunk size for every
     * later unzip call.
     */
    static int BUFFER_SIZE = 8192;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "ZipUtil";

    public static void unzip(String str, String str2) throws IOException {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 9008, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // An empty prefix matches every entry name and leaves names unstripped.
        unzip(str, "", str2);
    }

    public static boolean hasEntry(String str, String str2) throws IOException {
        String name;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 9007, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        ZipFile zipFile = null;
        try {
            // ZipFile reads the archive's central directory, so listing names here does not stream
            // any entry data.
            zipFile = new ZipFile(str);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (true) {
                if (!entries.hasMoreElements()) {
                    break;
                }
                name = entries.nextElement().getName();
                // A null name becomes "", which never ends in .so, so such entries never match.
                if (name == null) {
                    name = "";
                }
                // Example: prefix "lib/arm64-v8a/" matches "lib/arm64-v8a/libfoo.so" but not
                // "lib/x86/libfoo.so"; an empty prefix matches any .so entry.
                if (name.startsWith(str2) && name.endsWith(".so")) {
                    zipFile.close();
                    return true;
                }
            }
            zipFile.close();
            return false;
        } catch (Throwable th) {
            // The archive is closed before the failure is rethrown, so callers see the original
            // exception.
            if (zipFile != null) {
                zipFile.close();
            }
            throw th;
        }
    }

    public static void unzip(String str, String str2, String str3) throws IOException {
        String substring;
        Object[] objArr = {str, str2, str3};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {String.class, String.class, String.class};
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 9010, clsArr).isSupported) {
            return;
        }
        byte[] bArr = new byte[BUFFER_SIZE];
        try {
            // The trailing slash lets destination and entry name be joined by plain concatenation
            // below; without it "out" plus "a.so" would give "outa.so".
            if (!str3.endsWith("/")) {
                str3 = str3 + "/";
            }
            File file = new File(str3);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(str), BUFFER_SIZE));
            boolean z = !str2.isEmpty();
            try {
                while (true) {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    } else if (nextEntry.getName() == null || !nextEntry.getName().startsWith(str2)) {
                        zipInputStream.closeEntry();
                    } else {
                        // Strip the requested prefix from the entry name when one was given
                        if (z) {
                            // Example: prefix "lib/arm64-v8a/" and entry "lib/arm64-v8a/libfoo.so"
                            // give "libfoo.so", written to destination + "libfoo.so"; an entry
                            // equal to the prefix gives "", which maps to the destination itself.
                            substring = nextEntry.getName().substring(str2.length(), nextEntry.getName().length());
                            System.out.println("----sub:" + substring);
                        } else {
                            substring = nextEntry.getName();
                        }
                        String str4 = str3 + substring;
                        File file2 = new File(str4);
                        PrintStream printStream = System.out;
                        printStream.println("----------CtripSO:" + str4 + "，" + file2.exists() + "," + file2.canWrite());
                        // Entries whose canonical path leaves the destination, such as "../x", are
                        // skipped rather than aborting the whole extraction.
                        if (!zipPathIsSafety(file2, str3)) {
                            zipInputStream.closeEntry();
                        } else if (nextEntry.isDirectory()) {
                            if (!file2.isDirectory()) {
                                file2.mkdirs();
                            }
                        } else {
                            // Parent directories are created because an archive may list a file
                            // before, or without, its directory entry.
                            File parentFile = file2.getParentFile();
                            if (parentFile != null && !parentFile.isDirectory()) {
                                parentFile.mkdirs();
                            }
                            // An existing file is deleted first; the stream below also opens with
                            // append false, so the old contents are replaced either way.
                            if (file2.exists()) {
                                printStream.println("----------CtripSO: delete:" + file2.delete());
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file2, false);
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);
                            try {
                                while (true) {
                                    // read returns at most BUFFER_SIZE bytes of the current entry
                                    // only, and -1 at that entry's end, not the archive's.
                                    int read = zipInputStream.read(bArr, 0, BUFFER_SIZE);
                                    if (read == -1) {
                                        break;
                                    }
                                    bufferedOutputStream.write(bArr, 0, read);
                                }
                                zipInputStream.closeEntry();
                            } catch (Throwable th2) {
                                // On a copy failure the output is flushed and closed before
                                // rethrowing, and the outer handler then closes the archive
                                // stream.
                                bufferedOutputStream.flush();
                                bufferedOutputStream.close();
                                fileOutputStream.close();
                                throw th2;
                            }
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                            fileOutputStream.close();
                        }
                    }
                }
            } catch (Throwable th) {
                zipInputStream.close();
                throw th;
            }
            zipInputStream.close();
        } catch (Exception e) {
            // Failures, including a missing archive file, are printed and rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }

    // Rejects entries whose canonical path lies outside the destination directory
    private static boolean zipPathIsSafety(File file, String str) {
        Object[] objArr = {file, str};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = {File.class, String.class};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 9009, clsArr);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // With no destination or no file there is nothing to compare, so the entry is allowed.
        if (TextUtils.isEmpty(str) || file == null) {
            return true;
        }
        try {
            File file2 = new File(str);
            String canonicalPath = file.getCanonicalPath();
            if (canonicalPath == null) {
                return true;
            }
            String canonicalPath2 = file2.getCanonicalPath();
            LogUtil.d(tag, "zipPathIsSafety ZipCanonicalPath:" + canonicalPath + ";expectOutDirPath:" + canonicalPath2 + ";destDirectory:" + str);
            // The separator is appended before the prefix test so a sibling such as /data/outside
            // does not pass for /data/out, and equality admits the destination itself; e.g.
            // destination /data/out and entry ../x resolve to /data/out and /data/x, so that entry
            // is rejected.
            if (canonicalPath.equals(canonicalPath2) || canonicalPath.startsWith(canonicalPath2.endsWith(File.separator) ? canonicalPath2 : canonicalPath2 + File.separator)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e(tag, "zipPathIsSafety exception", e);
            return true;
        }
    }
}
