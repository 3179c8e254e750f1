package com.lantalio.core;

import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.project.Project;

import java.util.Arrays;
import java.util.List;

import app.crn.setup.CRNInitializer2;

/**
 * Start-up project of React Native (CRN): one task that sets up the CRN runtime through
 * {@link CRNInitializer2}. Its task id is an anchor, so the launcher waits for it.
 */
public class CRNLaunchInit extends LaunchInit {

    static final String CRN_INIT_TASK_ID = "CRN_INIT_TASK";

    @Override
    public Task getInitTask() {
        Project.Builder builder = new Project.Builder("CRN_PROJECT",
                new Project.TaskFactory(new TaskCreator() {
                    @Override
                    public Task createTask(String taskId) {
                        return null;
                    }
                }));
        builder.add(new CRNInitTask(CRN_INIT_TASK_ID));
        return builder.build();
    }

    @Override
    public List<String> getInitAnchros() {
        return Arrays.asList(CRN_INIT_TASK_ID);
    }

    private static class CRNInitTask extends Task {
        CRNInitTask(String id) {
            super(id, false);
        }

        @Override
        protected void run(String id) {
            CRNInitializer2.init();
        }
    }
}
