/*
 * Reads a raw resource fully into a byte array by copying it through a 1 KB buffer.
 */
package app.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] readRawResource(Context context, int resourceId) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context,resourceId}, null, changeQuickRedirect, true, 1061, new Class[]{Context.class,int.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // The bytes collect in memory, so the whole resource must fit on the heap.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream inStream = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // A missing id throws Resources.NotFoundException, which is not an IOException, so it
            // reaches the caller.
            inStream = context.getResources().openRawResource(resourceId);
            // read returns -1 at the end of the stream, and each chunk copies only the len bytes
            // actually read.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the input stream whether reading finished or failed.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outStream.toByteArray();
    }
}
