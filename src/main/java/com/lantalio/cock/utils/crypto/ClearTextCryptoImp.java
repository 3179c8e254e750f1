package com.lantalio.cock.utils.crypto;

import java.util.Arrays;

/**
 * Protocol version 0: the payload travels as clear text, so encoding copies it unchanged.
 */
public class ClearTextCryptoImp implements ServerCrypto {
    @Override
    public byte[] encode(byte[] src) {
        return src == null ? null : Arrays.copyOf(src, src.length);
    }

    @Override
    public byte[] decode(byte[] src, int offset, int length) {
        return Arrays.copyOfRange(src, offset, offset + length);
    }
}
