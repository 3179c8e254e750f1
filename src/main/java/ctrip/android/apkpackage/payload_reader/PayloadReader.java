/*
 * Finds the APK Signing Block from the zip end: findCentralDirectoryOffset locates the central
 * directory, get checks the 24-byte block footer just before it, loads the whole block and scans
 * its id-value pairs for the requested id. Every missing or malformed structure, and any I/O
 * failure, gives null.
 */
package ctrip.android.apkpackage.payload_reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads an id-value pair of the APK Signing Block (the block before the zip central directory of
 * a v2-signed apk), where packaging tools write data without breaking the signature.
 */
public class PayloadReader {

    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final int EOCD_MIN_SIZE = 22;

    /** The value of the pair with this id as UTF-8 text, or null when the apk has none. */
    public static String getString(File apkFile, int id) {
        byte[] bytes = get(apkFile, id);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] get(File apkFile, int id) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(file);
            // The smallest possible block is 8 size bytes plus the 24-byte footer.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            // Footer holds the size at 0 and the magic at 8 and 16; the upper bound keeps
            // blockSize + 8 within an int.
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            // blockSize excludes the leading 8-byte size field: a central directory at 100000 with
            // blockSize 4088 puts the block at 95904.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            // The size is stored at both ends of the block; a mismatch rejects it.
            if (block.getLong(0) != blockSize) {
                return null;
            }
            int pos = 8;
            int end = block.capacity() - 24;
            // Each pair is an 8-byte length, a 4-byte id and length-4 value bytes; a length of 10
            // holds a 6-byte value and the next pair starts 18 bytes on.
            while (pos + 12 <= end) {
                long pairLength = block.getLong(pos);
                // A pair too short for its id or reaching into the footer ends the whole search
                // with null.
                if (pairLength < 4 || pos + 8 + pairLength > end) {
                    return null;
                }
                int pairId = block.getInt(pos + 8);
                if (pairId == id) {
                    byte[] value = new byte[(int) (pairLength - 4)];
                    block.position(pos + 12);
                    block.get(value);
                    return value;
                }
                pos += 8 + (int) pairLength;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxComment = (int) Math.min(0xFFFF, length - EOCD_MIN_SIZE);
        ByteBuffer tail = read(file, length - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        for (int i = tail.capacity() - EOCD_MIN_SIZE; i >= 0; i--) {
            // Backward scan; a match needs the end-of-central-directory signature and a comment
            // length reaching exactly to the end of the file.
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == tail.capacity() - EOCD_MIN_SIZE - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        // Little endian, as zip and signing-block fields are stored.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
