package com.lantalio.tools;

/**
 * Local switches set at start-up from server data.
 */
public class LocalConfig {

    private static volatile boolean poorNetStrategy;

    private LocalConfig() {
    }

    /** Whether requests use the poor-network strategy. */
    public static void needPoorNetStrategy(boolean need) {
        poorNetStrategy = need;
    }
}
