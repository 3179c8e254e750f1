/*
 * Checks a server for a newer build of the app, then drives the download and install of it.
 * checkUpdate either hands off to an injected CheckUpdate or posts a JSON form from
 * buildRequestParams on a background AsyncTask. It parses the reply on the main thread into
 * upgradeInfo and reports through UpdateCallback. upgradeInfo is shared state: a check or the
 * CheckCallback must set it before startDownload, cancel or startInstall read it. startDownload
 * also keeps the DownLoadTask that startInstall passes to Installer.
 */
package com.lantalio.upgrader.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.AndroidUtils;
import com.lantalio.upgrader.DownloadData;
import com.lantalio.upgrader.QunarUtils;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qunar.lego.utils.FormPart;
import qunar.lego.utils.Pitcher;
import qunar.lego.utils.PitcherRequest;
import qunar.lego.utils.PitcherResponse;
import qunar.lego.utils.diffpatch.MD5;

public class Checker implements Serializable
{

	private final String TAG = "UPGRADER";

	/**
	 * Beta endpoints are used only when this is true and the reflective debug setting also says
	 * so; the flag alone still sets the env request field.
	 */
	private final boolean mBeta;
	private final Context context;
	private UpdateCallback updateCallback;
	private CheckCallback checkCallback;
	/**
	 * Holds the last server answer, written by handleResponse or by checkCallback; download,
	 * cancel and install all read it.
	 */
	private UpdateResult.UpgradeInfo upgradeInfo;
	private String appCode;
	private final String PROXY_URL;
	private final String URL;
	/**
	 * Set by startDownload, then replaced by the task reported as complete; Installer reads its
	 * saved file.
	 */
	private DownLoadTask downLoadTask;
	/**
	 * When set, checkUpdate skips the HTTP request, so an external checker must report through
	 * getCheckCallback for upgradeInfo to be filled.
	 */
	private CheckUpdate checkUpdate;
	private static final int PROGRESSBAR_MAX = 100;

	public UpdateResult.UpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}

	public Checker(final boolean beta, Context context, final UpdateCallback callback)
	{
		this.context = context;
		this.updateCallback = callback;
		this.mBeta = beta;
		// Stores upgradeInfo before forwarding, so a result from an external CheckUpdate enables
		// download and install; the other two methods forward unchanged.
		checkCallback = new CheckCallback()
		{

			@Override
			public void onCheckResult(Checker checker, boolean force, String newVersion, String changeLog, final UpdateResult.UpgradeInfo upgradeInfo)
			{
				Checker.this.upgradeInfo = upgradeInfo;
				callback.onCheckResult(checker, force, newVersion, changeLog);
			}

			@Override
			public void onCheckNoUpdate()
			{
				callback.onCheckNoUpdate();
			}

			@Override
			public void onCheckFail(String reason)
			{
				callback.onCheckFail(reason);
			}
		};
		// isConfigByDev reads mBeta, so mBeta must be assigned first; each branch assigns both
		// final URL fields exactly once.
		if (isConfigByDev())
		{
			PROXY_URL = "http://proxy.beta.example/fca";
			URL = "http://upgrade.beta.example/api/upgrade/client";
		}
		else
		{
			PROXY_URL = "https://proxy.example/slugger-proxy";
			URL = "http://upgrade.example/api/upgrade/client";
		}
	}

	public CheckCallback getCheckCallback() {
		return checkCallback;
	}

	public void setCheckUpdate(CheckUpdate checkUpdate) {
		this.checkUpdate = checkUpdate;
	}

	/**
	 * Always uses the production endpoints.
	 */
	public Checker(Context context,final UpdateCallback callback)
	{
		this(false, context, callback);
	}

	private boolean isConfigByDev() {
		return mBeta && testUpgraderOpen();
	}

	/**
	 * If the debug class is absent or any reflective step throws, the result stays false.
	 * Boolean.parseBoolean also gives false for null or anything but "true" in any case.
	 */
	private boolean testUpgraderOpen() {
		boolean testUpgrader = false;
		try {
			Class cls = Class.forName("com.lantalio.atomenv.env.debug.BetaSetting");
			Method getInstance = cls.getDeclaredMethod("getInstance");
			Object setting = getInstance.invoke(null);
			Method getValue = cls.getDeclaredMethod("get", new Class[] {String.class});
			testUpgrader = Boolean.parseBoolean((String) getValue.invoke(setting, "test_upgrader"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return testUpgrader;
	}


	public void startDownload(Context context)
	{
		// The URL is the patch URL when diff patching is available and patchUrl is non-empty, else
		// the full package URL, and null without upgradeInfo.
		final String url = getDownloadUrl();
		// Progress and errors are forwarded to updateCallback; start and cancel events are
		// ignored.
		downLoadTask = DownLoader.getInstance().addPlatFormTask(context, upgradeInfo, new DownLoadCallback()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onDownloadProgressUpdate(long downloaded, int progress)
			{
				updateCallback.onDownloadProgressUpdate(downloaded, progress);
			}

			@Override
			public void onDownloadError()
			{
				updateCallback.onDownloadError();
			}

			@Override
			public void onCancel()
			{
			}

			@Override
			public void onDownloadComplete(String path, DownLoadTask downLoadTask)
			{
				// Keeps the task that actually finished, so startInstall uses its saved file.
				Checker.this.downLoadTask = downLoadTask;
				updateCallback.onDownloadComplete(Checker.this);
			}
		});

		// No task was registered; the callback is not told.
		if (downLoadTask == null)
		{
            QLog.d(getClass().getSimpleName(), "downloadData must not be null");
			return;
		}

		// A task that is already complete is reported at once and no download is started.
		if (downLoadTask.isComplete())
		{
			updateCallback.onDownloadComplete(this);
		}
		else
		{
			DownLoader.getInstance().start(url);
		}
	}

	/**
	 * Cancels both URLs, since either may be the one in use; upgradeInfo must be non-null.
	 */
	public void cancel()
	{
		DownLoader.getInstance().cancel(context, upgradeInfo.patchUrl);
		DownLoader.getInstance().cancel(context, upgradeInfo.upgradeUrl);
	}

	/**
	 * Integer percent: 2500 bytes of 10000 gives 250000 / 10000 = 25. Returns 0 while the size is
	 * unknown or the saved file is empty.
	 */
	private long getProgressByDownloadData(DownloadData downloadData)
	{
		long progress = 0;

		if (downloadData.getFilesize() > 0 && downloadData.savefile.length() > 0)
		{
			progress = (downloadData.getDownloaded() * PROGRESSBAR_MAX) / downloadData.getFilesize();
		}

		return progress;
	}

	/**
	 * Call only after the download completes, since the Installer takes the current downLoadTask
	 * and upgradeInfo.
	 */
	public void startInstall()
	{
		Installer installer = new Installer(upgradeInfo,context,downLoadTask);
		installer.handleApk();
	}

	/**
	 * The callback receives the patch start, end and error events and md5 mismatches, and it moves
	 * where the install is launched from.
	 */
	public void startInstall(PatchCallBack patchCallBack)
	{
		Installer installer = new Installer(upgradeInfo,context,downLoadTask);
		installer.setPatchCallBack(patchCallBack);
		installer.handleApk();
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * Returns the store package name only when it is installed with versionCode above 3100. A
	 * versionCode of 3200 returns it, while 3100 or a missing package (code left 0) returns the
	 * empty string.
	 */
	private String getSupportStoreType(Context context) {
		String SUPPORT_STORE_TYPE = "com.bbk.appstore";
		String SUPPORT_STORE_TYPE_EMPTY = "";
		String SDK_FIRST_VERSION = "3100";
		PackageManager packageManager = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(SUPPORT_STORE_TYPE, 0);
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			QLog.d("UPGRADERvivo", "get code error=" + code);
		}
		QLog.d("UPGRADERvivo", "code=" + code);
		if (code > Integer.valueOf(SDK_FIRST_VERSION)) {
			return SUPPORT_STORE_TYPE;
		}
		return SUPPORT_STORE_TYPE_EMPTY;
	}

	/**
	 * Fields pid and vid fall back to the own package name and installed versionCode. appCode and
	 * supportStore are added only when non-empty, and ke is the current time in milliseconds.
	 */
	private String buildRequestParams(final String pid, final String cid, String vid, boolean requestByUser)
	{
		String pkg = context.getPackageName();
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
		}
		catch (PackageManager.NameNotFoundException ignored)
		{
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("pid", pid == null ? pkg : pid);
		params.put("pkg", pkg);
		params.put("cid", cid);
		params.put("vid", vid == null ? packageInfo.versionCode : vid);
		params.put("vcode", packageInfo.versionCode);
		params.put("vname", packageInfo.versionName);
		params.put("uid", GlobalEnv.getInstance().getUid());

		params.put("model", Build.MODEL);
		params.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
		params.put("ma", AndroidUtils.getMac());
		params.put("adid", AndroidUtils.getADID(context));
		params.put("nt", AndroidUtils.getApnName(context));
		params.put("mno", AndroidUtils.getSimOperator(context));
		params.put("tsv", String.valueOf(context.getApplicationInfo().targetSdkVersion));
		params.put("ke", String.valueOf(System.currentTimeMillis()));
		params.put("plat", "ADR");
		params.put("sv", 2);
		params.put("env", mBeta ? "beta" : "prod");
		// Hashes the installed APK file; this runs inside doInBackground, off the main thread.
		params.put("md5", MD5.getMD5(context.getApplicationInfo().sourceDir));

		if (!TextUtils.isEmpty(appCode)) {
			params.put("appCode", appCode);
		}

		String storeType = getSupportStoreType(context);
		if (!TextUtils.isEmpty(storeType)) {
			params.put("supportStore" ,storeType);
		}

		try {
			params.put("brand", Build.BRAND);
		} catch (Exception e) {

		}
		params.put("requestByUser", requestByUser);

		return JsonUtils.toJsonString(params);
	}

	public void checkUpdate(final String pid, final String cid, String vid) {
		checkUpdate(pid, cid, vid, true);
	}

	/**
	 * An injected CheckUpdate takes precedence and all four arguments are then ignored.
	 */
	public void checkUpdate(final String pid, final String cid, final String vid, final boolean requestByUser) {

		if(checkUpdate != null && checkUpdate instanceof CheckUpdate) {
			checkUpdate.checkUpdate();
			return;
		}

		// THREAD_POOL_EXECUTOR keeps this request from queuing behind other AsyncTasks;
		// onPostExecute brings handleResponse back to the main thread.
		new AsyncTask<Void, Void, PitcherResponse>()
		{

			@Override
			protected PitcherResponse doInBackground(Void... params)
			{
				return requestUpgrade(params);
			}

			@Override
			protected void onPostExecute(PitcherResponse pitcherResponse)
			{
				handleResponse(pitcherResponse);
			}

			protected PitcherResponse requestUpgrade(Void... params)
			{
				ArrayList<FormPart> formParts = new ArrayList<FormPart>();

				String cParams = buildRequestParams(pid, cid, vid, requestByUser);
				FormPart cPart = new FormPart("c", cParams);

				formParts.add(cPart);
				QLog.d(TAG, "cparam " + cParams);
				QLog.d(TAG, "pitcher " + PROXY_URL);
				QLog.d(TAG, "url " + URL);
				// The whole JSON payload travels as the single form part "c", sent to URL through
				// PROXY_URL.
				PitcherRequest.Builder builder = new PitcherRequest.Builder(context, URL, null, formParts);
				builder.setProxyUrl(PROXY_URL);
				PitcherRequest request = builder.build();
				Pitcher pitcher = new Pitcher(request);

				PitcherResponse response = pitcher.request();

				return response;
			}

			// Checks run in order: transport exception, HTTP code, parse result, then status. Each
			// failure calls onCheckFail once and stops, and a code of 400 itself still goes on to
			// parsing.
			protected void handleResponse(PitcherResponse response)
			{
				UpdateResult result = null;

				if (response.e != null)
				{
					QLog.e(TAG, "http failed: " + response.e.getMessage());
					updateCallback.onCheckFail(response.e.getMessage());
					return;
				}
				if (response.respcode > 400)
				{
					QLog.e(TAG, "http code: " + response.respcode);
					updateCallback.onCheckFail("http code: " + response.respcode);
					return;
				}

				try
				{
					// Any exception in decoding or parsing leaves result null, which is reported
					// as "result error".
					String json = new String(response.content, "utf-8");
					QLog.d("response.content:" + json);
					result = JsonUtils.parseObject(json, UpdateResult.class);
				}
				catch (Exception e)
				{
					QLog.e(e);
				}

				if (result == null)
				{
					updateCallback.onCheckFail("result error");
					return;
				}
				QLog.d(TAG, "http response" + JsonUtils.toJsonString(result));
                // Assigned before the status check, so even a failing status replaces the earlier
                // info, possibly with null.
                upgradeInfo = result.data;

				if (result.status != 0)
				{
					updateCallback.onCheckFail(result.message);
					return;
				}
				// upgradeFlag 0 or below, or missing data, means no update; upgradeFlag 1 reports
				// a result.
				if (result.data == null || result.data.upgradeFlag <= 0)
				{
					updateCallback.onCheckNoUpdate();
				}
				else
				{
					String changelog = result.data.upgradeNote;
					boolean force = result.data.force;
					String newVersion = result.data.nversion;

					QLog.d(TAG, "on check result");
					// Goes straight to updateCallback; upgradeInfo was already set above.
					updateCallback.onCheckResult(Checker.this, force, newVersion, changelog);
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Uses the same patch-or-full rule as Installer.handleApk, so the downloaded file matches what
	 * the installer expects.
	 */
	private String getDownloadUrl()
	{
		String url = null;
		if (upgradeInfo == null)
		{
			return url;
		}
		if (QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(upgradeInfo.patchUrl))
		{
			url = upgradeInfo.patchUrl;
		}
		else
		{
			url = upgradeInfo.upgradeUrl;
		}
		return url;
	}
}
