/*
 * Three static factories take the class name from an object, a Class or a plain string. Each
 * returns a fresh ToStringHelper. add and addValue append pairs in call order, and toString wraps
 * them in braces after the name.
 */
package ctrip.android.pay.foundation.util;

import java.util.Arrays;

/**
 * Builds the toString() text of the pay models, in the form {@code ClassName{name=value, ...}}
 * (the same form as Guava's MoreObjects.toStringHelper).
 */
public final class MoreObjects {

    private MoreObjects() {
    }

    public static ToStringHelper toStringHelper(Object self) {
        // Uses the runtime class, so a subclass shows its own simple name. An anonymous class has
        // an empty simple name.
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static ToStringHelper toStringHelper(Class<?> clazz) {
        return new ToStringHelper(clazz.getSimpleName());
    }

    public static ToStringHelper toStringHelper(String className) {
        return new ToStringHelper(className);
    }

    /**
     * Collects name/value pairs and renders them on toString().
     */
    public static final class ToStringHelper {
        private final String className;
        private final StringBuilder builder = new StringBuilder();
        private boolean omitNullValues = false;
        /**
         * Starts empty so the first pair has no leading comma. add switches it to ", " after the
         * first pair it writes.
         */
        private String separator = "";

        private ToStringHelper(String className) {
            this.className = className;
        }

        /**
         * Affects only later add calls, so call it before adding. Pairs already written stay.
         */
        public ToStringHelper omitNullValues() {
            omitNullValues = true;
            return this;
        }

        public ToStringHelper add(String name, Object value) {
            // A skipped null writes nothing and leaves the separator unchanged.
            if (value == null && omitNullValues) {
                return this;
            }
            builder.append(separator);
            separator = ", ";
            if (name != null) {
                builder.append(name).append('=');
            }
            // Wrapping the value in an Object[] lets deepToString print primitive and nested
            // arrays. Trimming the outer brackets then leaves the array's own text. For example,
            // int[]{1,2} gives "[[1, 2]]", which is trimmed to "[1, 2]".
            if (value != null && value.getClass().isArray()) {
                String text = Arrays.deepToString(new Object[]{value});
                builder.append(text, 1, text.length() - 1);
            } else {
                // A null value is appended as the text "null".
                builder.append(value);
            }
            return this;
        }

        public ToStringHelper addValue(Object value) {
            return add(null, value);
        }

        @Override
        public String toString() {
            // For example, toStringHelper("Card").add("id", 7).addValue(null) renders as
            // "Card{id=7, null}".
            return className + '{' + builder + '}';
        }
    }
}
