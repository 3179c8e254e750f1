/*
 * Turns a URL into a cache file name: the lowercase hex MD5 of the URL's UTF-8 bytes, plus a dot
 * and the extension when the path part before any query or fragment ends in one of one to four
 * characters.
 */
package ctrip.base.ui.videoplayer.cache.file;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file by the MD5 of its URL, keeping the URL's file extension (if it has a short
 * one), e.g. "http://a.b/v.mp4?x=1" gives "&lt;32 hex digits&gt;.mp4".
 */
public class Md5FileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = md5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    /**
     * The path ends at the first '?' or, if it comes earlier, the first '#'. A '#' after the '?'
     * is left inside the query, which is cut anyway.
     */
    private String getExtension(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        int dotIndex = path.lastIndexOf('.');
        int slashIndex = path.lastIndexOf('/');
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > path.length()
                ? path.substring(dotIndex + 1) : "";
    }

    private static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two unsigned hex digits, so the 16-byte digest always
                // gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this is only reachable on a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
