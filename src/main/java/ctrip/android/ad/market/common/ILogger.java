package ctrip.android.ad.market.common;

/**
 * Log output handed to the ad market modules (e.g. the OAID provider) by the host.
 */
public interface ILogger {

    void logInfo(String tag, String message);

    void logError(String tag, String message);

    void logError(String tag, String message, Throwable throwable);
}
