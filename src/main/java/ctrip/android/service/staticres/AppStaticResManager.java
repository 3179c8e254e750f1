/*
 * Keeps one process-wide copy of the static-resource configuration (vendor mirror domains and
 * downgrade rules), fills it from local key-value storage and from the server, and pushes each
 * update to registered listeners. The single instance's constructor waits for the
 * HttpStaticResRecovery mobile config. When that config first enables the feature, the last
 * persisted reply is parsed and announced, sEnable is set, and a fetch for the vendor and
 * downgrade types starts. fetchStaticRes sends requests only while enabled; a reply with code 200
 * goes through notifyChange, which merges it into the held object, stores it and notifies
 * listeners. formatVendorMap and getVendorRuleVer only read the VendorMapBean they are given and
 * touch no shared state.
 */
package ctrip.android.service.staticres;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStaticResManager {

    /**
     * Mobile-config category whose configEnable value switches fetching on and off.
     */
    public static final String StaticResConfigCategory = "HttpStaticResRecovery";
    public static final String VendorStatusKey = "__vendor_status";
    public static final String DowngradeStatusKey = "__downgrade_status";
    /**
     * Built when the class initializes, so the config callback is registered on first access to
     * the class.
     */
    private static final AppStaticResManager sInstance = new AppStaticResManager();
    // 存储对应host资源文件镜像列表
    private static final String VendorMapKey = "vendorDataList";

    public static final String sTag = "AppStaticResManager";

    /**
     * Storage domain and key for the whole reply as JSON; read in the config callback, written in
     * notifyChange.
     */
    private final static String AppStaticResDomain = "AppStaticRes";
    private final static String AppStaticResKey = "v2_all";

    /**
     * Null until a cached or remote reply arrives. After that, later remote replies are merged
     * into this same object rather than replacing it.
     */
    private APPStaticResResp sAppStaticResResp;
    /**
     * Plain list with no duplicate check; every entry is called on each update.
     */
    private final List<OnStaticResUpdateListener> mOnStaticResUpdateListener = new ArrayList<>();
    /**
     * Mirrors the config's configEnable after each config callback; fetchStaticRes does nothing
     * while this is false.
     */
    private boolean sEnable = false; // 是否开启静态资源更新
    public static ChangeQuickRedirect changeQuickRedirect;

    private AppStaticResManager() {
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(StaticResConfigCategory, new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                if(PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 28448, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                if (ctripMobileConfigModel != null) {
                    try {
                        LogUtil.e(sTag, "sEnable:" + sEnable + " getCtripMobileConfigModel:" + ctripMobileConfigModel.configJSON());
                        JSONObject configJson = ctripMobileConfigModel.configJSON();
                        if (configJson != null) {
                            LogUtil.d(sTag, "" + configJson);
                            // A config without a configEnable key counts as enabled.
                            boolean configEnable = configJson.optBoolean("configEnable", true);
                            // Runs only on a false-to-true change, so the cache load and the fetch
                            // happen once per enabling. Example: callbacks carrying true, true,
                            // false, true load and fetch on the first and fourth only.
                            if (sEnable == false && configEnable) {
                                String str = CTKVStorage.getInstance().getString(AppStaticResDomain, AppStaticResKey, "");
                                if (StringUtil.isNotEmpty(str)) {
                                    LogUtil.e(sTag, "load static res from local");
                                    // If parsing throws, the catch skips the rest, leaving sEnable
                                    // false and starting no fetch. Listeners get the stored reply
                                    // before any remote reply.
                                    APPStaticResResp staticResp = JsonUtils.parse(str, APPStaticResResp.class);
                                    sAppStaticResResp = staticResp;
                                    for (OnStaticResUpdateListener onStaticResUpdateListener : mOnStaticResUpdateListener) {
                                        onStaticResUpdateListener.onStaticResUpdate(sAppStaticResResp);
                                    }
                                }

                                // Must be set before enterFetchStaticRes, because fetchStaticRes
                                // returns early while sEnable is false.
                                sEnable = true;
                                enterFetchStaticRes();

                            }
                            // Overwritten on every config callback, so a later disable stops
                            // further fetches.
                            sEnable = configEnable;
                        }
                    } catch (Exception e) {
                        LogUtil.e(sTag, "load config>", e);
                    }
                }
            }
        }, false);
    }

    public static AppStaticResManager getInstance() {
        return sInstance;
    }

    /**
     * Null replies are ignored. When a reply is already held, only the downgrade, vendorMap,
     * vendor and vendorPkg fields are copied into it, so listeners keep the same reference and the
     * first resultCode stays. A sub-object missing from the new reply replaces the old value with
     * null. The merged object is then stored and sent to every listener.
     */
    private void notifyChange(APPStaticResResp resp) {
        if(PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 28443, new Class[]{APPStaticResResp.class}).isSupported) {
            return;
        }
        if (resp == null) return;

        if (sAppStaticResResp != null) {
            sAppStaticResResp.setDowngrade(resp.getDowngrade());
            sAppStaticResResp.setVendorMap(resp.getVendorMap());
            sAppStaticResResp.setVendor(resp.getVendor());
            sAppStaticResResp.setVendorPkg(resp.getVendorPkg());
        } else {
            sAppStaticResResp = resp;
        }
        // Storing the merged copy lets the next start announce this data from storage before any
        // network reply.
        CTKVStorage.getInstance().setString(AppStaticResDomain, AppStaticResKey, JsonUtils.toJson(sAppStaticResResp));
        LogUtil.e(sTag, "load static res from remote success");
        for (OnStaticResUpdateListener onStaticResUpdateListener : mOnStaticResUpdateListener) {
            onStaticResUpdateListener.onStaticResUpdate(sAppStaticResResp);
        }
    }

    /**
     * Requests the vendor and downgrade types; the anonymous ArrayList with an instance
     * initializer just builds that two-element list.
     */
    public void enterFetchStaticRes() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28441, new Class[0]).isSupported) {
            return;
        }
        AppStaticResManager.getInstance().fetchStaticRes(new ArrayList<String>() {
            {
                add("vendor");
                add("downgrade");
            }
        });
    }

    /**
     * 外部调用该方法请求配置，复写请求列表保证覆盖即可
     */
    public void fetchStaticRes(final List<String> types) {
        if(PatchProxy.proxy(new Object[]{types}, this, changeQuickRedirect, false, 28442, new Class[]{List.class}).isSupported) {
            return;
        }
        // Calls made before the config enables the feature send nothing and never reach
        // notifyChange.
        if (!sEnable) return;
        LogUtil.e(sTag, "start load static res from remote");

        // The body is {"types": [...], "verFlag": "v2"}; e.g. enterFetchStaticRes sends types
        // ["vendor","downgrade"]. A JSONException while building it is rethrown unchecked.
        JSONObject json = new JSONObject();
        try {
            json.put("types", new JSONArray(types));
            json.put("verFlag", "v2");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest("18088/getAppStaticResource", json, APPStaticResResp.class);
        request.disableSOTPProxy(true);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<APPStaticResResp>() {
            @Override
            public void onResponse(CTHTTPResponse<APPStaticResResp> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28449, new Class[]{CTHTTPResponse.class}).isSupported)
                    return;
                // A null response or body is dropped. Only resultCode 200 reaches notifyChange;
                // other codes leave the held data and storage unchanged.
                if (response == null || response.responseBean == null) return;
                APPStaticResResp appStaticResResp = response.responseBean;
                if (appStaticResResp.getResultCode() == 200) {
                    notifyChange(appStaticResResp);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28450, new Class[]{CTHTTPError.class}).isSupported)
                    return;
                // Errors are only logged: the held data and storage stay as they were, and nothing
                // here retries.
                LogUtil.e(sTag, "onError:" + error);

            }
        });
    }

    // 解析域名及对应镜像域名的Map资源
    public Map<String, String> formatVendorMap(APPStaticResResp.VendorMapBean vendorMapBean, APPStaticResResp.VendorType vendorType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vendorMapBean, vendorType}, this, changeQuickRedirect, false, 28445, new Class[]{APPStaticResResp.VendorMapBean.class, APPStaticResResp.VendorType.class});
        if(proxyResult.isSupported) {
            return (Map<String, String>)proxyResult.result;
        }
        // Returns null, not an empty map, for a null bean, a type other than Image or Download
        // (null included), a null or empty map for that type, or a missing or empty vendorDataList
        // entry.
        if (vendorMapBean == null) return null;
        HashMap<String, List<APPStaticResResp.VendorBean>> vendorMap = null;
        if (APPStaticResResp.VendorType.Image == vendorType) {
            vendorMap = vendorMapBean.getImage();
        } else if (APPStaticResResp.VendorType.Download == vendorType) {
            vendorMap = vendorMapBean.getDownload();
        }
        if (vendorMap == null || vendorMap.isEmpty()) return null;

        // Only the list under vendorDataList is read; other keys in the type's map are ignored.
        List<APPStaticResResp.VendorBean> vendorList = vendorMap.get(VendorMapKey);
        if (vendorList == null || vendorList.isEmpty()) return null;

        Map<String, String> mVendorMap = new HashMap<>();
        for (int i = 0; i < vendorList.size(); i++) {
            APPStaticResResp.VendorBean vendorBean = vendorList.get(i);
            List<String> allowLists = vendorBean.getAllowLists();
            String toDomain = vendorBean.getToDomain();
            if (allowLists != null && allowLists.size() > 0) {
                for (int j = 0; j < allowLists.size(); j++) {
                    if (!TextUtils.isEmpty(allowLists.get(j))) {
                        mVendorMap.put(allowLists.get(j), toDomain);
                    }
                }
            }
        }
        return mVendorMap;
    }

    /**
     * Follows the same lookup as formatVendorMap but returns the ver of the first vendor only, and
     * "" wherever that method returns null. The result is null if that vendor's ver is null.
     */
    public String getVendorRuleVer(APPStaticResResp.VendorMapBean vendorMapBean, APPStaticResResp.VendorType vendorType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vendorMapBean, vendorType}, this, changeQuickRedirect, false, 28446, new Class[]{APPStaticResResp.VendorMapBean.class, APPStaticResResp.VendorType.class});
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        if (vendorMapBean == null) return "";
        HashMap<String, List<APPStaticResResp.VendorBean>> vendorMap = null;
        if (APPStaticResResp.VendorType.Image == vendorType) {
            vendorMap = vendorMapBean.getImage();
        } else if (APPStaticResResp.VendorType.Download == vendorType) {
            vendorMap = vendorMapBean.getDownload();
        }
        if (vendorMap == null || vendorMap.isEmpty()) return "";

        List<APPStaticResResp.VendorBean> vendorList = vendorMap.get(VendorMapKey);
        if (vendorList == null || vendorList.isEmpty()) return "";

        APPStaticResResp.VendorBean vendorBean = vendorList.get(0);
        if (vendorBean != null) {
            return vendorBean.getVer();
        }
        return "";
    }

    public void registerOnStaticResUpdateListener(OnStaticResUpdateListener onStaticResUpdateListener) {
        if(PatchProxy.proxy(new Object[]{onStaticResUpdateListener}, this, changeQuickRedirect, false, 28444, new Class[]{OnStaticResUpdateListener.class}).isSupported) {
            return;
        }
        // Null listeners are ignored; a listener added twice is called twice per update.
        if (onStaticResUpdateListener == null) return;
        mOnStaticResUpdateListener.add(onStaticResUpdateListener);
        // The new listener is called at once with the current data. That data is null until a
        // cached or remote reply has arrived, so implementations must accept null.
        onStaticResUpdateListener.onStaticResUpdate(sAppStaticResResp);
    }

    /**
     * False until a config callback enables the feature, and false again after one disables it.
     */
    public boolean staticEnable() {
        return sEnable;
    }

    public interface OnStaticResUpdateListener {
        void onStaticResUpdate(APPStaticResResp appStaticResResp);
    }
}
