package com.lantalio.react.proxy;

/**
 * Sends statistics records (a key and its JSON content, bundle resource hits) to the app's logging.
 */
public interface StatisticsProxy {

    void invokeQAVLog(String key, String content);

    /** Records whether a hybrid's bundle resource was found. */
    void resourcesStatictics(String hybridId, int version, String bundleUrl, boolean found);
}
