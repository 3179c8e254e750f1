package com.melsalio.core;

/**
 * Marker type with no methods, passed with the result string in ResultCallback4.
 */
public interface CallbackData {
}
