package ctrip.android.dynamic.status

import ctrip.foundation.ProguardKeep

@ProguardKeep
enum class DynamicLoadStatus {
    /**
     * Starting state; no version check, download or load has begun yet.
     */
    STATUS_IDLE,

    /**
     * checking newest zip version
     */
    STATUS_CHECKING_NEWEST_VERSION,

    /**
     * had been check the newest version of zip, but no matter how's the version, it has check finish
     */
    STATUS_CHECK_NEWEST_VERSION_FINISH,

    /**
     * zip resource is downloading
     */
    STATUS_DOWNLOADING,

    STATUS_DOWNLOAD_SUCCESS,

    STATUS_DOWNLOAD_FAILED,

    /**
     * zip resource is loading
     */
    STATUS_LOADING,

    STATUS_LOAD_SUCCESS,

    STATUS_LOAD_FAILED,

    STATUS_CHECK_SUCCESS,

    STATUS_CHECK_FAILED,
}
