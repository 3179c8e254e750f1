package com.lantalio.launch.init;

import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.project.Project;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app's launch project. The anchors are the ids of the tasks the launch must see
 * finished before the first page; the manager watches them (in the project and its child
 * projects) and logs when the last one is done. With debuggable on, each task's finish is logged.
 */
public class LaunchInitManager {

    private static final String TAG = "LaunchInitManager";
    private static final LaunchInitManager INSTANCE = new LaunchInitManager();

    private final Set<String> anchors = new HashSet<>();
    private final Set<String> pendingAnchors = new HashSet<>();
    private boolean debuggable;
    private long startTime;

    private LaunchInitManager() {
    }

    public static LaunchInitManager getInstance() {
        return INSTANCE;
    }

    public LaunchInitManager debuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public synchronized LaunchInitManager addAnchors(String... ids) {
        if (ids != null) {
            anchors.addAll(Arrays.asList(ids));
        }
        return this;
    }

    /** Watches the anchors among the project's tasks, then starts the project. */
    public void start(Project project) {
        if (project == null) {
            return;
        }
        startTime = System.currentTimeMillis();
        List<Task> all = new ArrayList<>();
        collect(project, all);
        synchronized (this) {
            pendingAnchors.clear();
            for (Task task : all) {
                if (anchors.contains(task.getId())) {
                    pendingAnchors.add(task.getId());
                }
            }
        }
        for (Task task : all) {
            task.addOnTaskFinishListener(new Task.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(Task task) {
                    onFinished(task);
                }
            });
        }
        QLog.i(TAG, "start " + project.getId() + ", anchors " + anchors);
        project.start();
    }

    private void collect(Project project, List<Task> out) {
        for (Task task : project.getTasks()) {
            out.add(task);
            if (task instanceof Project) {
                collect((Project) task, out);
            }
        }
    }

    private void onFinished(Task task) {
        long cost = System.currentTimeMillis() - startTime;
        if (debuggable) {
            QLog.d(TAG, "task " + task.getId() + " finished at " + cost + "ms");
        }
        boolean allDone;
        synchronized (this) {
            allDone = pendingAnchors.remove(task.getId()) && pendingAnchors.isEmpty();
        }
        if (allDone) {
            QLog.i(TAG, "all anchors finished in " + cost + "ms");
        }
    }
}
