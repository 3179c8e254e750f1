package com.melsalio.core;

/**
 * Marker interface with no methods.
 */
public interface Listener {
}
