package com.lantalio.hy.browser.launch;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.HyInit;
import com.lantalio.hy.env.AbstracHyEnv;
import com.lantalio.hy.util.scheme.IHySchemeDispatcher;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;

import java.util.Collections;
import java.util.List;

/**
 * The hy container's part of the app launch: one UI-thread task that runs HyInit with the app
 * context, the app's environment (release flag, scheme) and the app's scheme dispatcher. The
 * launch waits for it (anchor HY_INIT_TASK).
 */
public class HyLaunchInit extends LaunchInit {
    public static final String TASK_ID = "HY_INIT_TASK";

    @Override
    public List<String> getInitAnchros() {
        return Collections.singletonList(TASK_ID);
    }

    @Override
    public Task getInitTask() {
        return new HyInitTask(TASK_ID);
    }

    private static class HyInitTask extends Task {
        HyInitTask(String id) {
            super(id, false);
        }

        @Override
        protected void run(String id) {
            Context context = QApplication.getContext();
            new HyInit.Build()
                    .setContext(context)
                    .setHyEnv(new AppHyEnv())
                    .setHySchemeDispatcher(new IHySchemeDispatcher() {
                        @Override
                        public void sendScheme(Context ctx, String url) {
                            SchemeDispatcher.sendScheme(ctx, url);
                        }
                    })
                    .build();
        }
    }

    /** The app's environment as the hy container sees it. */
    private static class AppHyEnv extends AbstracHyEnv {
        @Override
        public boolean isRelease() {
            return GlobalEnv.getInstance().isRelease();
        }

        @Override
        public boolean isDev() {
            return GlobalEnv.getInstance().isDev();
        }

        @Override
        public boolean isBeta() {
            return GlobalEnv.getInstance().isBeta();
        }

        @Override
        public String getScheme() {
            String scheme = GlobalEnv.getInstance().getScheme();
            return scheme == null ? "" : scheme;
        }
    }
}
