/*
 * Process and storage helpers for the upgrader: quitApp ends the app by a path chosen from the
 * platform level, exec and isExecutable run shell commands, and getAppFileDir picks a writable
 * files directory. Both command helpers pass the spawned process to QASMDispatcher in their
 * finally block, on success and on failure. The only shared state is fileDirState, which caches
 * the result of the first write probe so that later calls to getAppFileDir skip the probe.
 */
package com.lantalio.upgrader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.tools.CompatUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class QunarUtils {
	public static final int SDK_VERSION = 2; 
	/**
	 * Reports diff-patch support unconditionally; nothing in this class changes the answer.
	 */
	public static boolean hasDiffPatch(){
		return true;
	}
	
	/**
	 * Picks one of three exit paths by SDK level, and each path ends in killProcess plus
	 * System.exit. On levels 11 to 20 the kill is posted 300 ms later, so the call returns to its
	 * caller first.
	 */
	public static void quitApp(final Context context){
		if(CompatUtil.getSDKVersion() >= 21){
			// Level 21 and up: finishes and removes every task of this app through
			// ActivityManager.getAppTasks, which exists from that level, and only then kills the
			// process.
			new Object(){
				public void killAndExit(){
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					for (ActivityManager.AppTask task : am.getAppTasks()) {
						task.finishAndRemoveTask();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}.killAndExit();
		}else if(CompatUtil.getSDKVersion() >= 11){
			// Levels 11 to 20: relaunches the launcher activity with CLEAR_TASK, which is
			// available from level 11, so the old task stack is cleared. The process is then
			// killed 300 ms later on the main looper.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
			context.startActivity(intent);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}, 300); 
		}else{
			// Below level 11 the process is killed at once, with no task cleanup.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}

	}

	/**
	 * Returns the stderr bytes, then a newline, then the stdout bytes, as one string in the
	 * platform charset. Any exception yields an empty string.
	 */
	public static String exec(String[] args) {
		ProcessBuilder builder = new ProcessBuilder(args);
		Process process = null;
		InputStream in = null;
		InputStream in1 = null;
		try {
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			process = builder.start();
			in1 = process.getInputStream();
			final InputStream out = in1;
			final ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
			// Stdout is drained on its own thread while this thread reads stderr, so neither pipe
			// can fill up and stall the child while the other one is being read.
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int b;
						while ((b = out.read()) != -1) {
							outBuf.write(b);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			reader.start();
			in = process.getErrorStream();
			int c;
			while ((c = in.read()) != -1) {
				fos.write(c);
			}
			fos.write('\n');
			// Waits for the stdout reader so that outBuf is complete before it is appended after
			// the stderr bytes.
			reader.join();
			outBuf.writeTo(fos);
			byte[] result = fos.toByteArray();
			return new String(result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (in1 != null) {
					in1.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(process!=null){
				// Hands the process to QASMDispatcher with a descriptor naming Process.destroy,
				// whether the command succeeded or failed.
				QASMDispatcher.dispatchVirtualMethod(process, "java.lang.Process|destroy|[]|void|0");
			}
		}
		return "";
	}
	
	/**
	 * Reads the first line of ls -l for the path and tests index 3, the owner execute slot; any
	 * failure or a line shorter than 4 characters gives false. Example: "-rwsr-xr-x" has 's' at
	 * index 3 and gives true, while "-rw-r--r--" has '-' and gives false.
	 */
	public static boolean isExecutable(String cmd) {
		Process process = null;
		try {
			process = Runtime.getRuntime()
					.exec("ls -l "+cmd);
			String permision = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			if (permision != null && permision.length() >= 4) {// length < 4,something wrong happen,default return false
				char attr = permision.charAt(3);// fourth char for executeable
				if(attr == 's' || attr == 'x') return true;
			}
		} catch (Throwable t) {
			return false;
		}finally{
			if(process!=null){
				QASMDispatcher.dispatchVirtualMethod(process, "java.lang.Process|destroy|[]|void|0");
			}
		}
		return false;
	}
	
	/**
	 * 检查应用内部/external/files目录是否存在且写入正常
	 */
	private static int fileDirState = 0;
	/**
	 * Prefers the app-specific external files directory and falls back to internal storage when
	 * that call returns null.
	 */
	private static File resolveFilesDir(Context context){
		File dir = context.getExternalFilesDir(null);
		if(dir == null){
			dir = context.getFilesDir();
		}
		return dir;
	}
	/**
	 * Returns the resolved directory only when storage is mounted and the write probe has
	 * succeeded; otherwise it returns internal getFilesDir. fileDirState is 0 before the probe, 1
	 * after a successful write and 2 after a failure, and once it is 2 no later call probes again.
	 */
	public static File getAppFileDir(Context context){
		try {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				File dir = resolveFilesDir(context);
				if(fileDirState == 0){
					File file = null;
					FileOutputStream fos = null;
					try {
						// The probe creates a UUID-named subdirectory holding a file of the same
						// name and writes one byte to it. Afterwards it deletes the file and then
						// the directory.
						String dd = UUID.randomUUID().toString();
						File d = new File(dir, dd);
						if(!d.exists()){
							d.mkdirs();
						}
						file = new File(d, dd);
						fos = new FileOutputStream(file);
						fos.write(0);
						fos.flush();
						fileDirState = 1;
					} catch (Throwable e) {
						fileDirState = 2;
					} finally{
						if(fos != null){
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							file.delete();
							file.getParentFile().delete();
						}
					}
				}
				if(fileDirState == 1){
					return dir;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return context.getFilesDir();
	}
}
