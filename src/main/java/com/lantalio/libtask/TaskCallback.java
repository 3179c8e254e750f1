package com.lantalio.libtask;

/**
 * Receives the messages of a conductor, on the main thread. The flag is true when the message is
 * about a result served from cache.
 */
public interface TaskCallback {

    /** The task was added to ChiefGuard and waits to run. */
    void onMsgRequest(AbsConductor conductor, boolean isCache);

    /** The task started to run. */
    void onMsgStart(AbsConductor conductor, boolean isCache);

    /** The task reports progress. */
    void onMsgProgress(AbsConductor conductor, boolean isCache);

    /** A cached result is ready in getResult() (Ticket.RequestFeature.CACHE_DOB). */
    void onMsgCacheHit(AbsConductor conductor, boolean isCache);

    /** The result is ready in getResult(). */
    void onMsgResult(AbsConductor conductor, boolean isCache);

    /** The task failed; getError() tells how. */
    void onMsgError(AbsConductor conductor, boolean isCache);

    /** The task was cancelled. */
    void onMsgCancel(AbsConductor conductor, boolean isCache);

    /** The task ran to its end (after its result or error). */
    void onMsgEnd(AbsConductor conductor, boolean isCache);
}
