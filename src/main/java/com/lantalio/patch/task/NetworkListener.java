package com.lantalio.patch.task;

/**
 * Receives the stages of a request, as PatchTaskCallback turns the task messages into them.
 */
public interface NetworkListener {
    void onNetStart(NetworkParam param);

    void onNetEnd(NetworkParam param);

    void onNetError(NetworkParam param);

    void onNetCancel(NetworkParam param);

    void onMsgSearchComplete(NetworkParam param);

    void onCacheHit(NetworkParam param);
}
