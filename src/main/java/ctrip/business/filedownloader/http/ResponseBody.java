/*
 * Wraps a response InputStream so callers can close it as a Closeable without handling checked
 * exceptions.
 */
package ctrip.business.filedownloader.http;

import java.io.Closeable;
import java.io.InputStream;

/**
 * 响应数据
 */
public final class ResponseBody implements Closeable {
    private InputStream mInputStream;

    public ResponseBody(InputStream is) {
        mInputStream = is;
    }

    @Override
    public void close() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public InputStream getInputStream() {
        return mInputStream;
    }
}
