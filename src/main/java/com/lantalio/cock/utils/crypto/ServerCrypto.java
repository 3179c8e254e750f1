package com.lantalio.cock.utils.crypto;

/**
 * One payload encoding of the push protocol, selected by protocol version in CryptoBox.
 */
public interface ServerCrypto {
    byte[] encode(byte[] src);

    /** Decodes length bytes of src starting at offset. */
    byte[] decode(byte[] src, int offset, int length);
}
