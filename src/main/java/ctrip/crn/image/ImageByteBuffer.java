/*
 * Implements Fresco's PooledByteBuffer over a direct ByteBuffer that holds a copy of the given
 * byte array. Single-byte reads use absolute indexes. Bulk reads move the buffer's position and
 * then copy. Closing drops the buffer reference, after which size returns -1 and isClosed is true.
 * No native pointer is exposed, so getNativePtr returns 0.
 */
package ctrip.crn.image;

import android.util.Log;

import com.facebook.common.memory.PooledByteBuffer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;

public class ImageByteBuffer implements PooledByteBuffer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ByteBuffer mBuffer;

    public ImageByteBuffer(byte[] input) {
        mBuffer = ByteBuffer.allocateDirect(input.length);
        // After the put, the position equals the length. The absolute get in read(int) ignores the
        // position, and capacity gives the size.
        mBuffer.put(input, 0, input.length);
    }

    @Override
    public int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42339, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return isClosed() ? -1 : mBuffer.capacity();
    }

    @Override
    public byte read(int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 42340, new Class[]{int.class});
        if (result.isSupported) {
            return (Byte) result.result;
        }
        // An index outside 0 to capacity-1 throws IndexOutOfBoundsException.
        return mBuffer.get(offset);
    }

    @Override
    public int read(int offset, byte[] buffer, int bufferOffset, int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(offset), buffer, new Integer(bufferOffset), new Integer(length)}, this, changeQuickRedirect, false, 42341, new Class[]{int.class, byte[].class, int.class, int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Any failure is logged and reported as -1, such as an offset past the limit, too few
        // bytes remaining, or a closed buffer.
        try {
            ((Buffer) mBuffer).position(offset);
            mBuffer.get(buffer, bufferOffset, length);
            // The requested length is returned as is, because the bulk get either copies all of it
            // or throws.
            return length;
        }catch (Throwable t) {
            Log.e("ReactNative", "ImageByteBuffer_error", t);
            return -1;
        }
    }

    @Override
    public long getNativePtr() {
        return 0;
    }

    @Override
    public void close() {
        mBuffer = null;
    }

    @Override
    public boolean isClosed() {
        return mBuffer == null;
    }

    @Nullable
    @Override
    public ByteBuffer getByteBuffer() {
        return mBuffer;
    }

}
