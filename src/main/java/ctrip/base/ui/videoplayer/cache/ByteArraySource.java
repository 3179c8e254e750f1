/*
 * Serves a fixed byte array as a Source that is read from a chosen offset. open must run before
 * read, since it creates the stream that read uses; each open starts a new stream at the array
 * start and then skips to the offset.
 */
package ctrip.base.ui.videoplayer.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;

public class ByteArraySource implements Source {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final byte[] data;
    private ByteArrayInputStream arrayInputStream;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, this, changeQuickRedirect, false, 35678, new Class[]{byte[].class});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Fills the buffer from index 0 and returns the count read, or -1 once the stream is at
        // the end.
        return arrayInputStream.read(buffer, 0, buffer.length);
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(offset)}, this, changeQuickRedirect, false, 35679, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return;
        }
        arrayInputStream = new ByteArrayInputStream(data);
        // An offset beyond the array skips only to its end, so later reads return -1.
        arrayInputStream.skip(offset);
    }

    @Override
    public void close() throws ProxyCacheException {
    }
}
