/*
 * Extracts a zip file into a target directory. The constructor records both paths and creates the
 * target directory. unzip then walks each entry and rejects any whose resolved path falls outside
 * the target. It creates directories for directory entries and missing parent folders, and copies
 * file entries out in 2048-byte blocks.
 */
package com.lantalio.hy.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        _dirChecker("");
    }

    public void unzip() throws IOException {
        FileInputStream fileInputStream = new FileInputStream(_zipFile);
        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // Example: with target /data/x, an entry named "../y.txt" resolves to /data/y.txt and
            // fails this check. Extraction then stops with an IOException, and files already
            // written stay on disk.
            if (!_isInsideLocation(zipEntry.getName())) {
                zipInputStream.close();
                throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
            }
            if (zipEntry.isDirectory()) {
                _dirChecker(zipEntry.getName());
            } else {
                byte[] buffer = new byte[2048];
                String fileName = _location + "/" + zipEntry.getName();
                File parentDir = new File(fileName).getParentFile();
                // A file entry can come before its folder's entry, so missing parent folders are
                // created here.
                if (parentDir != null && !parentDir.isDirectory()) {
                    parentDir.mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, buffer.length);
                int len = 0;
                while ((len = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                    bufferedOutputStream.write(buffer, 0, len);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                zipInputStream.closeEntry();
                fileOutputStream.close();
            }
        }
        zipInputStream.close();
    }

    private boolean _isInsideLocation(String name) throws IOException {
        String base = new File(_location + "/").getCanonicalPath();
        String target = new File(_location + "/" + name).getCanonicalPath();
        // Adding the separator to the prefix stops a sibling such as /data/xy from passing as
        // inside /data/x.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private void _dirChecker(String dir) {
        try {
            // An empty location makes charAt throw; the catch only prints the error, so no
            // directory is created.
            char lastChar = _location.charAt(_location.length() - 1);
            String location = _location;
            if(lastChar!=File.separatorChar){
                location = location + File.separator;
            }
            File f = new File(location + dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
