package com.lantalio.upgrader.platform;

/**
 * What a Checker reports: the outcome of the upgrade check, then the download of the new version.
 * The download steps are optional for a listener that only checks.
 */
public interface UpdateCallback {

    /** A new version exists: whether it is forced, its version and its notes. */
    void onCheckResult(Checker checker, boolean force, String newVersion, String changeLog);

    void onCheckNoUpdate();

    void onCheckFail(String reason);

    default void onDownloadProgressUpdate(long downloaded, int progress) {
    }

    default void onDownloadComplete(Checker checker) {
    }

    default void onDownloadError() {
    }
}
