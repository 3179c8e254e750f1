/*
 * Lazily created singleton that runs the user-centre start-up work. initialize, reached directly
 * or through privacyAgreeAction, runs three steps inside a Tick timing span in a fixed order.
 * initAppState handles debug settings, upgrade detection, cache and cookie refresh, and tab
 * preloading; logAppInit sends the launch log; initServices handles OAID, launch-manager,
 * icon-font and masked-mobile setup. The order matters because initAppState sets the upgrade flag
 * that logAppInit then reports. The icon font is kept in a static field and getIconFont can also
 * load it on demand.
 */
package com.elvalio.atom.uc;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.manager.oaid.OaidManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.base.env.EnvConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

import trace.TalneLioManager;

/**
 * UC相关业务首页启动初始化
 */
public class UCInitApp {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static Typeface iconFont;

  /**
   * The holder class is initialised on the first getInstance call, so class-loading rules create
   * INSTANCE exactly once.
   */
  public static class SingletonHolder {
    private static final UCInitApp INSTANCE = new UCInitApp();
  }

  public static UCInitApp getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void initialize() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1497, new Class[0]).isSupported) {
      return;
    }
    Tick.start("initUCApp");
    initAppState();
    logAppInit();
    initServices();
    Tick.end();
  }

  /** Runs the user centre's init once the user has agreed to the privacy policy. */
  public void privacyAgreeAction() {
    initialize();
  }

  public void talneLioInit() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1501, new Class[0]).isSupported) {
      return;
    }
    // Separate entry point that initialize does not call; callers must invoke it themselves.
    TalneLioManager.init(FoundationContextHolder.getContext());
  }

  private void initServices() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1498, new Class[0]).isSupported) {
      return;
    }
    OaidManager.getInstance().initOaidSDK();
    AppLaunchManager.init();
    initIconFont();
    // Requests the masked mobile number, with no callback, only when the cached user info is not
    // valid.
    if (!UCDataCache.getUserInfo().ifValidate()) {
      QuickLoginManager.getInstance().getMaskMobile(null);
    }
  }

  private void initAppState() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1500, new Class[0]).isSupported) {
      return;
    }

    if (Env.isTestEnv()) {
      EnvConfig.initDebugSetting();
    }

    String oldGuideVersion = UCDataCache.getShowedGuideVersion();
    // Compares versions as Strings, for example "1.2.0" before "1.3.0" means an upgrade; an empty
    // cached value means no earlier launch was recorded, and the check is skipped.
    if (!TextUtils.isEmpty(oldGuideVersion) && oldGuideVersion.compareTo(ConfigConstantsHolder.VERSION_NAME) < 0) {
      // 上一次打开的版本缓存版本小于实际版本，表示发生过升级
      HomeConfig.setAppNewUpdate(true);
      AppBootUtil.updateBoostInstallStatus(FoundationContextHolder.getContext());
    }
    RCInfo.getInstance().resetRcInfoCache();
    // Saved after the comparison, so the next launch compares against this version.
    UCDataCache.saveShowedGuideVersion(ConfigConstantsHolder.VERSION_NAME);
    UCCookieManager.getInstance().updateFckCookie();
    TabViewManager.getInstance().preloadResource();
  }

  private void logAppInit() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1499, new Class[0]).isSupported) {
      return;
    }
    // app安装更新信息监控
    InitDataManager.getInstance().requestInitInfo();

    JSONObject param = new JSONObject();
    param.put("isNewUpdate", HomeConfig.isAppNewUpdate());
    param.put("isNewInstall", HomeConfig.isAppNewInstall());
    // True when InitDataManager holds a non-empty OAID.
    param.put("hasOA", !TextUtils.isEmpty(InitDataManager.getInstance().getOaid()));
    param.put("brand", Build.BRAND);
    LogEngine.getInstance().logCustom("CFAppInitLaunch", param, "finapp_restore");
    HytiveModelHelper.init();
  }

  private UCInitApp() {
  }

  public static Typeface getIconFont() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1502, new Class[0]);
    if (proxy.isSupported) {
      return (Typeface) proxy.result;
    }
    // If a previous load failed, iconFont is still null and every call tries to load it again.
    if (iconFont == null) {
      initIconFont();
    }
    return iconFont;
  }

  public static void initIconFont() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1503, new Class[0]).isSupported) {
      return;
    }
    try {
      // Any exception leaves iconFont null, so getIconFont can return null.
      iconFont = ResourcesCompat.getFont(FoundationContextHolder.getContext(), R.font.finance_iconfont);
    } catch (Exception e) {
      iconFont = null;
      e.printStackTrace();
    }
  }
}
