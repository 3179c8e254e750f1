package com.melsalio.core;

/**
 * Tips layout mode of a detection: the normal one, or the long mode with longer tip texts.
 * Mapped by name from the public config's tips mode.
 */
public enum DetectMode {
    MODE_NORMAL,
    MODE_LONG
}
