package com.lantalio.launch.init.task;

/**
 * Makes the task registered under an id (used by Project.TaskFactory); null when there is none.
 */
public interface TaskCreator {

    Task createTask(String taskId);
}
