package com.lantalio.launch;

import com.lantalio.dispatcher.RouterApp;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;

import java.util.Arrays;
import java.util.List;

/**
 * Start-up part of the router: one main-thread task that sets up QRouter and the intent
 * interceptor through {@link RouterApp}. Its id is an anchor, as pages open through the router.
 */
public class RouterLaunchInit extends LaunchInit {

    static final String ROUTER_INIT_TASK_ID = "ROUTER_INIT_TASK";

    @Override
    public List<String> getInitAnchros() {
        return Arrays.asList(ROUTER_INIT_TASK_ID);
    }

    @Override
    public Task getInitTask() {
        return new Task(ROUTER_INIT_TASK_ID, false) {
            @Override
            protected void run(String id) {
                RouterApp.getInstance().init();
            }
        };
    }
}
