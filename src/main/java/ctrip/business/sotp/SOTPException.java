package ctrip.business.sotp;

import ctrip.business.comm.TaskFailEnum;

/**
 * Failure of an SOTP task, with the stage at which it failed.
 */
public class SOTPException extends Exception {
    public TaskFailEnum taskFailEnum;

    public SOTPException(String message, Throwable cause, TaskFailEnum taskFailEnum) {
        super(message, cause);
        this.taskFailEnum = taskFailEnum;
    }
}
