/*
 * Computes the MD5 digest of a file as lower-case hex, and returns null instead of throwing on any
 * failure. The path overload only wraps the path in a File.
 */
package qunar.lego.utils.diffpatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file as 32 lower-case hex digits, or null if the file cannot be read.
 */
public class MD5 {

    public static String getMD5(String filePath) {
        return filePath == null ? null : getMD5(new File(filePath));
    }

    public static String getMD5(File file) {
        // A missing path or a directory returns null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and
                // 5 as "05"; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
