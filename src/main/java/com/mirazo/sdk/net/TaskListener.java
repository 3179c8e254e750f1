package com.mirazo.sdk.net;

/**
 * Told when a request task ends, so its slot is freed and pending requests start.
 */
public interface TaskListener {
    void onTaskComplete(TaskEntry entry);

    void onTaskCancel(TaskEntry entry);
}
