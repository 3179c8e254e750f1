/*
 * Keeps one shared home context that holds the home activity and the layout manager built for it,
 * and logs startup telemetry when it is initialised. UCHomeActivity.onCreate passes itself to
 * init, and until that call getContext, getUcMainActivity and getHomeViewManager return null. init
 * records whether notifications are enabled, a warning on rooted devices, and the new-install and
 * update flags. It then calls sendLocationPermissionLog, which reports the fine-location
 * permission state, so every value goes out as a custom LogEngine event.
 */
package com.elvalio.atom.home;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.SysUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.home.layout.HomeLayoutManager;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

/**
 * Description: 首页内容总管理
 */
public class HomeContext {
	/**
	 * Page code that UCHomeActivity.generatePageCode returns for the home page.
	 */
	public static final String
			HOME_PAGE_CODE = "finance_home";

	/**
	 * PatchProxy reads this redirect in each guarded method. When a call is reported as supported,
	 * the redirected implementation has handled it and the method body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private UCHomeActivity ucMainActivity;
	private HomeLayoutManager homeViewManager;

	/**
	 * The instance is built when the holder class is first loaded by getInstance, and JVM class
	 * initialisation makes that creation thread-safe.
	 */
	public static final class SingletonHolder {
		static final HomeContext instance = new HomeContext();
	}

	private HomeContext() {

	}

	public static HomeContext getInstance() {
		return SingletonHolder.instance;
	}

	public Context getContext() {
		return ucMainActivity;
	}

	public HomeLayoutManager getHomeViewManager() {
		return homeViewManager;
	}

	public UCHomeActivity getUcMainActivity() {
		return ucMainActivity;
	}

	public void init(UCHomeActivity UCHomeActivity) {
		if (PatchProxy.proxy(new Object[] { UCHomeActivity }, this, changeQuickRedirect, false, 612, new Class[] { UCHomeActivity.class }).isSupported) {
			return;
		}
		this.ucMainActivity = UCHomeActivity;
		// The layout manager is given this singleton only after the activity reference is stored,
		// so the manager's context already points at the activity.
		homeViewManager = new HomeLayoutManager(getInstance());
		JSONObject jsonObject = new JSONObject();
		boolean areNotificationsEnabled = SysUtils.areNotificationsEnabled();
		jsonObject.put("isEnable", areNotificationsEnabled);
		LogEngine.getInstance().logCustom("AreNotificationsEnabled", jsonObject, "finapp_system");

		if (DeviceUtil.isRoot()) {
			LogEngine.getInstance().logCustom("DeviceRootWarning", null, "finapp_system");
		}
		JSONObject jsonObject2 = new JSONObject();
		jsonObject2.put("isAppNewInstall", HomeConfig.isAppNewInstall());
		jsonObject2.put("isAppUpdate", HomeConfig.isAppNewUpdate());
		LogEngine.getInstance().logCustom("UCHomePage_Enter", jsonObject2, "finapp_home");
		sendLocationPermissionLog();
	}

	public void sendLocationPermissionLog() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 613, new Class[0]).isSupported) {
			return;
		}
		// The permission is checked against whichever activity is current, which need not be the
		// stored home activity.
		Activity currentActivity = FoundationContextHolder.getCurrentActivity();
		boolean z = PermissionChecker.checkSelfPermission(currentActivity, "android.permission.ACCESS_FINE_LOCATION") == PermissionChecker.PERMISSION_GRANTED;
		boolean permissionHasBeenRequested = CTPermissionHelper.permissionHasBeenRequested("android.permission.ACCESS_FINE_LOCATION");
		// A granted permission maps to "3". If it is not granted, the value is "2" when it was
		// requested before and "0" when it never was. For example, denied after one request gives
		// "2", while "state" still carries "false".
		String str = z ? "3" : permissionHasBeenRequested ? "2" : "0";
		JSONObject jsonObject2 = new JSONObject();
		jsonObject2.put("state", String.valueOf(z));
		jsonObject2.put("AuthorizationStatus", str);
		LogEngine.getInstance().logCustom("Location_Permission", jsonObject2, "finapp_system");

	}

}
