package com.elvalio.atom.pagetracev2.config;

import config.LogCountConfig;

/**
 * Count limits of the page-trace log cache, as kept in config.LogCountConfig.
 */
public final class TalneLioConfig {

    /** The most logs cached before an upload is forced. */
    public static int maxCacheCount = LogCountConfig.defaultCount;

    private TalneLioConfig() {
    }

    /** Logs cached before an upload starts while online. */
    public static int getPopThreshold() {
        return LogCountConfig.getCountThreshold();
    }

    /** Whether reaching the threshold starts an upload by itself. */
    public static boolean isAutoPopEnabled() {
        return LogCountConfig.isCountEnabled();
    }
}
