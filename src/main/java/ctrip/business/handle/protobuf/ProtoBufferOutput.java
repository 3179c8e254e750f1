package ctrip.business.handle.protobuf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protobuf wire data (tags, varints, length-delimited values) into a growing byte array.
 */
final class ProtoBufferOutput {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    void writeTag(int fieldNumber, int wireType) {
        writeVarint32((fieldNumber << 3) | wireType);
    }

    /** Negative values are sign-extended to 10 bytes, as protobuf does for int32. */
    void writeVarint32(int value) {
        if (value >= 0) {
            writeVarint64(value);
        } else {
            writeVarint64((long) value);
        }
    }

    /** Writes the low 32 bits as an unsigned varint (uint32). */
    void writeUnsignedVarint32(int value) {
        writeVarint64(value & 0xFFFFFFFFL);
    }

    void writeVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    void writeBytes(byte[] bytes) {
        writeVarint32(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    void writeString(String value) {
        writeBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    byte[] toByteArray() {
        return out.toByteArray();
    }
}
