/*
 * Holds a response's InputStream so it can be closed through Closeable, including by
 * try-with-resources.
 */
package ctrip.android.adlib.filedownloader.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Closeable;
import java.io.InputStream;

public final class ResponseBody implements Closeable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private InputStream mInputStream;

    public ResponseBody(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    public InputStream getInputStream() {
        return this.mInputStream;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // A null stream makes close() a no-op, so it is safe to call on a body built without a
        // stream.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5015, new Class[0]).isSupported || this.mInputStream == null) {
            return;
        }
        try {
            this.mInputStream.close();
        } catch (RuntimeException e) {
            // Runtime exceptions from closing are rethrown, while checked exceptions such as
            // IOException are dropped, so close() declares no checked exception.
            throw e;
        } catch (Exception e2) {
        }
    }
}
