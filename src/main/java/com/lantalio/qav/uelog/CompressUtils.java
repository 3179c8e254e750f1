/*
 * Gzip-compresses a string into a file, with a close helper that tolerates null and swallows close
 * errors.
 */
package com.lantalio.qav.uelog;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

    /**
     * 将字符串压缩至文件中
     *
     * @param source
     * @param fileName
     */
    public static void doCompressString(String source, String fileName) {
        InputStream is = null;
        GZIPOutputStream os = null;
        try {
            is = new ByteArrayInputStream(source.getBytes());
            os = new GZIPOutputStream(new FileOutputStream(fileName));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            // finish writes the remaining compressed data and the gzip trailer inside the try,
            // where a failure still reaches the catch.
            os.finish();
        } catch (Exception e) {
            // Errors are only printed; the caller is not told and may be left with a partial file.
            e.printStackTrace();
        } finally {
            safeClose(is);
            safeClose(os);
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
            // ignore
        }
    }

}
