/*
 * Builds the launch-time setup graph for this module: four tasks go into one project, with cookie
 * sync declared dependent on cookie setup and background init dependent on UI init. A list of task
 * IDs is returned as anchors. Each task's run forwards to one call on QCookieUtil or the
 * AttemperApp singleton.
 */
package com.lantalio.atom.attemper.launch;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.project.Project;
import com.lantalio.qcookie.QCookieUtil;

import java.util.Arrays;
import java.util.List;

public class AttemperLaunchInit extends LaunchInit {
    @Override
    public Task getInitTask() {
        // The creator handed to the TaskFactory returns null for any task name; every task used
        // here is built directly and added below.
        Project.Builder projectBuilder = new Project.Builder("ATTEMPER_PROJECT",
                new Project.TaskFactory(new TaskCreator() {
                    @Override
                    public com.lantalio.launch.init.task.Task createTask(String taskName) {
                        return null;
                    }
                }));
        com.lantalio.launch.init.task.Task cookieTask = new CookieInitTask("COOKIE_TASK");
        projectBuilder.add(cookieTask);
        // dependOn applies to the task just added and names cookieTask as its prerequisite, which
        // is why cookieTask is kept in a local variable.
        projectBuilder.add(new CookieSyncTask("COOKIE_SYNC_TASK")).dependOn(cookieTask);
        com.lantalio.launch.init.task.Task attermerUiTask = new AttemperUiTask("ATTEMPER_UI_TASK");
        projectBuilder.add(attermerUiTask);
        projectBuilder.add(new AttemperBgTask("ATTEMPER_BG_TASK")).dependOn(attermerUiTask);
        return projectBuilder.build();
    }

    @Override
    public List<String> getInitAnchros() {
        // These strings must match the IDs given in getInitTask; ATTEMPER_BG_TASK is the only one
        // of the four not listed.
        return Arrays.asList("ATTEMPER_UI_TASK", "COOKIE_TASK", "COOKIE_SYNC_TASK");
    }

    private static class CookieInitTask extends com.lantalio.launch.init.task.Task {
        public CookieInitTask(String id) {
            super(id, false);
        }

        @Override
        protected void run(String id) {
            // The returned manager is discarded; the call is made for its effect alone.
            QCookieUtil.getCookieManager();
        }
    }

    private static class CookieSyncTask extends com.lantalio.launch.init.task.Task {
        public CookieSyncTask(String id) {
            super(id, true);
        }

        @Override
        protected void run(String id) {
            AttemperApp.getInstance().initCookieSync();
        }
    }

    private static class AttemperUiTask extends com.lantalio.launch.init.task.Task {
        public AttemperUiTask(String id) {
            super(id, false);
        }

        @Override
        protected void run(String id) {
            AttemperApp.getInstance().initInUI(QApplication.getContext());
        }
    }

    private static class AttemperBgTask extends com.lantalio.launch.init.task.Task {
        public AttemperBgTask(String id) {
            super(id, true);
        }

        @Override
        protected void run(String id) {
            AttemperApp.getInstance().initInBg(QApplication.getContext());
        }
    }
}
