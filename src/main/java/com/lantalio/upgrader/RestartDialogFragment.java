/*
 * Shows a blocking restart prompt whenever the fragment builds its view. Confirming schedules the
 * app's launcher activity through AlarmManager and then ends the process with QunarUtils.quitApp,
 * so the app comes back about two seconds later.
 */
package com.lantalio.upgrader;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.log.QLog;

public class RestartDialogFragment extends QFragment {
	private static final String className = RestartDialogFragment.class.getName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog is not cancelable, so the positive button is the only way to dismiss it. The
		// fragment's own view is still whatever the superclass returns.
		new AlertDialog.Builder(getActivity()).setMessage("检测到重要更新，需要重启APP完成")
		.setTitle("提示").setCancelable(false)
		.setPositiveButton("重新启动", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
						"android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
				Context ctx = getActivity().getApplicationContext();
				Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending
				// intent before the new one is created.
				PendingIntent restartIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, 
						PendingIntent.FLAG_CANCEL_CURRENT); 
				
				AlarmManager mgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE); 
				// RTC uses wall-clock time and does not wake the device. The alarm has to be set
				// before quitApp kills the process, or nothing would relaunch the app.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); 
				QLog.w(className, "fair whale");
				QunarUtils.quitApp(ctx);
			}
		}).create().show();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
