/*
 * Holds process-wide CRN settings in static fields and answers yes/no questions from them for the
 * rest of the React Native container. init stores the host's context, UI and router configs. It
 * also hooks into package installs, page-flow logging, action logging, font merging and touch
 * dispatch, and asks the mobile-config service for several remote categories whose callbacks later
 * fill the static config objects. Until a callback arrives, each query falls back to its
 * null-config answer, and the getters return no-op defaults when init was never called. Every
 * method first lets PatchProxy supply a result and skips its own body when it does.
 */
package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.TouchEvent;
import com.facebook.react.uimanager.events.TouchesHelper;
import com.facebook.react.views.text.ReactFontManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackagePreLoadManager;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.manager.CRNBundleManager;
import ctrip.android.reactnative.manager.CRNInstanceCacheManager;
import ctrip.android.reactnative.manager.CRNJSExecutorManager;
import ctrip.android.reactnative.modules.NativeCRNHTTPClientModule;
import ctrip.android.reactnative.modules.NativeChannelModule;
import ctrip.android.reactnative.modules.NativeLoadingModule;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.crn.image.CRNResourceUriHelper;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.instance.JSExecutorType;
import ctrip.crn.utils.CRNActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RomUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@ProguardKeep
public class CRNConfig {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the returned result reports
     * isSupported, that result replaces the method's own logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by init. getUiConfig substitutes a no-op implementation while it is null, and
     * isAllowPreloadV2 refuses preloading until it is set.
     */
    static CRNUIConfig uiConfig;
    /**
     * Set only by init. getRouterConfig substitutes a no-op implementation while it is null, and
     * isAllowPreloadV2 also requires it to be non-null.
     */
    static CRNRouterConfig routerConfig;
    /**
     * Public and written by init. Besides being non-null, isAllowPreloadV2 needs its
     * getExtCRNPlugins to be non-null and its isCRNConfigReady to be true.
     */
    public static CRNContextConfig contextConfig;

    // 是否需要启用重启 RN 功能
    static int sReloadSwitch = -1;
    /**
     * Cached result of crnReloadSwitch, paired with sReloadSwitch for reloadSwitch. -1 means the
     * category has not yet produced a JSON body, so the next call reads the config again.
     */
    static int sCRNReloadSwitch = -1;
    /**
     * Parsed pre-render settings, replaced by the requestNewCRNPreloadConfig callback. While null,
     * the preload and pre-render checks return false and isForceToUserCRNBaseActivity returns
     * true.
     */
    static CRNPreRenderConfig mCRNPreloadConfig;

    /**
     * Set by the CRNLogAPI callback from the raw config text and read through needLogCRNAPI; false
     * until that callback runs.
     */
    static boolean sNeedLogCRNAPI = false;
    /**
     * Null until the CRNFixAndroidXViewConfig callback parses it; needFixAndroidXTopDisappear
     * treats null as meaning the fix is needed.
     */
    static CRNFixAndroidXViewConfig mCRNFixAndroidXViewConfig;
    /**
     * Null until the CRNSetFontConfig callback parses it; forceSetFont then answers with its
     * ROM-based default.
     */
    static CRNFontConfig crnFontConfig;
    /**
     * Null until the CRNDelDirErrorConfig callback parses it. While null, deleteDirWhenError skips
     * the enable check and falls back to the built-in default error list.
     */
    static CRNErrorConfig crnErrorConfig;
    /**
     * Null until the CRNQuickResponseConfig callback parses it. Meanwhile allowUseDirectlyCallback
     * returns false and isServiceInUseDirectlyBlackList returns true.
     */
    static CRNQuickResponseConfig crnQuickResponseConfig;
    /**
     * Null until the CRNBlockConfig callback parses it. Meanwhile the touch logger uses enabled,
     * 1000 ms and 3000 ms, the same values as the class field defaults.
     */
    static CRNBlockConfig crnBlockConfig;
    /**
     * Null until the CRNRestoreToQuitConfig callback parses it; allowCRNPageRestoreToQuit returns
     * false for every page while it is null.
     */
    static CRNRestoreToQuitConfig crnRestoreToQuitConfig;

    /**
     * 立即删除 rn业务目录的错误
     */
    private static List<CRNErrorConfigItem> mustDelDirErrorsList = Arrays.asList(
            new CRNErrorConfigItem("Trying to load ReactInstance but failed.", true, true),
            new CRNErrorConfigItem("rn_common/common_android.hbc: No such file or directory", false, true)
    );

    /**
     * 默认立即删除 rn业务目录的错误
     */
    private static List<CRNErrorConfigItem> defaultDelDirErrorsList = Arrays.asList(
            new CRNErrorConfigItem("1:0:unrecognized Unicode character", true, false),
            new CRNErrorConfigItem("1:1:unrecognized Unicode character", true, false),
            new CRNErrorConfigItem("Exception in HostFunction: Compiling JS failed", true, false),
            new CRNErrorConfigItem("Requiring unknown module", true, false)
    );

    // 按 CRNRestoreToQuitConfig 配置判断产品/页面是否允许直接退出
    public static boolean allowCRNPageRestoreToQuit(String productName, String pageName) {

        // quitList maps a product name to page names. A "*" entry lets every page of that product
        // quit; otherwise pageName must be listed exactly. Example: quitList {rn_a: [Home]} gives
        // true for (rn_a, Home), false for (rn_a, Detail) and false for any other product. An
        // exception from a malformed list is swallowed and yields false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName, pageName}, null, changeQuickRedirect, true, 25542, new Class[]{String.class, String.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (TextUtils.isEmpty(productName))
            return false;

        if (crnRestoreToQuitConfig != null && crnRestoreToQuitConfig.quitList != null) {
            try {
                if (crnRestoreToQuitConfig.quitList.containsKey(productName)) {
                    List<String> whiteList = crnRestoreToQuitConfig.quitList.get(productName);
                    if (whiteList != null) {
                        if (whiteList.contains("*"))
                            return true;

                        // An empty or null page name never matches a concrete entry here, only the
                        // wildcard checked just above.
                        if (!TextUtils.isEmpty(pageName) && whiteList.contains(pageName)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable ignore) {

            }
        }
        return false;
    }

    /**
     * Decides per service key from CRNQuickResponseConfig. An empty key, a missing config or any
     * exception gives false.
     */
    public static boolean allowUseDirectlyCallback(String serviceKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceKey}, null, changeQuickRedirect, true, 25541, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (TextUtils.isEmpty(serviceKey))
            return false;

        if (crnQuickResponseConfig == null)
            return false;

        try {
            // Matching is case-insensitive substring containment: the lowercased key is searched
            // for each lowercased list entry, and empty entries are skipped.
            String currentTaskName = serviceKey.toLowerCase();

            // enable selects the mode. True allows every key not hit by blackList, including when
            // blackList is null. False allows only keys hit by whiteList. Example: key
            // Hotel.Search lowercases to hotel.search; with blackList [HOTEL] it contains hotel
            // and returns false, and with enable false and whiteList [search] it returns true.
            if (crnQuickResponseConfig.enable) {
                // 黑名单模式
                if (crnQuickResponseConfig.blackList != null) {
                    for (String blackName : crnQuickResponseConfig.blackList) {
                        if (!TextUtils.isEmpty(blackName) && currentTaskName.contains(blackName.toLowerCase()))
                            return false;
                    }
                }
                return true;
            } else {
                // 白名单模式
                if (crnQuickResponseConfig.whiteList != null) {
                    for (String okName : crnQuickResponseConfig.whiteList) {
                        if (!TextUtils.isEmpty(okName) && currentTaskName.contains(okName.toLowerCase()))
                            return true;
                    }
                }
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static int crnReloadSwitch() {
        int reloadSwitch = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25543, new Class[]{});
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;

        // Reads reload_Android from the CRNReloadSwitch category only while the cache is still -1.
        // optInt yields 0 for a missing key, and that 0 is cached. A missing model or JSON body
        // leaves the cache at -1, so later calls query again and this call returns the local 0.
        if (sCRNReloadSwitch == -1) {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNReloadSwitch");
            if (model != null) {
                JSONObject json = model.configJSON();
                if (json != null) {
                    reloadSwitch = json.optInt("reload_Android");
                    sCRNReloadSwitch = reloadSwitch;
                }
            }
        }
        // If the cache is still -1, the local value is returned. That is 0 when nothing was read,
        // or -1 when the config itself holds -1, which is therefore returned but never treated as
        // cached.
        return sCRNReloadSwitch != -1 ? sCRNReloadSwitch : reloadSwitch;
    }

    public static int reloadSwitch() {
        int reloadSwitch = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25544, new Class[]{});
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;

        // Same caching scheme as crnReloadSwitch, reading reloadSwitch from the CRNTest category
        // into sReloadSwitch.
        if (sReloadSwitch == -1) {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNTest");
            if (model != null) {
                JSONObject json = model.configJSON();
                if (json != null) {
                    reloadSwitch = json.optInt("reloadSwitch");
                    sReloadSwitch = reloadSwitch;
                }
            }
        }
        return sReloadSwitch != -1 ? sReloadSwitch : reloadSwitch;
    }

    /**
     * 出错时是否需要删除目录
     * bu目录包、公共目录包
     */
    public static Pair<Boolean, Boolean> deleteDirWhenError(String errMsg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errMsg}, null, changeQuickRedirect, true, 25554, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (Pair<Boolean, Boolean>) proxyResult.result;

        // Result pairs are (deleteBu, deleteCommon) taken from the first entry whose errMsg occurs
        // in the message. null means delete nothing, which is also the answer for an empty message
        // or when a remote config has enable false.
        if (TextUtils.isEmpty(errMsg))
            return null;

        //都不需要删除的话, 直接返回
        if (crnErrorConfig != null && !crnErrorConfig.enable) {
            return null;
        }

        //立即删除业务包目录
        for (CRNErrorConfigItem item : mustDelDirErrorsList) {
            if (item != null && errMsg != null && item.errMsg != null) {
                if (errMsg.contains(item.errMsg)) {
                    return new Pair<>(item.deleteBu, item.deleteCommon);
                }
            }
        }

        //向服务端拉取的删除业务包目录错误列表
        if (crnErrorConfig != null && crnErrorConfig.delDirErrorsList != null) {
            for (CRNErrorConfigItem item : crnErrorConfig.delDirErrorsList) {
                if (item != null && errMsg != null && item.errMsg != null) {
                    if (errMsg.contains(item.errMsg)) {
                        return new Pair<>(item.deleteBu, item.deleteCommon);
                    }
                }
            }
            return null;
        }

        //默认删除业务包目录列表
        for (CRNErrorConfigItem item : defaultDelDirErrorsList) {
            if (item != null && errMsg != null && item.errMsg != null) {
                if (errMsg.contains(item.errMsg)) {
                    return new Pair<>(item.deleteBu, item.deleteCommon);
                }
            }
        }
        return null;
    }

    public static void requestNewCRNPreloadConfig(boolean async) {
        PatchProxyResult requestProxyResult = PatchProxy.proxy(new Object[]{new Byte(async ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25537, new Class[]{boolean.class});
        if (requestProxyResult.isSupported)
            return;

        // The callback replaces mCRNPreloadConfig with the parsed object. A null model, null
        // content or parse exception keeps the previous value. The async flag is passed straight
        // through to the config manager.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNPreRenderConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25562, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        mCRNPreloadConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNPreRenderConfig.class);
                    }
                } catch (Exception ignored) {
                }
            }
        }, async);
    }

    private static boolean tastePreInstanceAndCheckReRenderSupported(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25553, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        // Looks up a cached instance for the URL, trying MIXED before HERMES. Without one there is
        // nothing preloaded to reuse, and false is returned.
        ReactInstanceManager mixInstanceIfExist = CRNInstanceCacheManager.getInstanceIfExist(crnurl, JSExecutorType.MIXED, true);
        if (mixInstanceIfExist == null) {
            mixInstanceIfExist = CRNInstanceCacheManager.getInstanceIfExist(crnurl, JSExecutorType.HERMES, true);
        }

        if (mixInstanceIfExist == null) {
            return false;
        }

        // An instance without CRN info, or with no recorded common-module load time, counts as
        // reusable and falls through to true.
        if (mixInstanceIfExist.getCRNInstanceInfo() == null || mixInstanceIfExist.getCRNInstanceInfo().commonInstanceLoadFinishTime <= 0) {
            //没有找到预加载通用模块的容器
        } else {
            boolean isBatch1 = false;
            // Instance IDs ending in _1 or _2 are treated as the first batch.
            if (mixInstanceIfExist.getCRNInstanceInfo().instanceID.endsWith("_1") || mixInstanceIfExist.getCRNInstanceInfo().instanceID.endsWith("_2")) {
                isBatch1 = true;
            }

            // mCRNPreloadConfig is non-null here because the only caller,
            // isForceToUserCRNBaseActivity, returns early when it is null. Example: with the
            // default 60000 ms window, a first-batch instance whose common modules finished 45000
            // ms ago is inside the window and gives false; at 61000 ms it gives true.
            boolean inFirstTime = (System.currentTimeMillis() - mixInstanceIfExist.getCRNInstanceInfo().commonInstanceLoadFinishTime) <= mCRNPreloadConfig.disableFirstBatchInstancePreRenderTime;

            if (isBatch1 && inFirstTime) {
                //不重建第一批次的实例
                return false;
            }
        }
        return true;
    }


    public static long getPreRenderDelayMS(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 25548, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (long) proxyResult.result;

        // -1 marks that there is no usable URL value. A missing parameter, non-numeric text or a
        // negative number all leave the device-tier defaults in charge.
        long delay = -1;
        if (!TextUtils.isEmpty(url)) {
            String delayStr = CRNURL.getQueryIgnoreCase("preRenderDelayMS", url);
            try {
                // Long.parseLong throws NumberFormatException for null as well as for malformed
                // text, so a missing preRenderDelayMS query also lands in the catch.
                delay = Long.parseLong(delayStr);
            } catch (NumberFormatException ignore) {
            }
        }

        //优先url设置
        if (delay >= 0) {
            return delay;
        }

        // Defaults by device tier: 250 ms for middle, 300 ms for low, and 200 ms for every other
        // tier. Example: preRenderDelayMS=0 returns 0 on any device, while preRenderDelayMS=-5 on
        // a low-end device returns 300.
        DeviceUtil.DeviceTypeLevel deviceTypeLevel = DeviceUtil.getDeviceTypeLevel();
        if (deviceTypeLevel == DeviceUtil.DeviceTypeLevel.MIDDLE_END) {
            //中端增加50ms
            return 250L;
        }

        if (deviceTypeLevel == DeviceUtil.DeviceTypeLevel.LOW_END) {
            //低端增加100ms
            return 300L;
        }
        return 200L;
    }

    // 只有通过openUrl跳转的，需要判断是否允许预加载
    // 黑名单模式，或白名单模式
    public static boolean isAllowPreRenderBiz(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25539, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (crnurl == null)
            return false;

        if (mCRNPreloadConfig == null)
            return false;

        try {
            String productName;
            // Online HTTP URLs are keyed by module name and packaged ones by product name. This
            // key selects the page list in rBlackList or rWhiteList, so both maps must use the
            // matching kind of name.
            if (CtripURLUtil.isOnlineHTTPURL(crnurl.urlStr)) {
                productName = crnurl.getModuleName();
            } else {
                productName = crnurl.getProductName();
            }

            // The page name is defaultPage when the URL has no initialPage query, so a list must
            // name defaultPage to target such URLs.
            String pageName = getInitialPageName(crnurl);

            // renderable picks the mode: true allows every page except listed ones, false allows
            // only listed ones, and "*" matches every page of a product. Example: renderable true
            // with rBlackList {home: [EntryPage]} rejects home with initialPage=EntryPage but
            // accepts other home pages.
            if (mCRNPreloadConfig.renderable) {
                // 黑名单模式
                if (mCRNPreloadConfig.rBlackList != null) {
                    if (mCRNPreloadConfig.rBlackList.containsKey(productName)) {
                        List<String> blackList = mCRNPreloadConfig.rBlackList.get(productName);
                        if (blackList != null && (blackList.contains("*") || blackList.contains(pageName))) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                // 白名单模式
                if (mCRNPreloadConfig.rWhiteList != null) {
                    if (mCRNPreloadConfig.rWhiteList.containsKey(productName)) {
                        List<String> whiteList = mCRNPreloadConfig.rWhiteList.get(productName);
                        if (whiteList != null && (whiteList.contains("*") || whiteList.contains(pageName))) {
                            return true;
                        }
                    }
                }
                return false;
            }

        } catch (Throwable ignore) {
        }
        return false;
    }

    // crn预热组件开关
    public static boolean isAllowPreloadV2(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25538, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (crnurl == null)
            return false;

        // RN启动外配
        if (mCRNPreloadConfig == null)
            return false;

        // Both the enable switch and the host registration below must pass before any list is
        // consulted. Without init, contextConfig is null and the answer is false.
        if (!mCRNPreloadConfig.enable)
            return false;

        // 配置未注册
        if (uiConfig == null || routerConfig == null || contextConfig == null || contextConfig.getExtCRNPlugins() == null || !contextConfig.isCRNConfigReady()) {
            return false;
        }

        try {
            String productName;
            if (CtripURLUtil.isOnlineHTTPURL(crnurl.urlStr)) {
                productName = crnurl.getModuleName();
            } else {
                productName = crnurl.getProductName();
            }

            String pageName = getInitialPageName(crnurl);

            // usePreloadV2 true means blackList mode and false means whiteList mode. Both maps go
            // from product name to page names, with "*" as the wildcard. In whitelist mode, a
            // product absent from the map or with a null list is rejected.
            if (mCRNPreloadConfig.usePreloadV2) {
                // 黑名单模式
                if (mCRNPreloadConfig.blackList != null) {
                    if (mCRNPreloadConfig.blackList.containsKey(productName)) {
                        List<String> blackList = mCRNPreloadConfig.blackList.get(productName);
                        if (blackList != null && (blackList.contains("*") || blackList.contains(pageName))) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                // 白名单模式
                if (mCRNPreloadConfig.whiteList != null) {
                    if (mCRNPreloadConfig.whiteList.containsKey(productName)) {
                        List<String> whiteList = mCRNPreloadConfig.whiteList.get(productName);
                        if (whiteList != null) {
                            if (whiteList.contains("*"))
                                return true;

                            return whiteList.contains(pageName);
                        }
                    }
                }
                return false;
            }

        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * 在{@link CRNPreRenderConfig#disableFirstBatchInstancePreRenderTime}时间内,
     * 不复用第1或者第2个预加载实例
     */
    public static boolean isForceToUserCRNBaseActivity(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25552, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        // A missing config or URL gives the conservative answer true.
        if (mCRNPreloadConfig == null) {
            return true;
        }
        if (crnurl == null || TextUtils.isEmpty(crnurl.urlStr)) {
            return true;
        }

        // With disableFirstBatchInstancePreRender on, a missing cached instance, or a first-batch
        // instance still inside its time window, gives true before any list is read.
        if (mCRNPreloadConfig.disableFirstBatchInstancePreRender) {
            if (!tastePreInstanceAndCheckReRenderSupported(crnurl)) {
                return true;
            }
        }

        // Unlike the preload checks, only the product name is used here, even for online URLs.
        String productName = crnurl.getProductName();

        // enable selects the list mode. In blacklist mode the result is true when the product's
        // list holds "*" or the page, and also true when blackList is null or the product name is
        // empty. A product missing from a non-null map gives false.
        if (mCRNPreloadConfig.enable) {
            // 黑名单模式
            if (mCRNPreloadConfig.blackList != null && !TextUtils.isEmpty(productName)) {
                String pageName = getInitialPageName(crnurl);
                List<String> blackList = mCRNPreloadConfig.blackList.get(productName);
                return blackList != null && (blackList.contains("*") || blackList.contains(pageName));
            }
            return true;
        } else {
            // 白名单模式
            if (mCRNPreloadConfig.whiteList != null && !TextUtils.isEmpty(productName)) {
                String pageName = getInitialPageName(crnurl);
                List<String> blackList = mCRNPreloadConfig.whiteList.get(productName);
                return blackList == null || (!blackList.contains("*") && !blackList.contains(pageName));
            }
            return false;
        }
    }

    public static boolean isServiceInUseDirectlyBlackList(String serviceKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceKey}, null, changeQuickRedirect, true, 25540, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        // A missing config counts as blacklisted.
        if (crnQuickResponseConfig == null)
            return true;

        // This differs from allowUseDirectlyCallback: a blackList entry must contain the key,
        // case-sensitively, and enable is ignored. Example: entry hotel.search contains key search
        // and gives true. A null key or null entry makes contains throw, which is swallowed and
        // gives false.
        try {
            if (crnQuickResponseConfig.blackList != null) {
                for (String blackName : crnQuickResponseConfig.blackList) {
                    if (blackName.contains(serviceKey))
                        return true;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean needFixAndroidXTopDisappear(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25550, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (crnurl == null || mCRNFixAndroidXViewConfig == null) {
            // 默认需要
            return true;
        }

        String productName = crnurl.getProductName();
        String pageName = getInitialPageName(crnurl);
        // getInitialPageName returns null only when the URL text is empty, so this mainly rejects
        // URLs without a product name or URL text.
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(pageName)) {
            return false;
        }

        // enable chooses the mode. Blacklist mode applies the fix unless the product's list holds
        // "*" or the page, and applies it everywhere when blackList is null. Whitelist mode
        // applies it only when the product's list holds "*" or the page, and nowhere when
        // whiteList is null.
        if (mCRNFixAndroidXViewConfig.enable) {
            // 黑名单模式
            if (mCRNFixAndroidXViewConfig.blackList == null) {
                return true;
            }
            List<String> blackList = mCRNFixAndroidXViewConfig.blackList.get(productName);
            return blackList == null || (!blackList.contains("*") && !blackList.contains(pageName));
        } else {
            // 白名单模式
            if (mCRNFixAndroidXViewConfig.whiteList == null) {
                return false;
            }
            List<String> whiteList = mCRNFixAndroidXViewConfig.whiteList.get(productName);
            return whiteList != null && (whiteList.contains("*") || whiteList.contains(pageName));
        }
    }

    public static boolean enableFetchFromCache(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25551, new Class[]{String.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        if (StringUtil.isEmpty(productName))
            return false;

        // The CRNConfig category is read on every call rather than cached, so a changed config
        // takes effect on the next query. A missing model or body disables fetching.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNConfig");
        if (model == null)
            return false;

        JSONObject json = model.configJSON();
        if (json == null)
            return false;

        // Exact, case-sensitive product matches in fetchBlackList win over everything else,
        // including enableFetch.
        JSONArray jsonArray = json.optJSONArray("fetchBlackList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String blackName = jsonArray.optString(i);
                if (productName.equals(blackName))
                    return false;
            }
        }
        // enableFetch true allows every product not blacklisted; otherwise only products named in
        // fetchWhiteList are allowed. Example: {enableFetch: false, fetchWhiteList: [rn_x]} gives
        // true for rn_x and false for rn_y.
        boolean enableFetch = json.optBoolean("enableFetch", false);

        if (enableFetch)
            return enableFetch;

        jsonArray = json.optJSONArray("fetchWhiteList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String whiteName = jsonArray.optString(i);
                if (productName.equals(whiteName))
                    return true;
            }
        }
        return false;

    }

    public static String getInitialPageName(CRNURL crnurl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25549, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;

        // The initialPage query is matched ignoring case, and a missing or empty value becomes
        // defaultPage. null comes back only for a null URL object or empty URL text, and the list
        // checks then never match a concrete page.
        if (crnurl != null && !TextUtils.isEmpty(crnurl.urlStr)) {
            String initialPage = CRNURL.getQueryIgnoreCase("initialPage", crnurl.urlStr);
            if (TextUtils.isEmpty(initialPage))
                initialPage = "defaultPage";
            return initialPage;
        }
        return null;
    }

    public static boolean forceSetFont(CRNURL crnurl) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{crnurl}, null, changeQuickRedirect, true, 25555, new Class[]{CRNURL.class});
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;

        // Without a font config, the answer is true on ROMs matched by RomUtil.isOppo, isVivo or
        // isMiui, and false elsewhere.
        boolean defaultValue = (RomUtil.isOppo() || RomUtil.isVivo() || RomUtil.isMiui());
        if (crnFontConfig == null)
            return defaultValue;

        String deviceModel = DeviceUtil.getDeviceModel();
        // Device models are matched exactly against DeviceUtil.getDeviceModel. forceSetList is
        // checked first, so a model in both lists is forced.
        if (crnFontConfig.forceSetList != null && crnFontConfig.forceSetList.contains(deviceModel)) {
            return true;
        }

        if (crnFontConfig.forceNotSetList != null && crnFontConfig.forceNotSetList.contains(deviceModel)) {
            return false;
        }

        return defaultValue;
    }

    /**
     * Parsed from the CRNPreRenderConfig category; each flag and map drives one of the preload,
     * pre-render or reuse checks above.
     */
    @ProguardKeep
    public static class CRNPreRenderConfig {
        /**
         * Gates isAllowPreloadV2, and picks blacklist (true) or whitelist (false) mode in
         * isForceToUserCRNBaseActivity.
         */
        public boolean enable = true;
        /**
         * Picks blacklist (true) or whitelist (false) mode in isAllowPreloadV2.
         */
        public boolean usePreloadV2 = false;
        /**
         * Read by isForceToUserCRNBaseActivity before it looks at any list.
         */
        public boolean disableFirstBatchInstancePreRender = true;// 不重复使用第一批次预加载的rn实例
        /**
         * In milliseconds, compared with the time since the instance's common modules finished
         * loading. The default 60 * 1000 is one minute.
         */
        public long disableFirstBatchInstancePreRenderTime = 60 * 1000;// 首次加载后的时间内，不使用第一、二个实例进行加载
        /**
         * Product name to page names, with "*" meaning every page; shared by isAllowPreloadV2 and
         * isForceToUserCRNBaseActivity.
         */
        public Map<String, List<String>> blackList;// e.g home: [EntryPage]
        /**
         * Same shape as blackList and consulted by the same two checks in whitelist mode.
         */
        public Map<String, List<String>> whiteList;

        /**
         * Picks rBlackList (true) or rWhiteList (false) in isAllowPreRenderBiz.
         */
        public boolean renderable = false;
        public Map<String, List<String>> rBlackList;// e.g home: [EntryPage]
        /**
         * Same shape as whiteList but read only by isAllowPreRenderBiz, keyed by module name for
         * online URLs.
         */
        public Map<String, List<String>> rWhiteList;
    }

    /**
     * Parsed from CRNFixAndroidXViewConfig. Because enable defaults to false, a config that omits
     * it runs in whitelist mode.
     */
    @ProguardKeep
    public static class CRNFixAndroidXViewConfig {
        public boolean enable = false;
        public Map<String, List<String>> blackList;
        public Map<String, List<String>> whiteList;
    }

    /**
     * Parsed from CRNSetFontConfig; both lists hold exact device model strings compared by
     * forceSetFont.
     */
    @ProguardKeep
    public static class CRNFontConfig {
        public boolean enable = true;
        public List<String> forceSetList;
        public List<String> forceNotSetList;
    }

    /**
     * Parsed from CRNDelDirErrorConfig. enable false stops all directory deletion, including the
     * built-in must-delete entries.
     */
    @ProguardKeep
    public static class CRNErrorConfig {
        public boolean enable = true;
        /**
         * When present, replaces the built-in default list but not the must-delete list.
         */
        public List<CRNErrorConfigItem> delDirErrorsList;
    }

    /**
     * One error-substring rule: a message containing errMsg maps to deleting the product
     * directory, the common directory, or both.
     */
    @ProguardKeep
    public static class CRNErrorConfigItem {
        public String errMsg;
        /**
         * Defaults mark the product directory for deletion and keep the common one.
         */
        public boolean deleteBu = true;
        public boolean deleteCommon = false;

        /**
         * Leaves the field defaults in place for items created without arguments.
         */
        public CRNErrorConfigItem() {

        }

        public CRNErrorConfigItem(String err, boolean deleteBuDir, boolean deleteCommonDir) {
            errMsg = err;
            deleteBu = deleteBuDir;
            deleteCommon = deleteCommonDir;
        }
    }

    /**
     * Parsed from CRNQuickResponseConfig; enable picks blackList or whiteList matching in
     * allowUseDirectlyCallback.
     */
    @ProguardKeep
    public static class CRNQuickResponseConfig {
        public boolean enable = false;
        public boolean enableBuffer = false;

        /**
         * Entries are matched by allowUseDirectlyCallback as case-insensitive substrings of the
         * service key.
         */
        public List<String> whiteList;// e.g [a,b]
        public List<String> bWhiteList;// e.g [a,b]

        /**
         * Also scanned by isServiceInUseDirectlyBlackList, where an entry must contain the key
         * instead.
         */
        public List<String> blackList;// e.g [a,b]
        public List<String> bBlackList;// e.g [a,b]

    }

    /**
     * Parsed from CRNBlockConfig and read on every dispatched touch by the logger installed in
     * initTouchLogger.
     */
    @ProguardKeep
    public static class CRNBlockConfig {
        public boolean enable = true;// 是否开启触摸卡顿埋点
        public long blockTime = 1000L;// 耗时大于等于 blockTime 时上报
        public long offsetTime = 3000L; // 每 offsetTime 上报最多一次
    }

    @ProguardKeep
    public static class CRNRestoreToQuitConfig {
        /**
         * Product name to the page names allowed to quit, with "*" covering every page.
         */
        public Map<String, List<String>> quitList;
    }

    /**
     * Stores the three host configs, then registers listeners and config requests whose callbacks
     * fill the static fields later. Calls made before those callbacks run see the null-config
     * answers described above.
     */
    public static void init(CRNContextConfig contextConfig, CRNUIConfig uiConfig, CRNRouterConfig routerConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{contextConfig, uiConfig, routerConfig}, null, changeQuickRedirect, true, 25535, new Class[]{CRNContextConfig.class, CRNUIConfig.class, CRNRouterConfig.class});
        if (proxyResult.isSupported)
            return;

        // The parameters shadow the static fields, hence the class-qualified assignments.
        CRNConfig.uiConfig = uiConfig;
        CRNConfig.routerConfig = routerConfig;
        CRNConfig.contextConfig = contextConfig;
        // Install callbacks for CRN business packages: Hermes compilation is stopped when an
        // install starts, and compilation is decided when it ends.
        PackageInstallManager.addPackageInstallCallbackList(new PackageInstallManager.OnPackageInstallCallback() {
            private boolean isNeededCRNBusiness(String productName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 25556, new Class[]{String.class});
                if (proxyResult.isSupported)
                    return (boolean) proxyResult.result;

                // Product names must start with rn_, compared case-sensitively, while rn_common is
                // excluded by a case-insensitive comparison.
                return !TextUtils.isEmpty(productName) && productName.startsWith("rn_") && !StringUtil.equalsIgnoreCase("rn_common", productName);
            }

            @Override
            public void installNewPackagedDone(@NonNull String productName, @NonNull String installTargetPath, String from) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName, installTargetPath, from}, this, changeQuickRedirect, false, 25558, new Class[]{String.class, String.class, String.class});
                if (proxyResult.isSupported)
                    return;

                LogUtil.d("installNewPackagedDone productName:" + productName + ", installTargetPath:" + installTargetPath);
                //非CRN业务包，直接返回
                if (!isNeededCRNBusiness(productName)) {
                    return;
                }

                // An empty target path falls back to the product's hybrid module directory. If
                // that is empty too, nothing is done.
                String installPath = installTargetPath;
                if (TextUtils.isEmpty(installPath)) {
                    installPath = PackageUtil.getHybridModuleDirectoryPath(productName);
                }
                if (TextUtils.isEmpty(installPath)) {
                    return;
                }
                //增加CRN安装校验规则：安装目录没有_xmcd_version.cfg，认为安装失败
                String xmcdVersionConfigPath = installPath + "/_xmcd_version.cfg";
                // Without _xmcd_version.cfg the install counts as failed, and neither the icon
                // font nor compilation is touched.
                if (!FileUtil.isFileExist(xmcdVersionConfigPath)) {
                    LogUtil.e("[CRN Performance cancelHermesCompile] productName:" + productName + ", from:" + from + ", install failed NO _xmcd_version.cfg.");
                    return;
                }
                //安装 icon 字体
                CRNBundleManager.getInstance().installIconFont(productName, installPath);

                //cancel hermes compile.
                if (!CRNJSExecutorManager.INSTANCE().hermesBakCompileEnableForProduct(productName)) {
                    // When backup Hermes compilation is not enabled for this product, the icon
                    // font step above is all that runs.
                    LogUtil.e("[CRN Performance cancelHermesCompile] productName:" + productName + ", from:" + from);
                    return;
                }

                // The _crn_config_v6 marker indicates a package that went through precompilation,
                // and its presence steers the branches below.
                File file = new File(installPath + "/_crn_config_v6");
                boolean isConfigV6Exist = file.exists();
                //_bak目录，也不需要编译hbc
                if (installPath.contains("-bak")) {
                    //删除_bak目录中的config_v6文件
                    if (isConfigV6Exist) {
                        // A path containing -bak is never compiled, and its v6 marker is removed.
                        // Delete failures are ignored.
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }

                //v2或v3版本的工作包直接编译hbc
                boolean isConfigV2V3Exist = FileUtil.isFileExist(installPath + "/_crn_config_v3") || FileUtil.isFileExist(installPath + "/_crn_config_v2");
                // v2 and v3 packages compile unconditionally and skip the whitelist and version
                // checks below. The v4 and hbc-modules check only adds a debug log.
                if (isConfigV2V3Exist) {
                    CRNJSExecutorManager.INSTANCE().forceHermesCompile(productName, installPath, from);
                    if (FileUtil.isFileExist(installPath + "/_crn_config_v4") && FileUtil.isFileExist(installPath + "/hbc-modules")) {
                        //Test Log.
                        LogUtil.d("ReactNative", "Success to hermes-compile v2/v3 work.");
                    }
                    return;
                }

                // Without the v6 marker, HermesAutoCompileConfig limits compilation. Its whiteList
                // plus the personal-recommendation product names form the allowed set, but the set
                // only matters when enable is true. Example: enable true with whiteList [rn_a]
                // lets rn_a through and returns early for rn_b, while enable false lets both
                // compile.
                if (!isConfigV6Exist) {
                    //没有开启过预编译的业务包
                    Set<String> allowHProductNameSet = new HashSet<>();
                    boolean enable = false;
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HermesAutoCompileConfig");
                    if (model != null) {
                        JSONObject json = model.configJSON();
                        if (json != null) {
                            JSONArray jsonArray = json.optJSONArray("whiteList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String whiteName = jsonArray.optString(i);
                                    allowHProductNameSet.add(whiteName);
                                }
                            }

                            enable = json.optBoolean("enable");
                        }
                    }

                    Set<String> personRecommendNames = PackagePreLoadManager.getPersonRecommendProductNames();
                    if (personRecommendNames != null && personRecommendNames.size() > 0) {
                        allowHProductNameSet.addAll(personRecommendNames);
                    }
                    //开启时只编译名单内的业务包
                    if (enable && !allowHProductNameSet.contains(productName)) {
                        //Test Log
                        LogUtil.d("ReactNative", "Do not need to compile hbc.");
                        return;
                    }
                } else {
                    //已开启过预编译的业务包，如果hbcbundle已经存在且包ID与当前使用的包ID相同则不再编译
                    boolean isCompiled = FileUtil.isFileExist(installPath + "/rn_business.hbcbundle");
                    // An existing rn_business.hbcbundle is kept only when RNUtils.getV6PackageID
                    // equals the in-use package ID. An empty ID or a mismatch goes on to compile.
                    if (isCompiled) {
                        String bundlePackageID = RNUtils.getV6PackageID(productName);
                        String engineeredPackageID = PackageUtil.inUsePkgIdForProduct(productName);
                        if (!TextUtils.isEmpty(bundlePackageID) && bundlePackageID.equals(engineeredPackageID)) {
                            //Test Log
                            LogUtil.d("ReactNative", "The same version work has been compiled.");
                            return;
                        }
                    }
                }
                //v6版本的工作包将交由CRN框架处理hbcbundle的编译
                if (FileUtil.isFileExist(installPath + "/_crn_config_v6") &&
                        FileUtil.isFileExist(installPath + "/rn_business.hbcbundle") &&
                        FileUtil.isFileExist(installPath + "/rn_business_jsbundle_diff.json") &&
                        CRNJSExecutorManager.INSTANCE().enableIncrement()) {
                    // Reached when the v6 marker, bytecode bundle and diff JSON all exist and
                    // increment is enabled. Otherwise a plain rn_business.jsbundle is compiled,
                    // and with neither only an error is logged.
                    CRNJSExecutorManager.INSTANCE().forceHermesCompile(productName, installPath, from);
                } else if (FileUtil.isFileExist(installPath + "/rn_business.jsbundle")) {
                    CRNJSExecutorManager.INSTANCE().forceHermesCompile(productName, installPath, from);
                } else {
                    //Test Log
                    LogUtil.e("ReactNative", "Nothing was done after installNewPackagedDone.");
                }
            }

            @Override
            public void installNewPackagesStart(@NonNull String productName, @NonNull String installTargetPath, String source) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName, installTargetPath, source}, this, changeQuickRedirect, false, 25557, new Class[]{String.class, String.class, String.class});
                if (proxyResult.isSupported)
                    return;

                LogUtil.d("installNewPackagesStart productName:" + productName + ", installTargetPath:" + installTargetPath);
                //非CRN业务包，直接返回
                if (!isNeededCRNBusiness(productName)) {
                    return;
                }
                String installPath = installTargetPath;
                if (TextUtils.isEmpty(installPath)) {
                    installPath = PackageUtil.getHybridModuleDirectoryPath(productName);
                }
                // Runs when an install starts, stopping Hermes compilation for this product and
                // path. The same path fallback applies, but an empty result is still passed on.
                CRNJSExecutorManager.INSTANCE().stopHermesCompile(productName, installPath, source);
            }
        });

        // Adds CRN details to page-flow records for activities that carry a business CRN URL; both
        // methods return null for other activities.
        CTUserPageFlow.INSTANCE().addPageFlowInfoProvider(new CTUserPageFlow.PageFlowInfoProvider() {
            @Override
            public String getPageInfo(Activity activity) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 25570, new Class[]{Activity.class});
                if (proxyResult.isSupported)
                    return (String) proxyResult.result;

                CRNURL url = CRNContainerUtil.getBusinessCRNURL(activity);
                if (url != null && !TextUtils.isEmpty(url.urlStr)) {
                    String uri = url.urlStr;
                    // URLs are cut to their first 128 characters, and the result is the activity's
                    // canonical class name, a space, then the URL.
                    if (uri.length() > 128)
                        uri = uri.substring(0, 128);

                    return activity.getClass().getCanonicalName() + " " + uri;
                }
                return null;
            }

            @Override
            public CTUserPageFlow.PageFlowExtInfo getPageExtInfo(Activity activity) {

                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 25571, new Class[]{Activity.class});
                if (proxyResult.isSupported)
                    return (CTUserPageFlow.PageFlowExtInfo) proxyResult.result;

                CRNURL url = CRNContainerUtil.getBusinessCRNURL(activity);
                if (url != null
                        && !TextUtils.isEmpty(url.urlStr)) {
                    String uri = url.urlStr;
                    if (uri.length() > 128){
                        uri = uri.substring(0, 128);
                    }
                    // The extended info shrinks the truncated URL with CtripURLUtil.miniUrl and
                    // takes pageName from the UI-watch entry when one exists. pkgId is empty when
                    // no in-use package is found.
                    CTUserPageFlow.PageFlowExtInfo pageFlowExtInfo = new CTUserPageFlow.PageFlowExtInfo();
                    pageFlowExtInfo.url = CtripURLUtil.miniUrl(uri);
                    pageFlowExtInfo.productName = url.getProductName();
                    pageFlowExtInfo.pageType = "CRN";
                    pageFlowExtInfo.className = activity.getClass().getCanonicalName();
                    WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
                    if (entry != null) {
                        pageFlowExtInfo.pageName = entry.getPageName();
                    }
                    PackageModel model = PackageUtil.getInUsePackageIfo(url.getProductName());
                    pageFlowExtInfo.pkgId = model != null ? model.packageID : "";
                    return pageFlowExtInfo;
                }
                return null;
            }
        });

        // Routes CRN action logs to UBT. logMetrics and logDevTrace both go to
        // UBTLogUtil.logDevTrace, numeric metrics go to logMetric, and page info comes from
        // UBTLogPrivateUtil.
        CRNActionLogger.setCrnActionLoggerImpl(new CRNActionLogger.CRNActionLoggerImpl() {
            @Override
            public void logMetrics(String eventName, Map<String, Object> params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eventName, params}, this, changeQuickRedirect, false, 25572, new Class[]{String.class, Map.class});
                if (proxyResult.isSupported)
                    return;

                UBTLogUtil.logDevTrace(eventName, params);
            }

            @Override
            public void logDevTrace(String metricName, Map<String, Object> params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{metricName, params}, this, changeQuickRedirect, false, 25573, new Class[]{String.class, Map.class});
                if (proxyResult.isSupported)
                    return;

                UBTLogUtil.logDevTrace(metricName, params);
            }

            @Override
            public void logNumberMetrics(String name, double value, Map<String, Object> tags) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, value, tags}, this, changeQuickRedirect, false, 25574, new Class[]{String.class, double.class, Map.class});
                if (proxyResult.isSupported)
                    return;

                UBTLogUtil.logMetric(name, value, tags);
            }

            @Override
            public Map<String, String> getUBTPageInfo() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25575, new Class[]{});
                if (proxyResult.isSupported)
                    return (Map<String, String>) proxyResult.result;
                return UBTLogPrivateUtil.getCurrentPageInfo();
            }
        });

        PackageDiffUtil.setMergeHook(new PackageDiffUtil.MergeHook() {
            @Override
            public void mergeFile(String targetFile, String commonVersion) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetFile, commonVersion}, this, changeQuickRedirect, false, 25576, new Class[]{String.class, String.class});
                if (proxyResult.isSupported)
                    return;

                try {
                    // A merged file whose path contains .ttf followed by the common version is
                    // handled as a font, and ReactFontManager's cache entry is removed under the
                    // file name up to its first dot. Example: a file named iconfont.ttf followed
                    // by the version yields iconfont. Any exception is printed and ignored.
                    if (targetFile.contains(".ttf" + commonVersion)) {
                        String fontPath = targetFile;
                        String fontName = new File(fontPath).getName();
                        fontName = fontName.substring(0, fontName.indexOf("."));
                        ReactFontManager.getInstance().removeCache(fontName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pre-render config is requested first. Each following category replaces one static field
        // when its callback runs, and a null model, null content or parse failure keeps the
        // earlier value.
        requestNewCRNPreloadConfig(true);

        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNFixAndroidXViewConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25577, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        mCRNFixAndroidXViewConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNFixAndroidXViewConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        }, true);

        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNSetFontConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25578, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        crnFontConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNFontConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        }, true);

        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNDelDirErrorConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25579, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        crnErrorConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNErrorConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        }, true);

        // Registered without the async argument, as is the CRNLogAPI request below.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNBlockConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25580, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        crnBlockConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNBlockConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        });

        //是否允许CRN记录详细API日志
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNLogAPI", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25581, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        // A plain substring test on the raw content: any text containing true
                        // enables API logging, and anything else disables it.
                        sNeedLogCRNAPI = ctripMobileConfigModel.configContent.contains("true");
                    }
                } catch (Exception ignored) {

                }
            }
        });

        //响应控制
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNQuickResponseConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25559, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        crnQuickResponseConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNQuickResponseConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        }, true);

        //是否允许直接退出而非重启
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CRNRestoreToQuitConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 25560, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class});
                if (proxyResult.isSupported) {
                    return;
                }
                try {
                    if (ctripMobileConfigModel != null && ctripMobileConfigModel.configContent != null) {
                        crnRestoreToQuitConfig = JsonUtils.parse(ctripMobileConfigModel.configContent, CRNRestoreToQuitConfig.class);
                    }
                } catch (Exception ignored) {

                }
            }
        }, true);

        // The touch logger is installed regardless of remote config. It reads its settings on
        // every event, so a later CRNBlockConfig takes effect without re-registering.
        initTouchLogger();
        // The host's keyboard finish text reaches CRNResourceUriHelper only when a UI config was
        // passed in.
        if (uiConfig != null)
            CRNResourceUriHelper.setKeyboardEditTextContent(uiConfig.getCRNKeyboardInputFinishText());
    }

    private static void initTouchLogger() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25536, new Class[]{});
        if (proxyResult.isSupported)
            return;

        // One logger instance handles every React touch event, so its lastRecordTime is shared
        // across dispatches and rate-limits reports.
        TouchesHelper.setTouchEventLogger(new TouchesHelper.TouchEventLogger() {
            long lastRecordTime = -1L;

            @Override
            public void onDispatchTouchEvent(TouchEvent touchEvent, ReactContext reactContext) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{touchEvent, reactContext}, this, changeQuickRedirect, false, 25561, new Class[]{TouchEvent.class, ReactContext.class});
                if (proxyResult.isSupported)
                    return;

                // These mirror CRNBlockConfig's field defaults and apply while no remote config
                // has arrived.
                long blockTime = 1000;
                long offsetTime = 3000;
                boolean enable = true;
                if (crnBlockConfig != null) {
                    enable = crnBlockConfig.enable;
                    blockTime = crnBlockConfig.blockTime;
                    offsetTime = crnBlockConfig.offsetTime;
                }

                long current = System.currentTimeMillis();
                // The rate limit is checked before anything else, and lastRecordTime advances only
                // when a block is reported. This allows at most one report per offsetTime window.
                // Example: with offsetTime 3000, a report at time T suppresses every event until
                // more than 3000 ms have passed.
                if (current - lastRecordTime <= offsetTime) {
                    return;
                }

                if (!enable || touchEvent == null || reactContext == null) {
                    return;
                }
                if (!StringUtil.equalsIgnoreCase(touchEvent.getEventName(), "topTouchEnd")) {
                    //只处理topTouchEnd事件
                    return;
                }

                // Delay between the touch-end motion event's timestamp and this dispatch, both on
                // the uptime clock. Example: event time 5000 and uptime 6200 give 1200, which
                // meets the default 1000 ms threshold and is reported.
                long costTime = SystemClock.uptimeMillis() - touchEvent.getMotionEvent().getEventTime();
                if (costTime >= blockTime) {
                    //Record
                    if (reactContext.getCatalystInstance() == null ||
                            reactContext.getCatalystInstance().getCRNInstanceInfo() == null) {
                        // Without a catalyst instance or its CRN info the block cannot be
                        // attributed. lastRecordTime stays unchanged, so the next slow touch can
                        // still report.
                        return;
                    }
                    CRNInstanceInfo instanceInfo = reactContext.getCatalystInstance().getCRNInstanceInfo();
                    LogUtil.e("CRN Touch Block:" + instanceInfo.inUseProductName + " costTime:" + costTime);
                    Map<String, Object> extMap = new HashMap<>();
                    extMap.put("productName", instanceInfo.inUseProductName);
                    extMap.put("inUsePkgId", instanceInfo.inUseProductPkgId);
                    extMap.put("touchPos", touchEvent.getViewX() + "," + touchEvent.getViewY());
                    extMap.put("touchKey", (int) touchEvent.getCoalescingKey() + "");
                    extMap.put("costTime", costTime + "");
                    extMap.put("url", instanceInfo.businessURL);
                    // Reported as metric o_crn_touch_block, with the delay as the value and
                    // product, package, position, coalescing key, delay and URL as tags.
                    UBTLogUtil.logMetric("o_crn_touch_block", costTime, extMap);

                    lastRecordTime = System.currentTimeMillis();
                }
            }
        });
    }

    public static CRNContextConfig getContextConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25547, new Class[]{});
        if (proxyResult.isSupported)
            return (CRNContextConfig) proxyResult.result;

        // Returns the host config from init, or a fresh fallback object on each call. The fallback
        // takes the application and current activity from FoundationContextHolder, and its other
        // methods return empty lists or maps, empty text, null or false, or do nothing.
        return contextConfig != null ? contextConfig : new CRNContextConfig() {
            @Override
            public Application getApplication() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25563, new Class[]{});
                if (proxyResult.isSupported)
                    return (Application) proxyResult.result;
                return FoundationContextHolder.getApplication();
            }

            @Override
            public Activity getCurrentActivity() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25564, new Class[]{});
                if (proxyResult.isSupported)
                    return (Activity) proxyResult.result;
                return FoundationContextHolder.getCurrentActivity();
            }

            @Override
            public List<CRNPlugin> getExtCRNPlugins() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25566, new Class[]{});
                if (proxyResult.isSupported)
                    return (List<CRNPlugin>) proxyResult.result;
                return new ArrayList<>();
            }

            @Override
            public List<NativeModule> getExtNativeModules(ReactApplicationContext reactContext) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 25567, new Class[]{ReactApplicationContext.class});
                if (proxyResult.isSupported)
                    return (List<NativeModule>) proxyResult.result;
                return new ArrayList<>();
            }

            @Override
            public List<ViewManager> getExtViewManagers(ReactApplicationContext reactContext) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 25568, new Class[]{ReactApplicationContext.class});
                if (proxyResult.isSupported)
                    return (List<ViewManager>) proxyResult.result;
                return new ArrayList<>();
            }

            @Override
            public Map<String, String> getDeviceInfo() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25565, new Class[]{});
                if (proxyResult.isSupported)
                    return (Map<String, String>) proxyResult.result;
                return new HashMap<>();
            }

            @Override
            public List<ReactPackage> getExtReactPackages() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 25569, new Class[]{});
                if (proxyResult.isSupported)
                    return (List<ReactPackage>) proxyResult.result;
                return new ArrayList<>();
            }

            @Override
            public String getSubEnv() {
                return "";
            }

            @Override
            public NativeChannelModule.ChannelInfo getChannelInfo() {
                return null;
            }

            @Override
            public CRNActivityShadow getCRNActivityShadow() {
                return null;
            }

            @Override
            public CRNFragmentShadow getCRNFragmentShadow() {
                return null;
            }

            @Override
            public String renderABType() {
                return null;
            }

            @Override
            public boolean ignoreSoLibLoadFailed() {
                return false;
            }

            @Override
            public CRNInstanceCacheManager.ReuseInstanceConfig getReuseInstanceConfig() {
                return null;
            }

            @Override
            public boolean hasResumedActivity() {
                return false;
            }

            @Override
            public boolean disableDebugIconForAutoTest(Activity currentActivity) {
                return false;
            }

            @Override
            public boolean needHookResource() {
                return false;
            }

            @Override
            public void logMarketPagePerformance(String bundleName, String pageName, Map<String, String> perf) {

            }

            @Override
            public boolean blockUBTLogByProductName(Map<String, ?> ubtData) {
                return false;
            }

            @Override
            public void correctCurrentActivity(CtripBaseActivity currentActivity) {

            }

            @Override
            public NativeCRNHTTPClientModule.CRNNetworkHook getCRNNetworkHook() {
                return null;
            }

            @Override
            public void registerBusinessTurboModule() {

            }

            @Override
            public boolean syncLoadScript() {
                return false;
            }

            @Override
            public void checkToSetCookie() {

            }

            @Override
            public void sendLoadFailFeedback(String bundleName, String module_name, String errMsg, String codeMsg, String errorLog) {

            }

            @Override
            public boolean isAutoTestConfig() {
                return false;
            }

            @Override
            public boolean isCRNConfigReady() {
                return false;
            }
        };
    }

    public static CRNUIConfig getUiConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25545, new Class[]{});
        if (proxyResult.isSupported)
            return (CRNUIConfig) proxyResult.result;

        // Fallback UI config when init gave none: callers receive zero resource IDs and null
        // texts, and every view call does nothing.
        return uiConfig != null ? uiConfig : new CRNUIConfig() {
            @Override
            public int getCRNActivityLayoutResId() {
                return 0;
            }

            @Override
            public int getCRNFragmentLayoutResId() {
                return 0;
            }

            @Override
            public int getCRNLoadingViewResId() {
                return 0;
            }

            @Override
            public String getLoadingText() {
                return null;
            }

            @Override
            public String getLoadingFailedText() {
                return null;
            }

            @Override
            public String getRetryText() {
                return null;
            }

            @Override
            public String getToastPermissionMsg() {
                return null;
            }


            @Override
            public String getCRNKeyboardInputFinishText() {
                return null;
            }

            @Override
            public String getLoadingFailFeedbackText() {
                return null;
            }

            @Override
            public void showMaskView(Activity activity, NativeLoadingModule.ProgressParams params, NativeLoadingModule.OnMaskBackCallback maskBackCallback) {

            }

            @Override
            public void hideMaskView(Activity activity, String id, ReadableMap params, Callback callback) {

            }

            @Override
            public void showIconicLoadingV2(Activity activity, NativeLoadingModule.ProgressParams progressParams, NativeLoadingModule.OnMaskBackCallback maskBackCallback) {

            }

            @Override
            public void showIconView(Activity activity, String id, ReadableMap params, Callback callback) {

            }

            @Override
            public void hideIconView(Activity activity, String id, ReadableMap params, Callback callback) {

            }

            @Override
            public void hideIconicLoadingV2(Activity activity, String id, ReadableMap animateSwitch, Callback callback) {

            }

            @Override
            public void clearMaskAndDialogs(Activity activity) {

            }

            @Override
            public void onShowError(Context context) {

            }
        };
    }

    public static CRNRouterConfig getRouterConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 25546, new Class[]{});
        if (proxyResult.isSupported)
            return (CRNRouterConfig) proxyResult.result;

        // Fallback router when init gave none: no page manager, openUrl always reports false, and
        // the other calls do nothing.
        return routerConfig != null ? routerConfig : new CRNRouterConfig() {
            @Override
            public IPageManager getPageManager() {
                return null;
            }

            @Override
            public boolean openUrl(Context context, String url, String jsonData) {
                return false;
            }

            @Override
            public void handleCRNProfile(Activity activity) {

            }

            @Override
            public void logCRNPage(String urlString) {

            }

            @Override
            public void gotoHome(Activity activity) {

            }
        };
    }

    /**
     * Reflects the latest CRNLogAPI callback and is false before it arrives.
     */
    public static boolean needLogCRNAPI() {
        return sNeedLogCRNAPI;
    }


    /**
     * Host-supplied environment passed to init. Within this class only getExtCRNPlugins and
     * isCRNConfigReady are called, to gate preloading, and the fallback in getContextConfig shows
     * a neutral value for each method.
     */
    public interface CRNContextConfig {

        Application getApplication();

        Activity getCurrentActivity();

        List<CRNPlugin> getExtCRNPlugins();

        List<NativeModule> getExtNativeModules(ReactApplicationContext reactContext);

        List<ViewManager> getExtViewManagers(ReactApplicationContext reactContext);

        Map<String, String> getDeviceInfo();

        List<ReactPackage> getExtReactPackages();

        String getSubEnv();

        NativeChannelModule.ChannelInfo getChannelInfo();

        CRNActivityShadow getCRNActivityShadow();

        CRNFragmentShadow getCRNFragmentShadow();

        String renderABType();

        boolean ignoreSoLibLoadFailed();

        CRNInstanceCacheManager.ReuseInstanceConfig getReuseInstanceConfig();

        boolean hasResumedActivity();

        boolean disableDebugIconForAutoTest(Activity currentActivity);

        boolean needHookResource();

        void logMarketPagePerformance(String bundleName, String pageName, Map<String, String> perf);

        boolean blockUBTLogByProductName(Map<String, ?> ubtData);

        void correctCurrentActivity(CtripBaseActivity currentActivity);

        NativeCRNHTTPClientModule.CRNNetworkHook getCRNNetworkHook();

        void registerBusinessTurboModule();

        boolean syncLoadScript();

        void checkToSetCookie();

        void sendLoadFailFeedback(String bundleName, String module_name, String errMsg, String codeMsg, String errorLog);

        boolean isAutoTestConfig();

        /**
         * Must report true, together with a non-null plugin list, before isAllowPreloadV2 allows
         * any preload.
         */
        boolean isCRNConfigReady();

    }

    /**
     * Host-supplied UI resources, texts and loading or mask views. init reads only
     * getCRNKeyboardInputFinishText from it.
     */
    public interface CRNUIConfig {
        int getCRNActivityLayoutResId();

        int getCRNFragmentLayoutResId();

        int getCRNLoadingViewResId();

        String getLoadingText();

        String getLoadingFailedText();

        String getRetryText();

        String getToastPermissionMsg();

        String getCRNKeyboardInputFinishText();

        String getLoadingFailFeedbackText();

        void showMaskView(Activity activity, NativeLoadingModule.ProgressParams progressParams, NativeLoadingModule.OnMaskBackCallback backCallback);

        void hideMaskView(Activity activity, String tabId, ReadableMap animateSwitch, Callback callback);

        void showIconicLoadingV2(Activity activity, NativeLoadingModule.ProgressParams progressParams, NativeLoadingModule.OnMaskBackCallback backCallback);

        void showIconView(Activity activity, String iconCode, ReadableMap attrMap, Callback callback);

        void hideIconView(Activity activity, String tabId, ReadableMap animateSwitch, Callback callback);

        void hideIconicLoadingV2(Activity activity, String tabId, ReadableMap animateSwitch, Callback callback);

        void clearMaskAndDialogs(Activity activity);
        //扩展方法
        void onShowError(Context context);
    }
    /**
     * Host-supplied navigation hooks, returned by getRouterConfig; the fallback's openUrl returns
     * false.
     */
    public interface CRNRouterConfig {
        IPageManager getPageManager();

        boolean openUrl(Context context, String url, String jsonData);

        void handleCRNProfile(Activity activity);

        void logCRNPage(String urlString);

        void gotoHome(Activity activity);
    }
}
