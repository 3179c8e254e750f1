/*
 * Encodes a payload by prefixing a fresh random key and scrambling each data byte with it. Decodes
 * a buffer laid out as in the class comment by reading the key back out of that buffer. Sizes are
 * written and read as little-endian ints, and a new key is generated on every encode call.
 */
package com.lantalio.cock.utils.crypto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 *        ----------------------------------------------------------------
 *       |    key size    |        key      |    data size   |   data      |
 *       |--4 bytes(lbr)--|---key size------|--4 bytes(lbr)--|----rawdata--|
 *        ----------------------------------------------------------------
 */
public class DefaultServerCryptoImp implements ServerCrypto {
    @Override
    public byte[] encode(byte[] src) {
        byte[] key = generateKey(); //generate key
        final int keyLength = key.length;//key size

        // The capacity is the exact sum of two 4-byte sizes, the key and the data, so array()
        // returns the whole frame. An 8-byte key and 10 data bytes give 26 bytes.
        ByteBuffer out = ByteBuffer.allocate(4 + keyLength + 4 + src.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        // key size
        out.putInt(keyLength);

        // key
        out.put(key);

        // data size
        out.putInt(src.length);

        //encode data
        byte[] b = Arrays.copyOf(src, src.length);
        // Each byte uses the key byte at i modulo the key length, so the key repeats every 8
        // bytes. Byte arithmetic wraps modulo 256.
        int length = b.length;
        for(int i=0;i<length;i++){
            int index = i%keyLength;
            //1.key +
            b[i] += key[index];
            //2.^
            b[i] ^= 0x25;
            //3. +
            b[i] += keyLength;
        }
        out.put(b);

        return out.array();
    }

    @Override
    public byte[] decode(byte[] src, int offset, int length) {
        // Reading starts at offset, so the frame may sit inside a larger array, and length must
        // span the whole frame.
        int pos = offset;
        // key size
        final int keyLength = ByteUtil.getInt(src, pos, ByteUtil.LITTLE_ENDIAN);
        pos+=4;

        // key
        byte[] key = Arrays.copyOfRange(src, pos, pos+keyLength);
        pos+=keyLength;

        // skip data size
        pos+=4;

        // data
        byte[] b = Arrays.copyOfRange(src, pos, offset + length);
        // The stored data size is skipped. The data length comes from offset+length minus the
        // header, so a 26-byte frame with an 8-byte key gives 10.
        int d = b.length;
        // decode data
        for(int i = 0;i < d ;i++)
        {
            // For each byte, the key byte is added, then it is XORed, the key length is subtracted
            // and it is XORed again, all with wrapping byte arithmetic.
            int index = i%keyLength;
            //1.key +
            b[i] += key[index];
            //2.^
            b[i] ^= 0x17;
            //3. -
            b[i] -= keyLength;

            //4.^
            b[i] ^= 0x17;

        }
        return b;
    }

    private byte[] generateKey(){

        // Eight random alphanumeric characters, which become 8 bytes under an ASCII-compatible
        // default charset.
        return ByteUtil.getRandomString(8).getBytes(); // 8 :  length of key
    }
}
