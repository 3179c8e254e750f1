package com.lantalio.qav.launch;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.config.DefaultQavIdsGenerator;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.project.Project;
import com.lantalio.qav.QAV;
import com.lantalio.qav.thirdparty.TPConfiguration;
import com.lantalio.qav.uelog.IPageNameFinder;

import java.util.Arrays;
import java.util.List;

/**
 * Start-up project of the UE log module: binds {@link QAV} to the application, sets its debug
 * flag from the environment, installs the app's id generator and page-name finder, and sends the
 * logs left from earlier runs.
 */
public class QAVLaunchInit extends LaunchInit {

    static final String QAV_INIT_TASK_ID = "QAV_INIT_TASK";

    private static volatile IPageNameFinder sPageNameFinder;

    private final IPageNameFinder pageNameFinder;

    public QAVLaunchInit(IPageNameFinder pageNameFinder) {
        this.pageNameFinder = pageNameFinder;
    }

    /** How pages are named in the UE log, as installed at start. */
    public static IPageNameFinder getPageNameFinder() {
        return sPageNameFinder;
    }

    @Override
    public Task getInitTask() {
        Project.Builder builder = new Project.Builder("QAV_PROJECT",
                new Project.TaskFactory(new TaskCreator() {
                    @Override
                    public Task createTask(String taskId) {
                        return null;
                    }
                }));
        builder.add(new QAVInitTask(QAV_INIT_TASK_ID, pageNameFinder));
        return builder.build();
    }

    @Override
    public List<String> getInitAnchros() {
        return Arrays.asList(QAV_INIT_TASK_ID);
    }

    private static class QAVInitTask extends Task {
        private final IPageNameFinder finder;

        QAVInitTask(String id, IPageNameFinder finder) {
            super(id, false);
            this.finder = finder;
        }

        @Override
        protected void run(String id) {
            sPageNameFinder = finder;
            QAV qav = QAV.make(QApplication.getContext());
            QAV.setDebug(!GlobalEnv.getInstance().isRelease());
            TPConfiguration.getInstance(QApplication.getContext())
                    .setIdsGenerator(new DefaultQavIdsGenerator(QApplication.getContext()));
            qav.upload(false);
        }
    }
}
