/*
 * extractAll writes every entry of the zip at path under a target folder, creating folders as
 * needed and copying file contents through one 64 KiB buffer reused for all entries. Each entry's
 * destination is resolved to a canonical path and checked against the target's canonical path
 * before anything is written for it.
 */
package archive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file on disk that can be unpacked into a folder; entries that would land outside the
 * folder are refused.
 */
public class ZipArchive {
    private final String path;

    public ZipArchive(String path) {
        this.path = path;
    }

    public void extractAll(String targetPath) throws IOException {
        File target = new File(targetPath);
        // The trailing separator makes the prefix test exact: with target /data/out, the path
        // /data/out2/x does not start with "/data/out/", even though it starts with "/data/out".
        String targetCanonical = target.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(path);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[65536];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x" lands
                // in the target's parent and is refused with an IOException; entries extracted
                // before it stay on disk.
                if (!out.getCanonicalPath().startsWith(targetCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
