package com.lantalio.tools;

/**
 * Enum helpers.
 */
public class EnumUtils {

    private EnumUtils() {
    }

    /**
     * An enum constant with a numeric code of its own.
     */
    public interface ITypeCode {
        int getCode();
    }
}
