package com.melsalio.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pooled buffers are listed twice: by return order for eviction and by length for best fit;
 * currentSize sums their lengths.
 */
public class ByteArrayPool {
    public final List<byte[]> bufferByLastUse = new LinkedList<>();
    public final List<byte[]> bufferBySize = new ArrayList<>(64);
    public int currentSize = 0;
    public final int sizeLimit;
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lh, byte[] rh) {
            return lh.length - rh.length;
        }
    };

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Takes the smallest pooled buffer at least {@code len} long, or creates a new one if none fits
     * @param len buffer length
     * @return buffer
     */
    public synchronized byte[] allocate(int len) {
        int i = 0;
        while (i < this.bufferBySize.size()) {
            byte[] buf = this.bufferBySize.get(i);
            if (buf.length < len) {
                i++;
            } else {
                this.currentSize -= buf.length;
                this.bufferBySize.remove(i);
                this.bufferByLastUse.remove(buf);
                return buf;
            }
        }
        // Only this path gives exactly len; a pooled buffer may be longer.
        return new byte[len];
    }

    /**
     * Puts a buffer back into the pool, dropping the oldest returned buffers while over the size limit
     * @param buffer buffer to reuse
     */
    public void recycle(byte[] buffer) {
        if (buffer != null) {
            // A buffer over the limit could never stay pooled, so it is dropped.
            if (buffer.length <= this.sizeLimit) {
                synchronized (this) {
                    this.bufferByLastUse.add(buffer);
                    int pos = Collections.binarySearch(this.bufferBySize, buffer, SIZE_COMPARATOR);
                    if (pos < 0) {
                        // No equal length was found: -(pos + 1) is the insertion point, e.g. -3
                        // gives index 2, keeping the list sorted.
                        pos = -(pos + 1);
                    }
                    this.bufferBySize.add(pos, buffer);
                    this.currentSize += buffer.length;
                    synchronized (this) {
                        while (this.currentSize > this.sizeLimit) {
                            byte[] removed = this.bufferByLastUse.remove(0);
                            this.bufferBySize.remove(removed);
                            this.currentSize -= removed.length;
                        }
                    }
                }
            }
        }
    }
}
