package com.melsalio.core;

/**
 * The liveness configuration as LivenessUtils builds it; the same settings callers read as
 * {@link LivenessConfig}.
 */
public class SafeSettings extends LivenessConfig {
}
