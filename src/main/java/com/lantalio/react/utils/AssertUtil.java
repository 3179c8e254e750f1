package com.lantalio.react.utils;

/**
 * Assertions of the React container; a failed one throws an AssertError.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new AssertError("Expected object to not be null!");
        }
        return object;
    }

    public static void assertCondition(boolean condition, String explanation) {
        if (!condition) {
            throw new AssertError(explanation);
        }
    }
}
