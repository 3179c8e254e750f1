/*
 * Runs work after launch init is done. In the main process it initializes Sherlock and requests
 * the network ip list; in every process it creates the NetRequestManager instance early. Outside
 * release builds it logs the InitTimeHelper totals and per-type timing maps gathered during
 * launch.
 */
package com.lantalio.core;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.Sherlock;
import com.lantalio.llama.base.InitTimeHelper;
import com.lantalio.llama.base.ProcessUtils;
import com.lantalio.network.NetRequestManager;
import com.lantalio.tools.log.QLog;

public class QLaunchInitFinish {
	
	public static void initInBgWhenFinish() {
		QLog.w("QLaunchInit", "initInBgWhenFinish");
		if(ProcessUtils.isInMainProcess(QApplication.getContext())) {
			initInMainProcess();
		}
		
		InitTimeHelper initTimeHelper = InitTimeHelper.getInstance();

		// Errors are logged so a failure to create the manager does not stop the timing log below.
		try {
			// 提前初始化NetRequestManager
			NetRequestManager.getInstance();
		} catch (Throwable e) {
			QLog.e(e);
		}

		if(!GlobalEnv.getInstance().isRelease()) {
			QLog.i("QLaunchInit",
					"\ncurrent process:" + ProcessUtils.getCurrentProcessName(QApplication.getContext())
							+ "\nllama init all cost time:" + initTimeHelper.getCostTimeAll() 
							+ "\nmain thread cost time:" + initTimeHelper.getCostTimeMain()
							+ "\ntask cost time:" + initTimeHelper.getCostTimeTask() 
							+ "\nall types task cost time:" + initTimeHelper.getCostTaskMap() 
							+ "\nall types main thread cost time:" + initTimeHelper.getCostMainMap());
		}
	}

	private static void initInMainProcess() {
		Sherlock.getInstance().init(QApplication.getContext());

		try {
			// 提前请求网络库ipList
			NetRequestManager.getInstance().requestIpList(QApplication.getContext());
		} catch (Throwable e) {
			QLog.w("requestIpList error:", e.getMessage());
		}
	}
}
