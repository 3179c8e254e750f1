/*
 * Wraps a byte array passed through ByteUtil.checkNotNull as a Resource; get returns that stored
 * array itself, getSize is its length and recycle does nothing.
 */
package com.jd.ad.sdk.resource;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.engine.Resource;
import com.jd.ad.sdk.support.ByteUtil;

public class ByteArrayResource implements Resource<byte[]> {

    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = ByteUtil.checkNotNull(bytes);
    }

    @Override
    public void recycle() {

    }

    @NonNull
    @Override
    public byte[] get() {
        return bytes;
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        // Size in bytes equals the element count, so a 1024-byte array reports 1024.
        return bytes.length;
    }
}
