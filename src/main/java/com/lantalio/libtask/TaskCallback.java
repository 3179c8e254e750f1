package com.lantalio.libtask;

/**
 * Receives the messages of a conductor, on the main thread. The flag is true when the message is
 * about a result served from cache. T is the conductor type the callback expects.
 */
public interface TaskCallback<T extends AbsConductor> {

    /** The task was added to ChiefGuard and waits to run. */
    void onMsgRequest(T conductor, boolean isCache);

    /** The task started to run. */
    void onMsgStart(T conductor, boolean isCache);

    /** The task reports progress. */
    void onMsgProgress(T conductor, boolean isCache);

    /** A cached result is ready in getResult() (Ticket.RequestFeature.CACHE_DOB). */
    void onMsgCacheHit(T conductor, boolean isCache);

    /** The result is ready in getResult(). */
    void onMsgResult(T conductor, boolean isCache);

    /** The task failed; getError() tells how. */
    void onMsgError(T conductor, boolean isCache);

    /** The task was cancelled. */
    void onMsgCancel(T conductor, boolean isCache);

    /** The task ran to its end (after its result or error). */
    void onMsgEnd(T conductor, boolean isCache);
}
