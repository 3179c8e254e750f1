/*
 * Keeps the cached bytes in memory as one array that grows with each append and can be read at any
 * offset. The array reference and the completion flag are volatile, so a reader on another thread
 * sees each newly appended array; complete only sets the flag that isCompleted reports.
 */
package ctrip.base.ui.videoplayer.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class ByteArrayCache implements Cache {
    public static ChangeQuickRedirect changeQuickRedirect;
    private volatile byte[] data;
    private volatile boolean completed;

    public ByteArrayCache() {
        this(new byte[0]);
    }

    public ByteArrayCache(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public long available() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer, new Long(offset), new Integer(length)}, this, changeQuickRedirect, false, 35676, new Class[]{byte[].class, Long.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // A read at or past the end returns -1; closer to the end, the stream below stops at the
        // array end, so reading length 5 at offset 8 of 10 bytes gives 2 bytes.
        if (offset >= data.length) {
            return -1;
        }
        if (offset > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too long offset for memory cache " + offset);
        }

        // offset points into the cached data; the buffer is filled from its start
        return new ByteArrayInputStream(data, (int) offset, length).read(buffer, 0, length);
    }

    @Override
    public void append(byte[] newData, int length) throws ProxyCacheException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{newData, new Integer(length)}, this, changeQuickRedirect, false, 35677, new Class[]{byte[].class, Integer.TYPE});
        if (proxy.isSupported) {
            return;
        }
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(length >= 0 && length <= newData.length);

        // Each append copies the whole array into a new one; for example, 4 cached bytes plus
        // length 3 give a 7-byte array with the new bytes at indexes 4 to 6.
        byte[] appendedData = Arrays.copyOf(data, data.length + length);
        System.arraycopy(newData, 0, appendedData, data.length, length);
        // The new array is assigned only after it is filled, so readers see either the old array
        // or the complete new one.
        data = appendedData;
    }

    @Override
    public void close() throws ProxyCacheException {
    }

    @Override
    public void complete() {
        completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }
}
