/*
 * Streams an InputStream into a file. It writes a sibling "__tmp" file in 64 KiB chunks, then
 * renames that file onto the destination once the input reports no more bytes. The input stream is
 * closed on success and on failure, and any failure is rethrown after the streams are closed.
 */
package ctrip.android.bundle.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class APKUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int BUFFER_SIZE = 65536;

    /**
     * The method takes ownership of inputStream and closes it whether the copy succeeds or throws.
     */
    public static void copyInputStreamToFile(InputStream inputStream, File dstFile) throws IOException {
        if (PatchProxy.proxy(new Object[]{inputStream, dstFile}, null, changeQuickRedirect, true, 9389, new Class[]{InputStream.class, File.class}).isSupported) {
            return;
        }
        FileChannel ofc = null;
        FileOutputStream outputStream = null;
        try {
            // write to a temporary file first, then move it into place
            File destTemp = new File(dstFile.getAbsolutePath() + "__tmp");
            outputStream = new FileOutputStream(destTemp);
            ofc = outputStream.getChannel();
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int length = inputStream.read(buffer);
                // A read that returns 0 or -1 ends the loop. The rename is therefore attempted
                // only after the source stops returning bytes.
                if (length > 0) {
                    ofc.write(ByteBuffer.wrap(buffer, 0, length));
                } else {
                    destTemp.renameTo(dstFile);
                    break;
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (ofc != null) {
                ofc.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            throw th;
        }
        inputStream.close();
        if (ofc != null) {
            ofc.close();
        }
        outputStream.close();
    }
}
