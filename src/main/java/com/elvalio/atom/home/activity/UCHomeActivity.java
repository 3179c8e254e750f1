/*
 * Home activity that builds the home layout, optionally shows a splash ad, and then shows the tab
 * pages, schedules launcher actions and checks for an upgrade. onCreate registers the activity
 * with HomeContext, and initView takes the content view and the ad container from its layout
 * manager. On a fresh start with a splash due, onActionShowAD runs first; its callback, like the
 * direct path, ends in onHomePageStart. onHomePageStart sets isHomePageShow, which gates back
 * presses, upgrade checks and display-metric tracking. Boot timing is recorded when the window
 * gains focus, and activity and permission results are forwarded to the current tab fragment.
 */
package com.elvalio.atom.home.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatchFragmentConfig;
import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.ad.SplashADActionCallback;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.DurationLogUtil;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.base.util.IntentUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.service.appupgrade.AppUpgradeCallBackV2;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5v2.PreloadWebView;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

import app.ad.splash.SplashAdManager;
import app.upgrade.AppUpgradeHelper;
import homecontrol.HomeTabPresenter;
import app.home.layout.HomeLayoutManager;

/**
 * Description: uc首页
 */
public class UCHomeActivity extends UCBaseActivity implements CTUIWatchFragmentConfig {
	/**
	 * When PatchProxy reports a call as supported through this redirect, the guarded method body
	 * is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Delay in milliseconds, so 2500 means the upgrade check is posted 2.5 s later.
	 */
	private static final long CHECK_UPGRADE_DELAY = 2500;

	/**
	 * False until onHomePageStart runs. Until then back presses are ignored and no upgrade check
	 * is posted.
	 */
	private boolean isHomePageShow = false;
	/**
	 * Saved instance state from onCreate. A non-null value means the activity is being recreated,
	 * which skips the splash ad and the delayed launcher actions.
	 */
	private Bundle mBundle;
	private DisplayMetrics mPreviousDisplayMetrics = new DisplayMetrics();
	private FrameLayout mADLayout;
	/**
	 * Pending upgrade-check task, created in initAppUpgrade. The upgrade callback sets it to null,
	 * which stops later resumes from posting it again.
	 */
	private Runnable checkUpgrade;
	/**
	 * Set when the activity object is constructed, and used by logAppBoot to measure how long home
	 * creation took.
	 */
	private long startTs = System.currentTimeMillis();
	/**
	 * Stays 0 until onFirstResume sets it.
	 */
	private long firstResumeTs;


	@Override
	public IPresenter createPresenter() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 640, new Class[]{});
		if (proxyResult.isSupported) {
			return (IPresenter) proxyResult.result;
		}
		return createHomePresenter();
	}

	public HomeTabPresenter createHomePresenter() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 623, new Class[]{});
		if (proxyResult.isSupported) {
			return (HomeTabPresenter) proxyResult.result;
		}
		return new HomeTabPresenter();
	}

	@Override
	public String generatePageCode() {
		return HomeContext.HOME_PAGE_CODE;
	}

	@Override
	public boolean enableFragmentWatch() {
		return true;
	}

	@Override
	public boolean coverWatchingFragment() {
		return false;
	}

	@Override
	public boolean isAutoImmersiveStatusBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 619, new Class[]{Bundle.class}).isSupported) {
			return;
		}
		setCurActivityAnimationType(0);
		super.onCreate(savedInstanceState);
		ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
		AppBootUtil.onHomeCreate(startTs);
		DurationLogUtil.log("CFAppHomeOnCreate");
		// This call must come before initView, which reads the layout manager that init builds.
		// Without it getHomeViewManager would return null.
		HomeContext.getInstance().init(this);
		BaseApplication.instance().isHomeCreated = true;
		mBundle = savedInstanceState;
		initView();
	}


	private void checkAppUpgrade() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 638, new Class[0]).isSupported) return;

		// A check is posted only after the home page has shown and before the upgrade callback has
		// fired. Removing the task before posting keeps only one pending check, and each call
		// restarts the 2.5 s delay.
		if (isHomePageShow && checkUpgrade != null) {
			LogUtil.d("AppUpgradeManager, checkAppUpgrade");
			//启动页面完成后,2.5s后开始检查版本更新
			mHandler.removeCallbacks(checkUpgrade);
			mHandler.postDelayed(checkUpgrade, CHECK_UPGRADE_DELAY);
		}
	}

	private Fragment getCurFragment() {
		PatchProxyResult proxyResult = PatchProxy.proxy( new Object[]{}, this, changeQuickRedirect, false, 636, new Class[]{});
		if (proxyResult.isSupported) {
			return (Fragment) proxyResult.result;
		}
		return TabViewManager.getInstance().getCurrentFragment();
	}

	private void initAppUpgrade() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 637, new Class[0]).isSupported) return;
		checkUpgrade = new UpgradeCheckRunnable();
		AppUpgradeHelper.getInstance().setUpgradeCallBack(new AppUpgradeCallBackV2() {
			@Override
			public void doAppUpgradeCallBack(Boolean aBoolean, AppUpgradeManagerV2.AppUpgradeResponse appUpgradeResponse) {
				if (PatchProxy.proxy(new Object[]{aBoolean, appUpgradeResponse}, this, changeQuickRedirect, false, 643, new Class[]{Boolean.class, AppUpgradeManagerV2.AppUpgradeResponse.class}).isSupported) {
					return;
				}
				// After any result the task is dropped, so onResume, checkAppUpgrade and onPause
				// all skip it from then on.
				checkUpgrade = null;
				// The upgrade page opens only when the check reports true and InitDataManager also
				// allows it.
				if (aBoolean && InitDataManager.getInstance().shouldShowAppUpgrade()) {
					AppUpgradeHelper.getInstance().openUpgradePage(UCHomeActivity.this, "home");
				}
			}
		});

		// onHomePageStart sets isHomePageShow before calling this method, so the first check is
		// posted at once.
		checkAppUpgrade();
	}

	public class UpgradeCheckRunnable implements Runnable {
		public static ChangeQuickRedirect changeQuickRedirect;

		UpgradeCheckRunnable() {
		}

		@Override
		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 644, new Class[0]).isSupported)
				return;
			AppUpgradeHelper.getInstance().checkUpgrade(false);
		}
	}

	@Override
	public void finish() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 631, new Class[0]).isSupported) {
			return;
		}
		// finish does not close the activity directly. It goes through onBackPressed, so it does
		// nothing before the home page shows, and afterwards the app quits only when the
		// presenter's handleBackPress returns true.
		onBackPressed();
	}

	private void initView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 620, new Class[0]).isSupported) {
			return;
		}
		HomeLayoutManager hvm = HomeContext.getInstance().getHomeViewManager();
		View contentView = hvm.createContentView();
		setContentView(contentView);
		PreloadWebView.getInstance().preload();
		mADLayout = hvm.getAdContainer();
		// Only a fresh start (no saved state) can show the splash ad. Otherwise the ad phase is
		// marked as passed and the home page starts right away.
		if (mBundle == null && SplashAdManager.shouldShowSplash()) {
			onActionShowAD();
		} else {
			AppBootUtil.adPhasePass();
			onHomePageStart();
		}
	}

	@Override
	public void onFirstResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 626, new Class[0]).isSupported) {
			return;
		}
		super.onFirstResume();
		firstResumeTs = System.currentTimeMillis();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 627, new Class[]{boolean.class}).isSupported) {
			return;
		}
		super.onWindowFocusChanged(hasFocus);
		// logAppBoot runs on each gain of focus for as long as AppBootUtil.v2_record is false.
		if (!AppBootUtil.v2_record && hasFocus) {
			logAppBoot();
		}
	}

	private void delayCheckBootSuccess(long homeBootCostTs) {
		if (PatchProxy.proxy(new Object[]{homeBootCostTs}, this, changeQuickRedirect, false, 629, new Class[]{long.class}).isSupported) {
			return;
		}
		//从用户可见的开始计时
		long foregroundTime = AppBootUtil.getBootForegroundTime(homeBootCostTs);
		// The default is 5000 ms. The config's checkTime is in seconds, so a value of 8 gives 8000
		// ms, and a missing key falls back to 5, giving 5000 ms.
		long checkTime = 5 * 1000;
		CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTBootSuccCheckConfig");
		if (configModel != null) {
			JSONObject object = configModel.configJSON();
			if (object != null) {
				checkTime = object.optLong("checkTime", 5) * 1000;
			}
		}
		AppBootUtil.checkBootSuccessInfo(foregroundTime, checkTime, new AppBootUtil.BootSuccessCallback() {
			@Override
			public boolean isAdHasResult() {
				// The ad phase counts as resolved once a splash has been shown or the home page is
				// visible.
				return SplashAdManager.splashShown || UCHomeActivity.this.isHomePageShow;
			}
		});
	}

	private void logAppBoot() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 628, new Class[0]).isSupported) {
			return;
		}
		long endBootTs = System.currentTimeMillis();
		// Three durations are measured up to now: from construction, from first resume and from
		// app start. For example, with startTs 1000, firstResumeTs 1300 and an end of 1800, the
		// create cost is 800 ms and the frame cost is 500 ms.
		long homeCreateCostTs = endBootTs - startTs;
		AppBootUtil.homeCostTs = homeCreateCostTs; //ms
		long homeFrameCostTs = endBootTs - firstResumeTs;
		AppBootUtil.addExtraLog("homeFrameCostTs", String.valueOf(homeFrameCostTs));
		long homeBootCostTs = endBootTs - HomeConfig.getAppStartTime();
		// This one uses elapsedRealtime, which is unaffected by changes to the wall clock.
		AppBootUtil.addDevLog("bootTimeV2", String.valueOf(SystemClock.elapsedRealtime() - HomeConfig.getAppBirthRealTime()));
		// The flag is read before recordBootTimeV2 runs, so the delayed success check depends on
		// its value from before this recording.
		boolean v2_record = AppBootUtil.v2_record;
		AppBootUtil.recordBootTimeV2(AppBootUtil.FromType.HOME, homeBootCostTs, HomeConfig.isAppNewUpdate());
		if (!v2_record) {
			delayCheckBootSuccess(homeBootCostTs);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 624, new Class[]{Intent.class}).isSupported) {
			return;
		}
		super.onNewIntent(intent);
		// The tab id comes from the "tabId" extra, falling back to the "tabId" query parameter of
		// the data URI. If neither is present, the selected tab stays unchanged.
		String tabId = intent.getStringExtra("tabId");
		if (TextUtils.isEmpty(tabId)) {
			if (intent.getData() != null) {
				Uri uri = intent.getData();
				tabId = IntentUtils.getQueryParameter(uri, "tabId");
			}
		}
		if (TextUtils.isEmpty(tabId)) {
			return;
		}
		TabViewManager.getInstance().setSelectedTabByTabId(tabId);
	}


	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 625, new Class[0]).isSupported) {
			return;
		}
		super.onResume();
		HomeConfig.sendBootLog();
		DurationLogUtil.log("CFAppHomeReady");
		// Each resume posts the upgrade check again with the full 2.5 s delay, which replaces a
		// check that onPause removed.
		checkAppUpgrade();
	}

	@Override
	public void onPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 630, new Class[0]).isSupported) {
			return;
		}
		super.onPause();
		if (checkUpgrade != null) {
			mHandler.removeCallbacks(checkUpgrade);
		}
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 634, new Class[0]).isSupported) {
			return;
		}
		super.onDestroy();
		// Clears the flag that onCreate set.
		BaseApplication.instance().isHomeCreated = false;
		AppLaunchManager.getInstance().unRegisterLaunchEvent();
		//反注册 Eventbus
		CtripEventCenter.getInstance().unregisterAll(this);
	}

	@Override
	public void onBackPressed() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 632, new Class[0]).isSupported) {
			return;
		}
		if (!isHomePageShow) {
			return;
		}
		// mPresenter is cast to HomeTabPresenter, the type createPresenter builds. The app quits
		// only when handleBackPress returns true.
		if (((HomeTabPresenter) mPresenter).handleBackPress()) {
			SysUtils.quitApp(UCHomeActivity.this);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 635, new Class[]{int.class, int.class, Intent.class}).isSupported) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the current fragment from TabViewManager, and is dropped when there
		// is none.
		Fragment curFragment = getCurFragment();
		if (curFragment != null) {
			curFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 633, new Class[]{int.class, String[].class, int[].class}).isSupported) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment curFragment = getCurFragment();
		if (curFragment != null) {
			curFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void onActionShowAD() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 621, new Class[0]).isSupported) {
			return;
		}

		LogEngine.getInstance().logCustom("TripMobAdSplash_Init", null, "finapp_home");
		DurationLogUtil.logADStart();
		// The ad container is shown while the ad runs and hidden in the callback whatever the
		// outcome. onHomePageStart runs in both cases, but the ad end is logged only on success.
		mADLayout.setVisibility(View.VISIBLE);
		SplashAdManager.showSplashAd(UCHomeActivity.this, mADLayout, new SplashADActionCallback() {
			@Override
			public void onActionEnd(boolean isSuccess) {
				if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 641, new Class[]{boolean.class}).isSupported) {
					return;
				}
				if (mADLayout != null) {
					mADLayout.setVisibility(View.GONE);
				}
				if (isSuccess) {
					DurationLogUtil.logADEnd();
				}
				onHomePageStart();

			}
		});

	}


	private void onHomePageStart() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 622, new Class[0]).isSupported) {
			return;
		}
		// True when the activity is restored from saved state. refreshAreas receives this flag,
		// and it also suppresses the launcher actions below.
		boolean isOnCreateState = mBundle != null;
		HomeLayoutManager hvm = HomeContext.getInstance().getHomeViewManager();
		hvm.refreshAreas(isOnCreateState);
		((HomeTabPresenter) mPresenter).refreshTabs();
		isHomePageShow = true;

		if (!isOnCreateState) {
			//延时处理启动管理器
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 642, new Class[0]).isSupported)
						return;
					AppLaunchManager.getInstance().executeLauncherAction(UCHomeActivity.this, 0L);
				}
			}, 600);
		}
		// Runs after isHomePageShow is set, so the first upgrade check can be posted straight
		// away.
		initAppUpgrade();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 639, new Class[]{Configuration.class}).isSupported) {
			return;
		}
		super.onConfigurationChanged(newConfig);
		Resources resources = getResources();
		DisplayMetrics newDisplayMetrics = resources.getDisplayMetrics();
		// The stored metrics are updated only once the home page shows and only when the new
		// metrics differ.
		if (isHomePageShow && !mPreviousDisplayMetrics.equals(newDisplayMetrics)) {
			mPreviousDisplayMetrics.setTo(newDisplayMetrics);
		}
	}
}
