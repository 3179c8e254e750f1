package com.lantalio.launch.init.task.project;

import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.listener.ProjectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph of launch tasks that is itself a task: starting it starts the tasks without
 * predecessors; it finishes once every task in it has finished. Listeners hear the project start
 * and finish and each task start and finish.
 */
public class Project extends Task {

    private final MarkTask startTask;
    private final MarkTask finishTask;
    private final List<Task> tasks = new ArrayList<>();
    private final List<ProjectListener> listeners = new ArrayList<>();

    private Project(String id) {
        super(id, false);
        startTask = new MarkTask(id + "_start") {
            @Override
            protected void run(String taskId) {
                for (ProjectListener listener : listenersCopy()) {
                    listener.onProjectStart();
                }
            }
        };
        finishTask = new MarkTask(id + "_finish") {
            @Override
            protected void run(String taskId) {
                for (ProjectListener listener : listenersCopy()) {
                    listener.onProjectFinish();
                }
            }
        };
    }

    public synchronized void addProjectListener(ProjectListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private synchronized List<ProjectListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }

    /** The tasks of this project, in the order they were added. */
    public List<Task> getTasks() {
        return new ArrayList<>(tasks);
    }

    /** Starting a project starts its graph; the project counts as finished with its last task. */
    @Override
    protected void run(String id) {
        startTask.start();
    }

    @Override
    public void start() {
        // The project's own run only kicks off the graph; completion is tracked by finishTask.
        startTask.start();
    }

    @Override
    public void addOnTaskFinishListener(OnTaskFinishListener listener) {
        finishTask.addOnTaskFinishListener(listener);
    }

    @Override
    public boolean isFinished() {
        return finishTask.isFinished();
    }

    @Override
    public synchronized void dependOn(Task task) {
        startTask.dependOn(task);
    }

    /** Tasks waiting on a project wait for its last task. */
    @Override
    protected void addSuccessor(Task task) {
        finishTask.chain(task);
    }

    private void addTask(final Task task) {
        tasks.add(task);
        task.addOnTaskStartListener(new OnTaskStartListener() {
            @Override
            public void onTaskStart(Task started) {
                for (ProjectListener listener : listenersCopy()) {
                    listener.onTaskStart(started);
                }
            }
        });
        task.addOnTaskFinishListener(new OnTaskFinishListener() {
            @Override
            public void onTaskFinish(Task finished) {
                for (ProjectListener listener : listenersCopy()) {
                    listener.onTaskFinish(finished);
                }
            }
        });
    }

    /** An empty task marking the start or end of a project's graph. */
    private abstract static class MarkTask extends Task {
        MarkTask(String id) {
            super(id, false);
        }

        /** Hands a successor waiting on the whole project to this mark. */
        void chain(Task task) {
            addSuccessor(task);
        }
    }

    /** Gives tasks by id through a TaskCreator, making each id once. */
    public static class TaskFactory {
        private final TaskCreator creator;
        private final Map<String, Task> cache = new HashMap<>();

        public TaskFactory(TaskCreator creator) {
            this.creator = creator;
        }

        public synchronized Task getTask(String taskId) {
            Task task = cache.get(taskId);
            if (task == null && creator != null) {
                task = creator.createTask(taskId);
                if (task != null) {
                    cache.put(taskId, task);
                }
            }
            return task;
        }
    }

    /**
     * Builds a project: {@link #add} a task, then {@link #dependOn} the tasks it must wait for.
     * Tasks with no dependency start with the project.
     */
    public static class Builder {
        private final Project project;
        private final TaskFactory factory;
        private final List<Task> added = new ArrayList<>();
        private final List<Task> withDependency = new ArrayList<>();
        private Task current;

        public Builder(String projectId, TaskFactory factory) {
            this.project = new Project(projectId);
            this.factory = factory;
        }

        public Builder add(Task task) {
            if (task != null && !added.contains(task)) {
                added.add(task);
                project.addTask(task);
            }
            current = task;
            return this;
        }

        /** Adds the task the factory makes for {@code taskId}. */
        public Builder add(String taskId) {
            return add(factory == null ? null : factory.getTask(taskId));
        }

        /** The task added last waits for {@code task}. */
        public Builder dependOn(Task task) {
            if (current != null && task != null) {
                current.dependOn(task);
                if (!withDependency.contains(current)) {
                    withDependency.add(current);
                }
            }
            return this;
        }

        public Builder dependOn(String taskId) {
            return dependOn(factory == null ? null : factory.getTask(taskId));
        }

        public Project build() {
            for (Task task : added) {
                if (!withDependency.contains(task)) {
                    task.dependOn(project.startTask);
                }
                project.finishTask.dependOn(task);
            }
            if (added.isEmpty()) {
                project.finishTask.dependOn(project.startTask);
            }
            return project;
        }
    }
}
