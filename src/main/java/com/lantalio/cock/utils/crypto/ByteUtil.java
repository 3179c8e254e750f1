/*
 * Converts byte arrays to int, short and char values in either byte order, and builds random
 * alphanumeric strings. The boolean constants below are meant to be passed as the isLittleEndian
 * argument of getInt and getShort.
 */
package com.lantalio.cock.utils.crypto;

import java.util.Random;

public class ByteUtil {

    /**
     * The byte order is a boolean isLittleEndian flag, so BIG_ENDIAN is false and LITTLE_ENDIAN is
     * true.
     */
    public static final boolean BIG_ENDIAN = false;
    public static final boolean LITTLE_ENDIAN = true;

    /**
     *
     * @description:根据偏移量从byte数组中读取int值
     * @return int
     */
    public static int getInt(final byte[] b, final int offset, final boolean isLittleEndian) {
        // Reads four bytes starting at offset, so the caller must ensure offset+3 lies within b.
        // Little-endian walks from the highest index down, so b[offset] ends as the low byte. For
        // example, bytes 01 00 00 00 give 1 as little-endian, but 16777216 as big-endian.
        int value = 0;

        if (isLittleEndian) {
            //低字节序
            for (int i = offset + 3; i >= offset; i--) {
                value <<= 8;
                value |= (b[i] & 0xff);
            }
        } else {
            for (int i = offset; i < offset + 4; i++) {
                value <<= 8;
                value |= (b[i] & 0xff);
            }
        }

        return value;
    }

    /**
     *
     * @description:byte 数组根据字节序转换到short
     * @return short
     */
    public static short getShort(final byte[] b, final boolean isLittleEndian) {

        // Accepts zero to two bytes. An empty array yields 0, and a single byte yields its
        // unsigned value.
        if (b == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (b.length > 2) {
            throw new IllegalArgumentException("byte array size > 2!");
        }
        short value = 0;

        if (isLittleEndian) {
            //低字节序
            for (int i = b.length - 1; i >= 0; i--) {
                value <<= 8;
                value |= (b[i] & 0xff);
            }
        } else {
            for (int i = 0; i < b.length; i++) {
                value <<= 8;
                value |= (b[i] & 0xff);
            }
        }

        return value;
    }


    public static char getChar(final byte[] b) {
        int r = 0;
        // Always big-endian: b[0] is the high byte, and at least two bytes are required.
        r |= (b[0] & 0xFF) << 8;
        r |= (b[1] & 0xFF);
        return (char)r;
    }

    public static String getRandomString(final int length) {
        final String base =
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn uniformly from the 62 letters and digits. A length of zero or
        // less yields an empty string.
        final Random random = new Random();
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            final int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
