/*
 * Drives app startup. start registers the splash class with the dispatcher and sets up crash
 * reporting on the calling thread. In the main process it then builds a dependency graph of init
 * tasks and hands it to LaunchInitManager. The graph starts at once if the privacy state is
 * finished; otherwise setPrivacyAgree starts it later, and isInit keeps that path to one run. A
 * CountDownLatch created in start is released when the top-level project finishes, so
 * waitForLoadDone blocks callers until then, while child projects get a listener that leaves the
 * latch alone.
 */
package com.lantalio.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elvalio.atom.uc.UCLauchInit;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.constants.EnvConfig;
import com.lantalio.atom.attemper.launch.AttemperLaunchInit;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.channel.ChannelHelper;
import com.lantalio.channel.ChannelProcessor;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherManager;
import com.lantalio.dispatcher.GlobalConnectChangedReceiver;
import com.lantalio.hy.browser.launch.HyLaunchInit;
import com.lantalio.launch.ImageLoaderLaunchInit;
import com.lantalio.launch.RouterLaunchInit;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.LaunchInitManager;
import com.lantalio.launch.init.task.Task;
import com.lantalio.launch.init.task.TaskCreator;
import com.lantalio.launch.init.task.listener.ProjectListener;
import com.lantalio.launch.init.task.project.Project;
import com.lantalio.llama.base.InitTimeHelper;
import com.lantalio.llama.base.ParamUtils;
import com.lantalio.llama.base.ProcessUtils;
import com.lantalio.qapmqunar.Qapm_Qunar;
import com.lantalio.qav.launch.QAVLaunchInit;
import com.lantalio.qcookie.QCookieUtil;
import com.lantalio.qutui.QuTuiApp;
import com.lantalio.spider.AcraCrashParamAdder;
import com.lantalio.spider.PageNameFinder;
import com.lantalio.splash.SplashActivity;
import com.lantalio.tools.log.QLog;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.device.DeviceProfileClient;
import ctrip.common.util.ImageLoaderInitUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashesParameters;

import qunar.lego.utils.Goblin;
import qunar.lego.utils.PitcherManager;
import qunar.sdk.location.LocationFacade;

public class QLaunchInit {
	private static final QLaunchInit launchInit = new QLaunchInit();
	/**
	 * Set by startFromMainProcess; setPrivacyAgree checks it so the project is not built a second
	 * time once it has been launched.
	 */
	private boolean isInit = false;
	
	private QLaunchInit() {}

	public static QLaunchInit getInstance() {
		return launchInit;
	}
	
	/**
	 * Created with a count of one in start and counted down only by
	 * OnProjectListener.onProjectFinish, so waitForLoadDone needs start to have run first or this
	 * field is still null.
	 */
	private CountDownLatch countDownLatch;

	public void start(Context context) {
		QLog.i("Launcher", "QLaunchInit_start");
		DispatcherManager.Params params = new DispatcherManager.Params();
		params.setSplashCls(SplashActivity.class);
		DispatcherManager.getInstance().init(params);
		// The latch must exist before any project can start, because onProjectFinish counts it
		// down.
		countDownLatch = new CountDownLatch(1);
		// ACRA is set up before the main-process check, so every process that calls start attempts
		// it, except the ACRA sender service process, which the task itself skips.
		acraInit();

		if (ProcessUtils.isInMainProcess(QApplication.getContext())) {
			new NewInstallRequest().request();
			// When privacy is not yet finished, no project starts here and the latch stays at one
			// until setPrivacyAgree launches the project.
			if(PrivacyStateManager.getInstance().isPrivacyStateFinish()) {
				QLog.i("Launcher", "QLaunchInit_start_startFromMainProcess");
				startFromMainProcess(new OnProjectListener());
			}
		} else {
			QLog.e("found other process " + ProcessUtils.getCurrentProcessName(QApplication.getContext()));
		}
	}

	private static class EnvInitTask extends Task {

		public EnvInitTask(String id) {
			super(id, false);
		}

		@Override
		protected void run(String id) {
			// The environment is locked before isRelease chooses the default proxy URL, and the
			// URL is locked only after it is set; an exception in this block is logged and the
			// remaining steps still run.
			try {
				// 环境设置与锁定
				GlobalEnv.getInstance().envLock();
				if (GlobalEnv.getInstance().isRelease()) {
					PitcherManager.getInstance().setDefaultProxyUrl("https://release-proxy.example/slugger-proxy");
				} else {
					PitcherManager.getInstance().setDefaultProxyUrl("https://beta-proxy.example/fca");
				}
				PitcherManager.getInstance().lockUrl();
			} catch (Exception e) {
				QLog.e("init llama fail " + e.toString());
			}
			
			// 提前触发Goblin初始化
			try {
				// Called only to trigger Goblin initialization early; Throwable is caught so a
				// load error is logged instead of ending the task.
				Goblin.version();
			} catch (Throwable e) {
				QLog.e("loadInfo fail " + e.toString());
			}
			
			// CRN 初始化
			Env.saveNetworkEnv(EnvConfig.getCRNEnv());

			// 调试日志与图片加载库基础配置
			if (!GlobalEnv.getInstance().isRelease()) {
				// Debug logging and its log file are enabled only outside release builds.
				LogUtil.setxlgEnable(true);
				LogUtil.makeDebugFile();
			}
			// Unlike the steps above, the image loader and device profile calls are not wrapped in
			// try blocks, so an exception here leaves run.
			ImageLoaderInitUtil.initCtripImageLoader(QApplication.getContext());
			
			//设备指纹初始化
			DeviceProfileClient.Instance().registerWithoutSendData(QApplication.getContext(), RCInfo.FIN_CHANNEL_CODE);

		}

	}
	
	private static class GPSCacheInitTask extends Task {
		
		public GPSCacheInitTask(String id) {
			super(id, true);
		}

		@Override
		protected void run(String id) {
			//初始化定位的缓存
			try {
			// Throwable is caught so a GPS cache failure is only logged.
			LocationFacade.initGPSCache(QApplication.getContext());
			}
			catch (Throwable e){
				QLog.e("initGPSCache" + e.toString());
			}
		}
		
	}

	private static class OtherUIInitTask extends Task {
		public OtherUIInitTask(String id) {
			super(id, false);
		}

		@Override
		protected void run(String id) {
			// QAPM 性能数据监控
			try {
				// perfTypeTimeMain is called with the same key before and after the QAPM setup to
				// bracket its main-thread cost; if make or startMonitor throws, the closing call
				// is skipped.
				InitTimeHelper.getInstance().perfTypeTimeMain("Qapm");
				Qapm_Qunar.make(QApplication.getContext().getApplicationContext(),
						GlobalEnv.getInstance().isRelease(),
						GlobalEnv.getInstance().getPid())
						.setCid(GlobalEnv.getInstance().getCid())
						.setVid(GlobalEnv.getInstance().getVid())
						.startMonitor();
				InitTimeHelper.getInstance().perfTypeTimeMain("Qapm");
			} catch (Exception e) {
				QLog.e("init Qapm fail " + e.toString());
			}

			// 趣推初始化
			QuTuiApp.getInstance().init(QApplication.getContext());

			//3rd push SDK init
			ChannelProcessor channelProcessor = ChannelHelper.getInstance().getChannelProcessor();
			// appInitPush runs before appInit on the same channel processor.
			channelProcessor.appInitPush();
			channelProcessor.appInit();
		}
	}

	private static class OtherBgInitTask extends Task {
		public OtherBgInitTask(String id) {
			super(id, true);
		}

		@Override
		protected void run(String id) {
			// 注册全局网络状态接收器
			final IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is registered on the application context for connectivity change
			// broadcasts.
			QApplication.getContext().registerReceiver(new GlobalConnectChangedReceiver(), filter);

			// 启动时清除会话cookie
			QCookieUtil.removeSessionCookie(QApplication.getContext());
		}
	}
	
	
	/**
	 * 启动工程监听，打点统计耗时
	 */
	private class OnProjectListener implements ProjectListener {
		@Override
		public void onTaskStart(Task task) {
			// Called with the same task id at start and at finish, so InitTimeHelper gets a pair
			// of marks for each task.
			InitTimeHelper.getInstance().perfTypeTimeTask(task.getId());
		}

		@Override
		public void onTaskFinish(Task task) {
			InitTimeHelper.getInstance().perfTypeTimeTask(task.getId());
		}

		@Override
		public void onProjectStart() {
			InitTimeHelper.getInstance().startTaskInit();
			QLog.i("Launcher", "onProjectStart");
		}

		@Override
		public void onProjectFinish() {
			InitTimeHelper.getInstance().endTaskInit();
			// Releases callers of waitForLoadDone; only the top-level listener does this, because
			// OnChildProjectListener empties this method.
			countDownLatch.countDown();
			QLog.i("Launcher", "onProjectFinish");
		}

	}
	
	/**
	 * 子工程项目，不统计工程起止
	 */
	private class OnChildProjectListener extends OnProjectListener {

		/**
		 * Child projects run inside the common project, so their own start and finish must not
		 * restart the init timer or count the latch down early; per-task timing is still
		 * inherited.
		 */
		@Override
		public void onProjectStart() {}

		@Override
		public void onProjectFinish() {}
	}
	
	/**
	 * OTHER_UI_TASK_ID also seeds the anchor list.
	 */
	public static final String ENV_TASK_ID = "ENV_TASK";
	public static final String GPS_CACHE_TASK_ID = "GPS_CACHE_TASK";
	public static final String OTHER_UI_TASK_ID = "OTHER_UI_TASK";
	public static final String OTHER_BG_TASK_ID = "OTHER_BG_TASK";
	public static final String COMMON_PROJECT_ID = "COMMON_PROJECT";
	public static final String ACRA_TASK_ID = "ACRA_TASK";

	private void startFromMainProcess(OnProjectListener projectListener) {
		
		isInit = true;
		
		//项目工程
		Project.Builder builder = new Project.Builder(COMMON_PROJECT_ID,
				new Project.TaskFactory(new TaskCreator() {
					@Override
					public Task createTask(String taskId) {
						return null;
					}
				}));
		List<String> anchors = new ArrayList<String>();
		// The list starts with OTHER_UI_TASK_ID, and each LaunchInit appends its own anchors
		// through getInitTaskAndCommonProcess; an ArrayList keeps duplicates.
		anchors.add(OTHER_UI_TASK_ID);

		//环境初始化
		EnvInitTask envInitTask = new EnvInitTask(ENV_TASK_ID);
		GPSCacheInitTask gpsCacheInitTask = new GPSCacheInitTask(GPS_CACHE_TASK_ID);
		OtherUIInitTask otherUIInitTask = new OtherUIInitTask(OTHER_UI_TASK_ID);
		OtherBgInitTask otherBgInitTask = new OtherBgInitTask(OTHER_BG_TASK_ID);


		//子工程
		Task routerTask = getInitTaskAndCommonProcess(new RouterLaunchInit(), anchors);
		Task hyLauchInitTask = getInitTaskAndCommonProcess(new HyLaunchInit(), anchors);

		//调度子工程
		Task attemperTask = getInitTaskAndCommonProcess(new AttemperLaunchInit(), anchors);

		//imageLoader初始化
		Task imageLoaderLaunchInitTask = getInitTaskAndCommonProcess(new ImageLoaderLaunchInit(), anchors);

		// QAV工程
		Task qavTask = getInitTaskAndCommonProcess(new QAVLaunchInit(PageNameFinder.getInstance()), anchors);
		//CRN
		Task crnLaunchInit = getInitTaskAndCommonProcess(new CRNLaunchInit(), anchors);

		//UC
		Task ucLaunchInit = getInitTaskAndCommonProcess(new UCLauchInit(), anchors);

		//CTAD广告
		Task ctadLaunchInit = getInitTaskAndCommonProcess(new CTADLaunchInit(), anchors);

		
		//构建启动流程
		builder.add(envInitTask);
		// Env, image loader and router have no prerequisites; QAV waits for env, and every task
		// added after it waits for QAV. UC also waits for the image loader, so UC starts only
		// after env, QAV and the image loader have all finished.
		builder.add(imageLoaderLaunchInitTask);
		builder.add(routerTask);
		builder.add(qavTask).dependOn(envInitTask);
		builder.add(attemperTask).dependOn(qavTask);
		builder.add(otherUIInitTask).dependOn(qavTask);
		builder.add(hyLauchInitTask).dependOn(qavTask);
		builder.add(crnLaunchInit).dependOn(qavTask);
		builder.add(ucLaunchInit).dependOn(qavTask).dependOn(imageLoaderLaunchInitTask);
		builder.add(ctadLaunchInit).dependOn(qavTask);
		builder.add(gpsCacheInitTask).dependOn(qavTask);
		builder.add(otherBgInitTask).dependOn(qavTask);
 		
		Project project = builder.build();
		// Without the listener the latch would never be counted down; both callers pass a new one.
		if (projectListener != null) {
			project.addProjectListener(projectListener);
		}

		// Debug mode follows the non-release environment, and the collected anchors are passed as
		// an array before the project starts.
		QLog.i("Launcher", "QLaunchInit_startFromMainProcess, anchorList = " + Arrays.toString(anchors.toArray(new String[0])));
		// 启动
		LaunchInitManager.getInstance().debuggable(!GlobalEnv.getInstance().isRelease()).addAnchors(anchors.toArray(new String[0])).start(project);

	}
	
	/**
	 * Takes the task from a LaunchInit, gives it a child listener when it is a Project, and
	 * appends its anchors to the caller's list, which this method mutates.
	 */
	private Task getInitTaskAndCommonProcess(LaunchInit launchInit, List<String> anchors) {
		Task task = launchInit.getInitTask();
		setChildProjectListener(task);
		anchors.addAll(launchInit.getInitAnchros());
		return task;
	}
	
	private void setChildProjectListener(Task task) {
		// Plain tasks get no listener; only Project instances need their start and finish kept out
		// of the top-level accounting.
		if(task instanceof Project) {
			((Project)task).addProjectListener(new OnChildProjectListener());
		}
	}

	public void waitForLoadDone() throws InterruptedException{
		QLog.i("Launcher", "QLaunchInit_waitForLoadDone");
		// Blocks until the top-level project finishes; if the project never starts, as in a
		// non-main process or when privacy is never agreed, this returns only on interruption.
		countDownLatch.await();
	}
	
	
	private static class ACRAInitTask extends Task {

		public ACRAInitTask(String id) {
			super(id, false);
		}

		@Override
		protected void run(String id) {
			QLog.i("Launcher", "ACRAInitTask_run,thread = " + Thread.currentThread() + 
					",isPrivacyStateFinish = " + PrivacyStateManager.getInstance().isPrivacyStateFinish());
			// The c parameter is built from the current privacy state; setPrivacyAgree later
			// replaces it with one built for agreed privacy.
			if (!ACRA.isACRASenderServiceProcess()) {// 只在非服务进程中初始化
				try {
					boolean initSuccess = ACRA.init(QApplication.getApplication(),
							ParamUtils.getACRAEnv(),
							ParamUtils.getCParam(QApplication.getContext(),
									PrivacyStateManager.getInstance().isPrivacyStateFinish()),
							getReportsCrashesParameters());
					// The crash parameter adder is attached only after a successful init.
					if (initSuccess) {
						ACRA.getErrorReporter().addBeforeWriteCrashAdder(new AcraCrashParamAdder());
					}
				} catch (Throwable e) {
					QLog.e("ACRA", "init acra fail: " + e.toString());
				}
			}
		}
		
		
		private ReportsCrashesParameters getReportsCrashesParameters() {
			ReportsCrashesParameters reportsCrashesParameters = new ReportsCrashesParameters();
			// Native crash and ANR monitoring are both turned on.
			reportsCrashesParameters.setMonitorNativeCrash(true);
			reportsCrashesParameters.setMonitorANR(true);
			return reportsCrashesParameters;
		}
	}
	private void acraInit(){
		QLog.i("Launcher", "QLaunchInit_acraInit");
		// The ACRA task runs synchronously on the calling thread rather than through a project, so
		// a manual pair of perfTypeTimeTask calls times it, using a literal equal to ACRA_TASK_ID.
		InitTimeHelper.getInstance().perfTypeTimeTask("ACRA_TASK");
		ACRAInitTask initACRATask = new ACRAInitTask("ACRA_TASK");
		initACRATask.run("ACRA_TASK");
		InitTimeHelper.getInstance().perfTypeTimeTask("ACRA_TASK");

	}

	public void setPrivacyAgree() {
		// Only the first launch goes through; once isInit is set, this method does nothing,
		// including the c parameter update.
		if(!isInit) {
			// 隐私协议通过，二次初始化核心启动流程
			QLog.i("Launcher", "QLaunchInit_setPrivacyAgree_startFromMainProcess");
			startFromMainProcess(new OnProjectListener());
			// 更新acra使用的c参数
			try {
				// A RuntimeException here is only printed, because the project has already been
				// started above.
				ACRA.setcParam(ParamUtils.getCParam(QApplication.getContext().getApplicationContext(), true));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
