/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool. The array goes
 * back to the pool when it is replaced, on close and on finalize. Both write methods grow the
 * buffer through the pool before the base class writes.
 */
package com.melsalio.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream
        extends ByteArrayOutputStream {

    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, so a size of 0 still gets a 256-byte buffer.
        buf = pool.allocate(Math.max(size, 256));
    }

    // Grows the pooled buffer to twice the needed size when it is too small
    public final void ensureCapacity(int extra) {
        int needed = count + extra;
        if (needed <= buf.length) {
            return;
        }
        // Example: with count 200 and extra 100 on a 256-byte buffer, 300 bytes are needed, so 600
        // are requested from the pool.
        byte[] newBuf = pool.allocate(needed * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        // The old array goes back to the pool only after its bytes have been copied out.
        pool.recycle(buf);
        buf = newBuf;
    }

    @Override
    public void close()
            throws IOException {
        pool.recycle(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.recycle(buf);
    }

    @Override
    public synchronized void write(int value) {
        ensureCapacity(1);
        // Capacity is ensured first, so super.write never has to grow the array on its own.
        super.write(value);
    }

    @Override
    public synchronized void write(byte[] data, int offset, int length) {
        ensureCapacity(length);
        super.write(data, offset, length);
    }
}
