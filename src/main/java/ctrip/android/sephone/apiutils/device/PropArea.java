package ctrip.android.sephone.apiutils.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One system-property area file (/dev/__properties__/u:object_r:&lt;context&gt;:s0), read raw. A
 * property record holds its value (at most 92 bytes, PROP_VALUE_MAX) right before its name, and
 * records are 4-byte aligned, so every record of a name can be found in the bytes; more than one
 * value for the same name means the area was edited after boot (as resetprop does).
 */
public class PropArea {

    private static final String DIR = "/dev/__properties__/";
    private static final int PROP_VALUE_MAX = 92;

    private final byte[] data;

    private PropArea(byte[] data) {
        this.data = data;
    }

    /** The first of the named property contexts whose area file can be read, or null. */
    public static PropArea any(String... contexts) {
        for (String context : contexts) {
            File file = new File(DIR + "u:object_r:" + context + ":s0");
            if (!file.canRead()) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[(int) Math.min(file.length() > 0 ? file.length() : 128 * 1024, 1024 * 1024)];
                int len = 0;
                int n;
                while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
                    len += n;
                }
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buf, 0, data, 0, len);
                    return new PropArea(data);
                }
            } catch (IOException ignored) {
                // try the next context
            }
        }
        return null;
    }

    /** The distinct values of every record named {@code name} in this area. */
    public List<String> findPossibleValues(String name) {
        List<String> values = new ArrayList<>();
        byte[] key = (name + '\0').getBytes(StandardCharsets.US_ASCII);
        for (int i = PROP_VALUE_MAX; i + key.length <= data.length; i++) {
            if (i % 4 != 0 || !matches(i, key)) {
                continue;
            }
            int start = i - PROP_VALUE_MAX;
            int end = start;
            while (end < i && data[end] != 0) {
                end++;
            }
            String value = new String(data, start, end - start, StandardCharsets.US_ASCII);
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    private boolean matches(int offset, byte[] key) {
        for (int j = 0; j < key.length; j++) {
            if (data[offset + j] != key[j]) {
                return false;
            }
        }
        return true;
    }
}
