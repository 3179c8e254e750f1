package com.lantalio.launch.init;

import com.lantalio.launch.init.task.Task;

import java.util.List;

/**
 * A module's part of the app launch: the task (often a Project of tasks) that initialises the
 * module, and the anchors (task ids) the launch must wait for before the first page shows.
 */
public abstract class LaunchInit {

    /** Ids of this module's tasks that the launch waits for. */
    public abstract List<String> getInitAnchros();

    /** The module's init task, added to the app's launch project. */
    public abstract Task getInitTask();
}
