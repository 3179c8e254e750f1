/*
 * Compresses byte arrays into a single gzip stream and expands them back, all in memory. compress
 * writes data and then extra into one stream, so uncompress of its result returns their
 * concatenation. Both methods first pass their arguments to PatchProxy.proxy and return its result
 * when it reports the call as supported.
 */
package ctrip.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] compress(byte[] data, byte[] extra) throws IOException {
        Object[] args = {data, extra};
        ChangeQuickRedirect changeQuickRedirect = GzipUtil.changeQuickRedirect;
        Class[] paramTypes = new Class[2];
        paramTypes[0] = byte[].class;
        paramTypes[1] = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43287, paramTypes);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        // A null data or extra is skipped rather than written, so with both null the output is
        // still a complete gzip stream holding zero bytes.
        if (data != null) {
            gzip.write(data);
        }
        if (extra != null && extra.length > 0) {
            gzip.write(extra);
        }
        // Closing the gzip stream finishes deflation and writes the trailer. Reading baos before
        // this point would give truncated output.
        gzip.close();
        byte[] compressed = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
        baos.close();
        return compressed;
    }

    public static byte[] uncompress(byte[] data) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 43288, new Class[]{byte[].class});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Null or empty input returns an empty array instead of failing in the GZIPInputStream
        // constructor.
        if (data == null || data.length <= 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(data);
            // The constructor reads the gzip header at once, so data that does not start with one
            // throws here and ends up in the catch.
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            while (true) {
                // offset holds the number of bytes read into buffer, or -1 at end of stream; only
                // that many bytes are copied.
                int offset = ginzip.read(buffer);
                if (offset < 0) {
                    break;
                }
                out.write(buffer, 0, offset);
            }
            byte[] uncompressed = out.toByteArray();
            ginzip.close();
            out.close();
            in.close();
            return uncompressed;
        } catch (Throwable th) {
            if (ginzip != null) {
                ginzip.close();
            }
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            throw th;
        }
    }
}
