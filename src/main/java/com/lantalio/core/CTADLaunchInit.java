package com.lantalio.core;

import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.project.Project;

import java.util.Collections;
import java.util.List;

import app.ad.splash.SplashAdManager;

/**
 * Start-up project of the ad SDK (CTAD): one background task that sets up the SDK through
 * {@link SplashAdManager#initAdSdk()}. Start-up does not wait for it (no anchors).
 */
public class CTADLaunchInit extends LaunchInit {

    static final String CTAD_INIT_TASK_ID = "CTAD_INIT_TASK";

    @Override
    public Task getInitTask() {
        Project.Builder builder = new Project.Builder("CTAD_PROJECT",
                new Project.TaskFactory(new TaskCreator() {
                    @Override
                    public Task createTask(String taskId) {
                        return null;
                    }
                }));
        builder.add(new CTADInitTask(CTAD_INIT_TASK_ID));
        return builder.build();
    }

    @Override
    public List<String> getInitAnchros() {
        return Collections.emptyList();
    }

    private static class CTADInitTask extends Task {
        CTADInitTask(String id) {
            super(id, true);
        }

        @Override
        protected void run(String id) {
            SplashAdManager.initAdSdk();
        }
    }
}
