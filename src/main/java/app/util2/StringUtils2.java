/*
 * Provides null-tolerant string checks and a join that skips null elements.
 */
package app.util2;

import java.util.Collection;

public class StringUtils2 {

    public static boolean isBlank(String value) {
        // trim() drops leading and trailing characters up to space, so " \t" counts as blank.
        return value == null || "".equals(value.trim()


        );

    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static <T> String joinNonNull(Collection<T> values, String sep) {
        if (values == null || values.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (T value : values) {
            if (value == null) {
                continue;
            }
            sb.append(value.toString());
            sb.append(sep);
        }
        // Each element is followed by sep, so the trailing one is cut: ["a", null, "b"] with ","
        // builds "a,b," and returns "a,b".
        int idx = sb.lastIndexOf(sep);
        if (-1 != idx) {
            sb.delete(idx, sb.length());
        }
        return sb.toString();
    }
}
