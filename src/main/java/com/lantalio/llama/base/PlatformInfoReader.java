/*
 * Finds the APK's APK Signing Block and returns its id-value pairs as UTF-8 text keyed by id. read
 * opens the installed APK and asks findCentralDirectoryOffset for the central directory offset,
 * found by scanning back for the end-of-central-directory record. It then checks the 24-byte
 * footer just before that offset and walks the length-prefixed pairs, reading every region through
 * readBuffer.
 */
package com.lantalio.llama.base;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the id-value pairs that the packaging step put into the APK Signing Block of the
 * installed APK (the block right before the zip central directory). Values are returned as text,
 * by id; the caller knows which ids it wants.
 */
public class PlatformInfoReader {

    private static final long EOCD_SIGNATURE = 0x06054b50L;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private PlatformInfoReader() {
    }

    public static SparseArray<String> read(Context context) throws IOException {
        String apkPath = context.getApplicationInfo().sourceDir;
        SparseArray<String> result = new SparseArray<>();
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long cdOffset = findCentralDirectoryOffset(apk);
            // A result of -1 means no record was found; below 32 there is no room for the 8-byte
            // leading size field plus the 24-byte footer.
            if (cdOffset < 32) {
                throw new IOException("no central directory in " + apkPath);
            }
            // Footer of the signing block: size (8 bytes) + magic (16 bytes).
            ByteBuffer footer = readBuffer(apk, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!java.util.Arrays.equals(magic, BLOCK_MAGIC) || blockSize < 24 || blockSize > cdOffset) {
                throw new IOException("no APK Signing Block in " + apkPath);
            }
            // blockSize counts the pairs and the footer but not the leading size field, so the
            // pairs start here: with cdOffset 1000 and blockSize 124, the pairs span 876 to 975.
            long pairsStart = cdOffset - blockSize;
            ByteBuffer pairs = readBuffer(apk, pairsStart, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                // Each length covers the 4-byte id plus the value; a bad length ends the walk and
                // keeps the pairs already read.
                if (length < 4 || length > pairs.remaining()) {
                    break;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                result.put(id, new String(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        // The record is 22 bytes plus a comment of at most 0xFFFF bytes; Math.min keeps the scan
        // inside short files.
        long maxCommentSize = Math.min(0xFFFF, fileSize - EOCD_MIN_SIZE);
        for (long comment = 0; comment <= maxCommentSize; comment++) {
            long eocd = fileSize - EOCD_MIN_SIZE - comment;
            ByteBuffer buffer = readBuffer(apk, eocd, EOCD_MIN_SIZE);
            // The comment-length field must equal the bytes that follow the record, so signature
            // bytes inside a comment are not taken for the record.
            if ((buffer.getInt(0) & 0xFFFFFFFFL) == EOCD_SIGNATURE
                    && (buffer.getShort(20) & 0xFFFF) == comment) {
                return buffer.getInt(16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer readBuffer(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        // ZIP records and signing-block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
