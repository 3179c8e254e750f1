/*
 * Registers the UC startup work with the launch framework. getInitAnchros exposes only the
 * page-trace task's anchor, and getInitTask assembles a project named "UC_PROJECT" from four
 * tasks. Each task's run method performs the work for its anchor: tracing setup, environment and
 * cookie setup, the user-info and init requests, and library initialization. UcEnvTask passes
 * false as the second Task constructor argument; the other three pass true.
 */
package com.elvalio.atom.uc;

import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.data.InitInfoRequest;
import com.elvalio.atom.uc.data.SyncUserInfoRequest;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.project.Project;
import com.lantalio.spider.base.trace.TalneLioHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 业务内任务模块注册
 *
 */
public class UCLauchInit extends LaunchInit {

    @Override
    public List<String> getInitAnchros() {
        // A list of exactly one anchor, the page-trace task's.
        return Arrays.asList(TalneLioTask.ANCHOR);
    }

    /**
     * TalneLioTask and UcEnvTask have no prerequisites. SyncInitInfoTask and AtomLibInitTask
     * start only after UcEnvTask finishes.
     */
    @Override
    public Task getInitTask() {
        // The factory's creator returns null for any anchor, so the project's tasks come only from
        // the add calls below.
        final Project.Builder builder = new Project.Builder(
                "UC_PROJECT", new Project.TaskFactory(new TaskCreator() {
            @Override
            public Task createTask(String anchor) {
                return null;
            }
        }));
        //设置埋点
        builder.add(new TalneLioTask(TalneLioTask.ANCHOR));
        //保存引导版本，更新Fck
        final UcEnvTask ucEnvTask = new UcEnvTask(UcEnvTask.ANCHOR);
        // Held in a local variable because both dependOn calls need this same instance.
        builder.add(ucEnvTask);
        //同步用户信息和初始化信息
        builder.add(new SyncInitInfoTask(SyncInitInfoTask.ANCHOR)).dependOn(ucEnvTask);
        //AppLaunchManager、AtomLibHelper
        builder.add(new AtomLibInitTask(AtomLibInitTask.ANCHOR)).dependOn(ucEnvTask);
        return builder.build();
    }

    private static final class AtomLibInitTask extends Task {
        private final static String ANCHOR = "ATOM_LIB_INIT";

        public AtomLibInitTask(String anchor) {
            super(anchor, true);
        }

        @Override
        protected void run(String anchor) {
            // AppLaunchManager is initialized before the libraries, and the base libraries are
            // initialized before the extra libraries.
            AppLaunchManager.init();
            AtomLibHelper.initLibs();
            AtomLibHelper.initExtraLibs();
        }
    }

    private static final class SyncInitInfoTask extends Task {
        private final static String ANCHOR = "SYNC_INIT_INFO";

        public SyncInitInfoTask(String anchor) {
            super(anchor, true);
        }

        @Override
        protected void run(String anchor) {
            // The user-info sync request is issued before the init request. Neither response is
            // handled here.
            new SyncUserInfoRequest().request();
            new InitInfoRequest().request();
        }
    }

    private static final class UcEnvTask extends Task {
        private final static String ANCHOR = "UC_ENV_TASK";

        public UcEnvTask(String anchor) {
            super(anchor, false);
        }

        @Override
        protected void run(String anchor) {
            // Records the current vid as the guide version already shown. The cookie refresh runs
            // only after AtomLibHelper.initEnv has completed.
            UCDataCache.saveShowedGuideVersion(RCInfo.getInstance().getVid());
            AtomLibHelper.initEnv();
            UCCookieManager.getInstance().updateFckCookie();
        }
    }

    private static final class TalneLioTask extends Task {
        private final static String ANCHOR = "PAGE_TRACE_TASK";

        public TalneLioTask(String anchor) {
            super(anchor, true);
        }

        @Override
        protected void run(String anchor) {
            // Initialized with the application context taken from QApplication.
            TalneLioHelper.init(QApplication.getContext());
        }
    }

}
