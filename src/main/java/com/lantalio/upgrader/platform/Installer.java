/*
 * Turns a finished download into a system install request and checks its md5 against the server
 * value. handleApk installs the saved file directly, or on a worker thread rebuilds the full
 * package from the patch with bspatch and verifies it. Results go through a main-looper Handler
 * that either notifies PatchCallBack or calls installApk. installApk opens the platform package
 * installer, or deletes the file on mismatch.
 */
package com.lantalio.upgrader.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lantalio.tools.log.CrashClerk;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.MD5;
import com.lantalio.upgrader.QunarUtils;
import com.lantalio.upgrader.TriggerUtils;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.model.UpdateResult;

import java.io.File;

import qunar.lego.utils.diffpatch.DiffPatch;

public class Installer
{
	private UpdateResult.UpgradeInfo upgradeInfo;
	private DownLoadTask downLoadTask;
	private Context context;
	/**
	 * When set, verifyAndNotify installs directly and the handler only reports onPatchEnd.
	 */
	private PatchCallBack patchCallBack;

	public Installer(UpdateResult.UpgradeInfo upgradeInfo, Context context, DownLoadTask downLoadTask) {
		this.upgradeInfo = upgradeInfo;
		this.context = context;
		this.downLoadTask = downLoadTask;
	}

	public void setPatchCallBack(PatchCallBack patchCallBack) {
		this.patchCallBack = patchCallBack;
	}

	// 1006: patch started, 1005: patch failed, 1004: patch succeeded
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The Handler runs on the main looper, so callbacks and the install activity start on
			// the main thread even when the message comes from the patch thread.
			switch (msg.what)
			{
				case 1006:
					if (patchCallBack != null) {
						patchCallBack.onPatchStart();
					}
					break;
				case 1005:
					if (patchCallBack != null) {
						patchCallBack.onPatchError();
					}
					break;
				// With a callback the install was already started by verifyAndNotify. Without one,
				// the install uses the bundled md5 so the file is not hashed again.
				case 1004:
					if (patchCallBack != null) {
						patchCallBack.onPatchEnd();
						return;
					}
					Bundle bundle = msg.getData();
					String filePath = bundle.getString("path");
					String md5 = bundle.getString("md5");
					if (!TextUtils.isEmpty(filePath))
					{
						installApk(new File(filePath), md5);
					}
					break;
			}
		}
	};

	public void handleApk()
	{
		// Patch mode uses the same test as Checker.getDownloadUrl, so the saved file here is the
		// patch.
		if (QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(upgradeInfo.patchUrl))
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{

                        // The merged file is named after the last segment of upgradeUrl and placed
                        // beside the patch; ".../app-2.apk" gives app-2.apk in that directory.
                        String fileName = upgradeInfo.upgradeUrl.substring(upgradeInfo.upgradeUrl.lastIndexOf('/') + 1);
                        File newFile = new File(downLoadTask.getmSavedFile().getParent(), fileName);
                        QLog.w("UPGRADER", "start bspatch, newPath = %s", newFile);
                        // A merged file left from an earlier run is reused without patching when
                        // its md5 already matches.
                        if (newFile.exists()) {
                            if (verifyAndNotify(newFile, MD5.getMD5(newFile))) {
                                return;
                            }
                        }
						/*
						 * 调用合并算法合并原包和patch生成新包，再校验新包md5
						 */

						if(downLoadTask.getmSavedFile().exists())
						{
                            // Posts the start event before the long-running bspatch, then times
                            // bspatch and the md5 pass for the logs.
                            handler.sendEmptyMessage(1006);
                            long startBspatch = System.currentTimeMillis();
                            DiffPatch.bspatch(context, newFile.getAbsolutePath(), downLoadTask.getmSavedFile().getAbsolutePath());
                            long useTime = System.currentTimeMillis() - startBspatch;
                            QLog.w("UPGRADER", "end bspatch, use time = %s, start calculate file md5", useTime);
                            long startMd5 = System.currentTimeMillis();
                            String md5 = MD5.getMD5(newFile);
                            useTime = System.currentTimeMillis() - startMd5;
                            QLog.w("UPGRADER", "end calculate file md5, use time = %s,newFile md5 = %s", useTime, md5);
                            if (verifyAndNotify(newFile, md5)) {
                                return;
                            }
							// The mismatch is logged with both hashes and then falls through to
							// the error message.
							String crashInfo = "bspatch error,patchUrl = " + upgradeInfo.patchUrl + ", 合成文件md5 = " + md5
									+ ",server return md5 = " + upgradeInfo.md5;
							new CrashClerk(context).crash(null, crashInfo);
							QLog.w("UPGRADER", "md5 equals failed, server return md5 = " + upgradeInfo.md5);
						}
					} catch (Exception e)
					{
                        QLog.e(e);
						new CrashClerk(context).crash(e,
								"合并" + upgradeInfo.patchUrl + "过程出错，重新下载");
					}
					// Reached on a missing patch file, an md5 mismatch or an exception; only a
					// successful verification returns earlier.
					handler.sendEmptyMessage(1005);
				}
			}).start();
		} else
		{
			// Passing a null md5 makes installApk hash the file itself.
			installApk(downLoadTask.getmSavedFile(), null);
		}
	}

    /**
     * Succeeds only for an existing file whose non-empty md5 equals the server md5 in any case. It
     * always posts the success message, and with a callback it also installs from this worker
     * thread.
     */
    private boolean verifyAndNotify(File file, String md5) {
        if (!TextUtils.isEmpty(file.getAbsolutePath()) && file.exists() && !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(upgradeInfo.md5)) {
            Message message = handler.obtainMessage();
            message.what = 1004;
            Bundle data = new Bundle();
            data.putString("md5", md5);
            data.putString("path", file.getAbsolutePath());
            message.setData(data);
            handler.sendMessage(message);
            if (patchCallBack != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                installApk(new File(file.getAbsolutePath()), md5);
            }
            return true;
        }
        return false;
    }

    /**
	 * Starts the system installer when the file's md5 matches the server's, otherwise removes the file.
	 */
	private boolean installApk(File apkFile, String md5)
	{
		// If hashing throws, md5 stays empty and the mismatch branch deletes the file.
		if (TextUtils.isEmpty(md5)) {
			try {
				md5 = MD5.getMD5(apkFile);

				QLog.d("UPGRADER", "安装包md5为 " + md5);
				QLog.d("UPGRADER", "服务器返回md5为 " + upgradeInfo.md5);
			} catch (Throwable e) {
				QLog.e("UPGRADER", "获取安装包md5失败");
				e.printStackTrace();
			}
		}
		if (upgradeInfo != null && md5 != null && md5.equalsIgnoreCase(upgradeInfo.md5))
		{
			// A zero-length file returns false without being deleted or reported.
			if (apkFile.length() > 0)
			{

				// Opens the directory and file to other users so the installer process can read
				// them through a file URI.
				String[] cmd_drwxr = { "chmod", "705", apkFile.getParentFile().getAbsolutePath() };
				String[] cmd_rw_r_r = { "chmod", "604", apkFile.getAbsolutePath() };
				QunarUtils.exec(cmd_drwxr);
				QunarUtils.exec(cmd_rw_r_r);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri;
				// From API 24, file URIs cannot be shared between apps. The FileProvider authority
				// is the package name plus ".install.authority", which the manifest must declare.
				if (Build.VERSION.SDK_INT >= 24) {
					String applicationId = context.getPackageName();
					if (TextUtils.isEmpty(applicationId)) {
						applicationId = "com.Qunar";
					}
					applicationId += ".install.authority";
					uri = FileProvider.getUriForFile(context, applicationId, apkFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(apkFile);
				}
				QLog.d("UPGRADER", "install from uri:%s", uri.toString());
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
				TriggerUtils.installLog(upgradeInfo);
				return true;
			}
		} else
		{
			// The mismatch is reported with the expected and actual hashes, and the file is
			// removed so a later attempt downloads it again.
			QLog.d("UPGRADER", "非xdiff包md5匹配失败 ");
			if (patchCallBack != null) {
				String upgradeUrl = upgradeInfo == null ?  null : upgradeInfo.upgradeUrl;
				String md5ServerReturn = upgradeInfo == null ? null : upgradeInfo.md5;
				patchCallBack.onMD5DisMatch(upgradeUrl, md5ServerReturn, md5);
			}
			if (apkFile != null) {
				String[] cmd_rm = { "rm", apkFile.getAbsolutePath() };
				QunarUtils.exec(cmd_rm);
			}
		}
		return false;
	}
}
