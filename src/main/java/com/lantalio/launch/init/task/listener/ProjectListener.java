package com.lantalio.launch.init.task.listener;

import com.lantalio.launch.init.task.Task;

/**
 * Hears a launch Project: its start and finish, and the start and finish of each of its tasks.
 */
public interface ProjectListener {

    void onTaskStart(Task task);

    void onTaskFinish(Task task);

    void onProjectStart();

    void onProjectFinish();
}
