/*
 * Holds one ByteBuffer and returns it rewound to position 0 on every get, so each reader starts
 * from the beginning of the same shared buffer; the nested Factory wraps each source buffer in a
 * new instance and reports ByteBuffer as its type.
 */
package com.jd.ad.sdk.resource;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link DataRewinder} wrapping a {@link ByteBuffer}.
 */
public class ByteBufferResource implements DataRewinder<ByteBuffer> {

    /**
     * Only the position is reset; the limit stays, so reading still stops at the existing limit.
     * Calling position through Buffer avoids the ByteBuffer override that newer Java versions
     * added, which older runtimes lack.
     */
    @NonNull
    @Override
    public ByteBuffer get() {
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    public final ByteBuffer byteBuffer;

    public ByteBufferResource(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    @Override
    public void recycle() {

    }


    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @NonNull
        @Override
        public Class<ByteBuffer> getResourceClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer source) {
            return new ByteBufferResource(source);
        }

    }

}
