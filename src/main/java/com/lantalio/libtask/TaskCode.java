package com.lantalio.libtask;

/**
 * States of a conductor and the messages it sends to its callbacks.
 * <p>
 * A conductor's status is TASK_NONE until it is added to ChiefGuard, TASK_PENDING while it waits
 * or runs, then TASK_RESULT, TASK_ERROR or TASK_CANCEL. TASK_START, TASK_PROGRESS, TASK_CACHE and
 * TASK_END are only sent as messages and never become a status.
 */
public enum TaskCode {
    TASK_NONE("none"),
    TASK_PENDING("pending"),
    TASK_START("start"),
    TASK_PROGRESS("progress"),
    TASK_CACHE("cache hit"),
    TASK_RESULT("result"),
    TASK_ERROR("error"),
    TASK_CANCEL("cancel"),
    TASK_END("end");

    private final String desc;

    TaskCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
