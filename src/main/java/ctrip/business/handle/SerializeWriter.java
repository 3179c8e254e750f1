package ctrip.business.handle;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Growable byte buffer that writes the SOTP text protocol: values go into fixed-width slots, text in
 * the writer's charset, numbers as decimal text. Unused bytes of a slot stay 0, which
 * {@link SerializeReader} trims away. The counterpart of {@link SerializeReader}.
 */
public class SerializeWriter {
    private byte[] buf;
    private int count;
    private String charsetName;

    public SerializeWriter(int initialCapacity) {
        this(initialCapacity, "GBK");
    }

    public SerializeWriter(int initialCapacity, String charsetName) {
        this.buf = new byte[Math.max(initialCapacity, 16)];
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    private void ensureCapacity(int extra) {
        int needed = count + extra;
        if (needed > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, needed));
        }
    }

    /** Appends the bytes as they are. */
    public void write(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buf, count, bytes.length);
        count += bytes.length;
    }

    /** Writes {@code bytes} into a slot of {@code length} bytes, cut or padded with 0. */
    public void writeByteArr(byte[] bytes, int length) {
        ensureCapacity(length);
        if (bytes != null) {
            System.arraycopy(bytes, 0, buf, count, Math.min(bytes.length, length));
        }
        count += length;
    }

    /** Writes the text in the writer's charset into a slot of {@code length} bytes. */
    public void writeString(String value, int length) {
        byte[] bytes;
        try {
            bytes = (value == null ? "" : value).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new SerializeException("Unsupported charset " + charsetName, e);
        }
        writeByteArr(bytes, length);
    }

    /** Writes the number as decimal text, left-padded with '0', into a slot of {@code length} bytes. */
    public void writeInt(int value, int length) {
        String digits = String.valueOf(Math.abs((long) value));
        String sign = value < 0 ? "-" : "";
        StringBuilder sb = new StringBuilder(sign);
        for (int i = sign.length() + digits.length(); i < length; i++) {
            sb.append('0');
        }
        sb.append(digits);
        writeString(sb.toString(), length);
    }

    /** Leaves {@code length} bytes empty (0). */
    public void skip(int length) {
        ensureCapacity(length);
        count += length;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArr() {
        return Arrays.copyOf(buf, count);
    }
}
