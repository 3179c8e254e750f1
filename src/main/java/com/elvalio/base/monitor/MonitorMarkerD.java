/*
 * Declares an empty final class with no fields or methods.
 */
package com.elvalio.base.monitor;

public final class MonitorMarkerD {
}
