package ctrip.android.basebusiness.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the apps installed on the device through the proxy the app registers at start-up, and
 * reports that list to UBT. The package white list (from mobile config) names the packages whose
 * install and update times may be read as well.
 */
public class AppInfoManager {
    private static final String TAG = "AppInfoManager";
    /** Mobile config category holding a JSON array of package names. */
    private static final String CONFIG_PKG_WHITE_LIST = "InstalledAppPkgWhiteList";

    private static volatile AppInfoManager sInstance;

    private IAppListProxy mAppListProxy;

    /** One installed app. */
    public static class AppInfo {
        public String packageName;
        public String appName;
        /** Milliseconds since the epoch, as text; only for white-listed packages. */
        public String firstInstallTime;
        public String lastUpdateTime;
    }

    /** Reads the installed apps; supplied by the app so it can apply its privacy checks. */
    public interface IAppListProxy {
        List<AppInfo> getAppListAPIHandle(Context context);
    }

    public static AppInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoManager();
                }
            }
        }
        return sInstance;
    }

    public void setAppListProxy(IAppListProxy proxy) {
        mAppListProxy = proxy;
    }

    /** Packages whose install and update times may be read; empty when none are configured. */
    public List<String> getPkgWhiteList() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model =
                    CtripMobileConfigManager.getMobileConfigModelByCategory(CONFIG_PKG_WHITE_LIST);
            if (model != null && !TextUtils.isEmpty(model.configContent)) {
                return JSON.parseArray(model.configContent, String.class);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getPkgWhiteList", e);
        }
        return new ArrayList<>();
    }

    /** The installed apps as the proxy reports them; empty without a proxy. */
    private List<AppInfo> getAppList() {
        Context context = FoundationContextHolder.getContext();
        if (mAppListProxy == null || context == null) {
            return new ArrayList<>();
        }
        List<AppInfo> list = mAppListProxy.getAppListAPIHandle(context);
        return list != null ? list : new ArrayList<AppInfo>();
    }

    /**
     * The installed apps for H5 pages, as {"appList": [{packageName, appName, firstInstallTime,
     * lastUpdateTime}]}. Reads the package manager, so call it off the main thread.
     */
    public JSONObject getInstalledAppList() {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (AppInfo app : getAppList()) {
                JSONObject item = new JSONObject();
                item.put("packageName", app.packageName);
                item.put("appName", app.appName);
                if (app.firstInstallTime != null) {
                    item.put("firstInstallTime", app.firstInstallTime);
                }
                if (app.lastUpdateTime != null) {
                    item.put("lastUpdateTime", app.lastUpdateTime);
                }
                array.put(item);
            }
            result.put("appList", array);
        } catch (Exception e) {
            LogUtil.e(TAG, "getInstalledAppList", e);
        }
        return result;
    }

    /** Reads the installed apps off the calling thread and logs them under o_installed_app_list. */
    public void logInstalledAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AppInfo> apps = getAppList();
                    Map<String, Object> map = new HashMap<>();
                    map.put("count", apps.size());
                    map.put("apps", JSON.toJSONString(apps));
                    UBTLogUtil.logDevTrace("o_installed_app_list", map);
                } catch (Exception e) {
                    LogUtil.e(TAG, "logInstalledAppList", e);
                }
            }
        }, "AppInfoManager").start();
    }
}
