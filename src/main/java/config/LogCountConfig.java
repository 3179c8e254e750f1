package config;

/**
 * Count limits of the page-trace log store: logs are uploaded once the count threshold is
 * reached on a network, and always once defaultCount (the most kept) is reached.
 */
public final class LogCountConfig {

    /** The most logs kept before an upload is forced. */
    public static int defaultCount = 500;

    private static volatile int countThreshold = 50;
    private static volatile boolean countEnabled = true;

    private LogCountConfig() {
    }

    public static int getCountThreshold() {
        return countThreshold;
    }

    /** Whether reaching the threshold triggers an upload by itself. */
    public static boolean isCountEnabled() {
        return countEnabled;
    }
}
