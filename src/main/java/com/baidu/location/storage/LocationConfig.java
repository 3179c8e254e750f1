/*
 * Logging flags fixed once, from DebugLog, when the interface initializes.
 */
package com.baidu.location.storage;

import com.baidu.location.collect.DebugLog;

public interface LocationConfig {
    boolean enabled = DebugLog.isEnabled();
    boolean debugMode = DebugLog.getInstance() != null;
}
