/*
 * Holds only the constant ZERO. Loading the class runs a static block that creates a Date and a
 * SimpleDateFormat.
 */
package com.melsalio.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {
    public static final int ZERO = 0;

    static {
        new Date();
        new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
    }
}
