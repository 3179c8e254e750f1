/*
 * Decodes protobuf wire data from one byte array using a cursor (pos) and an end (limit). Every
 * read checks against limit rather than the array length, so pushLimit and popLimit can narrow
 * reading to an embedded message, and readTag reports its end by returning 0. Each pushLimit must
 * be paired with a popLimit that passes back the value pushLimit returned.
 */
package ctrip.business.handle.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads protobuf wire data from a byte array: tags, varints, fixed-width numbers and
 * length-delimited values, with nested limits for embedded messages.
 */
public final class ProtoBufferInput {
    /**
     * These values are the low 3 bits of every tag.
     */
    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_START_GROUP = 3;
    static final int WIRETYPE_END_GROUP = 4;
    static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private int pos;
    private int limit;

    /**
     * offset and count are not checked against the array; limit is their sum.
     */
    private ProtoBufferInput(byte[] buffer, int offset, int count) {
        this.buffer = buffer;
        this.pos = offset;
        this.limit = offset + count;
    }

    public static ProtoBufferInput newInstance(byte[] bytes) {
        return new ProtoBufferInput(bytes, 0, bytes.length);
    }

    public static ProtoBufferInput newInstance(byte[] bytes, int offset, int count) {
        return new ProtoBufferInput(bytes, offset, count);
    }

    public boolean isAtEnd() {
        return pos >= limit;
    }

    /** Returns the next tag, or 0 at the end of the current limit. */
    public int readTag() throws IOException {
        if (isAtEnd()) {
            return 0;
        }
        int tag = readVarint32();
        // Field number zero is rejected, so a return of 0 can only mean the end of the limit.
        if (tag >>> 3 == 0) {
            throw new IOException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    private byte readRawByte() throws IOException {
        if (pos >= limit) {
            throw new IOException("Protocol message ended unexpectedly.");
        }
        return buffer[pos++];
    }

    /**
     * Keeps the low 32 bits, so a negative int32 sent as 10 bytes comes back as the same negative
     * int.
     */
    public int readVarint32() throws IOException {
        return (int) readVarint64();
    }

    public long readVarint64() throws IOException {
        long result = 0;
        // Each byte gives 7 bits, low group first, and its high bit says whether another byte
        // follows: 0xAC 0x02 gives 44 + 2*128 = 300. At most ten bytes are read; a tenth byte that
        // still has its high bit set makes the varint malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Protocol message contained a malformed varint.");
    }

    public int readFixed32() throws IOException {
        // Little-endian. Java evaluates the operands left to right, so the first byte read lands
        // in the lowest 8 bits.
        return (readRawByte() & 0xFF) | (readRawByte() & 0xFF) << 8
                | (readRawByte() & 0xFF) << 16 | (readRawByte() & 0xFF) << 24;
    }

    public long readFixed64() throws IOException {
        // The low word is read first and masked, so its sign bit cannot fill the high half.
        return (readFixed32() & 0xFFFFFFFFL) | ((long) readFixed32()) << 32;
    }

    public byte[] readBytes(int length) throws IOException {
        // Checks against the bytes left before limit, so a value cannot run past an enclosing
        // message.
        if (length < 0 || length > limit - pos) {
            throw new IOException("Protocol message ended unexpectedly.");
        }
        byte[] out = new byte[length];
        System.arraycopy(buffer, pos, out, 0, length);
        pos += length;
        return out;
    }

    public String readString() throws IOException {
        int length = readVarint32();
        if (length < 0 || length > limit - pos) {
            throw new IOException("Protocol message ended unexpectedly.");
        }
        String value = new String(buffer, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return value;
    }

    /** Limits reading to the next {@code length} bytes; returns the previous limit for popLimit. */
    public int pushLimit(int length) throws IOException {
        if (length < 0 || length > limit - pos) {
            throw new IOException("Protocol message ended unexpectedly.");
        }
        int old = limit;
        // The new limit is counted from the cursor and has been checked against the current limit,
        // so a nested region never reaches beyond its parent.
        limit = pos + length;
        return old;
    }

    public void popLimit(int oldLimit) {
        // Moves the cursor to the end of the nested region, skipping any bytes left unread there.
        pos = limit;
        limit = oldLimit;
    }

    /** Skips the value of a field of the given wire type. */
    public void skipField(int tag) throws IOException {
        switch (tag & 7) {
            case WIRETYPE_VARINT:
                readVarint64();
                break;
            case WIRETYPE_FIXED64:
                readFixed64();
                break;
            case WIRETYPE_LENGTH_DELIMITED:
                readBytes(readVarint32());
                break;
            case WIRETYPE_START_GROUP: {
                // The matching end tag has the same field number with wire type 4. Inner fields
                // are skipped recursively until that tag or the end of the limit.
                int endTag = (tag & ~7) | WIRETYPE_END_GROUP;
                int t;
                while ((t = readTag()) != 0 && t != endTag) {
                    skipField(t);
                }
                break;
            }
            case WIRETYPE_END_GROUP:
                break;
            case WIRETYPE_FIXED32:
                readFixed32();
                break;
            default:
                throw new IOException("Protocol message tag had invalid wire type.");
        }
    }
}
