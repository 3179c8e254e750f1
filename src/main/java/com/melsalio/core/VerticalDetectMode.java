/*
 * Enum of four vertical detection modes with no fields or behavior.
 */
package com.melsalio.core;

public enum VerticalDetectMode {
    DETECT_VERITICAL_NONE,
    DETECT_VERITICAL_KEEP,
    DETECT_VERITICAL_FRONT,
    DETECT_VERITICAL_DISABLE

}
