package com.melsalio.core;

/**
 * Empty interface with no methods, used only as a type tag.
 */
public interface Marker2 {
}
