/*
 * Builds the named-key JSON sections of an ad request from SDK-wide state read through
 * AdAppConfigUtil, AdDeviceInfoUtil and AdRomUtils, plus the ad config the caller passes in.
 * Separate methods produce the user, device, app, extension, geo and impression parts, and the
 * device part embeds the geo part when requested. With no instance state, the call order does not
 * matter. Every public method handles its own exceptions and returns partial, empty or null data,
 * so each result needs a null check where noted.
 */
package ctrip.android.adlib.util;

import ctrip.android.adlib.nativead.config.TripAdSdkBannerConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkDialogConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.nativead.util.AdRomUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ctrip.android.adlib.util
 *
 * <p>广告Json数据处理
 */
public class AdServiceInfoUtilsV2 {
    private static final String TAG = "AdServerInfoUtils";


    /**
     * 将用户信息转换为JsonObject
     */
    public JSONObject getUserJSONObject(TripAdSdkConfig config) {
        // The outcome is null when any step throws, an empty object when no user info exists, or a
        // populated object otherwise. Unset fields are omitted: empty or null strings, and a
        // gender or age of -1.
        JSONObject jsonObject = new JSONObject();
        try {
            //用户信息
            AdUserInfoModel userInfo = AdAppConfigUtil.getUserInfo();
            if (null == userInfo) {
                return jsonObject;
            }
            if (!AdStringUtil.emptyOrNull(userInfo.uid)) {
                jsonObject.put("uid", userInfo.uid);
            }
            if (!AdStringUtil.emptyOrNull(userInfo.cid)) {
                jsonObject.put("cid", userInfo.cid);
            }
            if (!AdStringUtil.emptyOrNull(userInfo.vid)) {
                jsonObject.put("vid", userInfo.vid);
            }

            // The sentinel is -1 only, so a value of 0 is still reported.
            if (userInfo.gender != -1) {
                jsonObject.put("gender", userInfo.gender);
            }

            if (userInfo.age != -1) {
                jsonObject.put("age", userInfo.age);
            }

            if (AdStringUtil.isNotEmpty(userInfo.locale)) {
                jsonObject.put("locale", userInfo.locale);
            }

            // Put without a check; a null value makes org.json remove the key instead of storing
            // it.
            jsonObject.put("keywords", userInfo.keywords);
            JSONArray datas = new JSONArray();
            if (userInfo.data != null && userInfo.data.size() > 0) {
                // Items are built through getDataItem, whose JSONException falls into the catch
                // below and turns the whole object into null.
                for (AdUserInfoModel.Data datum : userInfo.data) {
                    datas.put(getDataItem(datum.id, datum.name, datum.value));
                }
            }

            if (config != null) {
                // Site items are added only as a pair, when both values are non-empty. For
                // siteType "T" the item is {"id":"siteType","name":"siteType","value":"T"}.
                if (!AdStringUtil.emptyOrNull(config.siteId) && !AdStringUtil.emptyOrNull(config.siteType)) {
                    datas.put(getDataItem(SITE_ID, SITE_ID, config.siteId));
                    datas.put(getDataItem(SITE_TYPE, SITE_TYPE, config.siteType));
                }
            }

            // Omitted, rather than sent as an empty array, when no items were gathered.
            if (datas.length() > 0) {
                jsonObject.put("data", datas);
            }
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * 将用户信息转换为JsonObject
     */
    public JSONObject getUserJSONObject() {
        // Delegates with a null config, so no site items are added.
        return getUserJSONObject(null);
    }

    /**
     * 构建设备信息json数据
     * sdk 获取
     * @param isGetGeo 上游传递的是否需要geo信息
     */
    public JSONObject getDeviceJSONObject(boolean isGetGeo) {
        // The catch is empty, so an exception keeps whatever keys were put before it and skips the
        // rest, geo included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ua", AdAppConfigUtil.getAppUserAgent());
            jsonObject.put("mode", AdAppConfigUtil.getPhoneMode());
            jsonObject.put("ip", AdAppConfigUtil.getIpv4Str());
            jsonObject.put("ipv6", AdAppConfigUtil.getIpv6Str());
            // Decided only by the tablet flag; any device not flagged as a pad is labelled
            // "PHONE".
            jsonObject.put("deviceType", AdAppConfigUtil.isIsPad() ? "TABLE" : "PHONE");
            jsonObject.put("make", AdAppConfigUtil.getPhoneMake());
            jsonObject.put("brand", AdAppConfigUtil.getPhoneBrand());
            jsonObject.put("os", "android");
            jsonObject.put("osv", AdAppConfigUtil.getOSVersion());
            jsonObject.put("hwv", AdAppConfigUtil.getPhoneHardware());
            jsonObject.put("width", AdDeviceInfoUtil.getWindowWidth());
            jsonObject.put("height", AdDeviceInfoUtil.getWindowHeight());
            jsonObject.put("dpi", AdDeviceInfoUtil.getDpi());
            jsonObject.put("pixelRatio", AdDeviceInfoUtil.getDensity());
            jsonObject.put("language", AdAppConfigUtil.getSystemLanguage());
            jsonObject.put("carrier", AdAppConfigUtil.getCarrier());
            jsonObject.put("connectionType", AdAppConfigUtil.getNetworkType());
            jsonObject.put("did", AdAppConfigUtil.getDid());
            jsonObject.put("didMd5", AdAppConfigUtil.getDidMd5());
            jsonObject.put("mac", AdAppConfigUtil.getMac());//mac地址
            jsonObject.put("macMd5", AdAppConfigUtil.getMacMd5());
            jsonObject.put("wifiMac", AdAppConfigUtil.getWifiMac());//wifimac地址，手机连接Wifi网络时有此参数
            jsonObject.put("ssid", AdAppConfigUtil.getSSID());//无线热点ssid，手机连接Wifi网络时有此参数
            jsonObject.put("androidid", AdAppConfigUtil.getAndroidId());//安卓android id
            jsonObject.put("androididMd5", AdAppConfigUtil.getAndroidIDMd5());
            jsonObject.put("oaid", AdAppConfigUtil.getOaid());//移动安全联盟：OAID
            jsonObject.put("oaidMd5", AdAppConfigUtil.getOaidMd5());//移动安全联盟：OAID的MD5摘要
            jsonObject.put("orientation", AdAppConfigUtil.orientation);
            jsonObject.put("sysCompilingTime", AdAppConfigUtil.getBuildTime());
            jsonObject.put("startUpTime", AdAppConfigUtil.getStartTime());
            jsonObject.put("romVersion", AdRomUtils.getSystemProperty());
            jsonObject.put("localTzName", AdAppConfigUtil.getTimeZone());
            // The geo key is added only when requested and only when the geo builder returns
            // non-null.
            if (isGetGeo) {
                JSONObject geoJSONObject = getGeoJSONObject(AdAppConfigUtil.getAdGeo());
                if (geoJSONObject != null) {
                    jsonObject.put("geo", geoJSONObject);
                }
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * 构建设备信息json数据
     * sdk 获取定位
     */
    public JSONObject getDeviceJSONObject() {
        // Defaults to requesting geo.
        return getDeviceJSONObject(true);
    }

    /**
     * 构建item数据
     */
    private JSONObject getDataItem(String id, String name, String value) throws JSONException {
        // Lets its JSONException propagate, so a failed item aborts the calling user builder.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("value", value);
        return jsonObject;
    }

    /**
     * Serves as both the id and the name of the site data items.
     */
    private final static String SITE_TYPE = "siteType";
    private final static String SITE_ID = "siteId";

    /**
     * 构造App数据
     */
    public JSONObject getAppJSONObject() {
        // Only JSONException is caught, so runtime exceptions from the getters propagate. Both
        // "id" and "bundle" carry the package name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", AdAppConfigUtil.getPackageName()); //应用的唯一标识
            jsonObject.put("name", AdAppConfigUtil.getAppName());//应用名称
            jsonObject.put("ver", AdAppConfigUtil.getVersionName());//应用版本号
            jsonObject.put("bundle", AdAppConfigUtil.getPackageName());//应用包名(针对安卓)
            jsonObject.put("sourceID", AdAppConfigUtil.getSourceId());//业务渠道的长ID标识

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * @param thirdExtensionInfo 第三方方透传的
     */
    public JSONArray getExtensionJSONArray(Map<String, String> thirdExtensionInfo) {
        // Any exception makes the method return null. Otherwise it returns an array that is
        // possibly empty: configured extensions first, then caller entries in the map's key
        // iteration order. Duplicate names are kept as separate entries.
        try {
            List<AdExtensionModel> extensions = AdAppConfigUtil.getExtensions();
            JSONArray extensionJsonArray = new JSONArray();
            if (extensions != null && extensions.size() > 0) {
                for (AdExtensionModel entry : extensions) {
                    JSONObject extensionObject = new JSONObject();
                    extensionObject.put("name", entry.name);

                    extensionObject.put("value", entry.value);
                    extensionJsonArray.put(extensionObject);
                }
            }

            //处理第三方透传的
            if (thirdExtensionInfo != null && thirdExtensionInfo.keySet().size() > 0) {
                for (String key : thirdExtensionInfo.keySet()) {
                    JSONObject extensionObject = new JSONObject();
                    extensionObject.put("name", key);
                    // A null map value leaves the entry without a value key, since put with null
                    // removes the mapping.
                    extensionObject.put("value", thirdExtensionInfo.get(key));
                    extensionJsonArray.put(extensionObject);
                }
            }

            return extensionJsonArray;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 构造geo的json数据
     */
    public JSONObject getGeoJSONObject(AdGeoModel geo) {
        // Returns null for a null geo or on any exception, which lets the device builder drop its
        // geo key.
        try {
            JSONObject geoJsonObject = new JSONObject();
            if (null == geo) {
                return null;
            }
            // Coordinates are put as plain numbers.
            geoJsonObject.put("latitude", geo.latitude);//纬度
            geoJsonObject.put("longitude", geo.longitude);//经度
            geoJsonObject.put("type", geo.type);
            geoJsonObject.put("coordinateType", geo.coordinateType);
            geoJsonObject.put("country", geo.country);
            geoJsonObject.put("region", geo.region);
            geoJsonObject.put("city", geo.city);
            // An id of -1 marks it as unknown and causes it to be left out; the remaining ids
            // below follow the same rule.
            if (geo.countryId != -1) {
                geoJsonObject.put("countryId", geo.countryId);
            }
            if (geo.regionId != -1) {
                geoJsonObject.put("regionId", geo.regionId);
            }
            if (geo.cityId != -1) {
                geoJsonObject.put("cityId", geo.cityId);
            }
            if (geo.destId != -1) {
                geoJsonObject.put("destId", geo.destId);
            }
            geoJsonObject.put("utcOffset", System.currentTimeMillis());//当前时间戳，单位是毫秒(ms)
            return geoJsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
    * 构造imps的json数据
    */
    public JSONArray getImpsJSONArray(TripAdSdkConfig tripAdSdkConfig) {
        // Always returns a non-null array: one impression object normally, or an empty array if an
        // exception occurs before the append.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject impsObject = new JSONObject();
            impsObject.put("id", 0);//固定值0

            // A null config or an unknown config type keeps these values, sending impid "" with
            // width and height 0.
            String impId = "";
            int adWidth = 0;
            int adHeight = 0;
            // Banner sizes come from the config, while dialog and splash use the window. For
            // example, a dialog on a 720x1280 window produces
            // {"id":0,"impid":…,"width":720,"height":1280}.
            if (tripAdSdkConfig instanceof TripAdSdkBannerConfig) {
                impId = ((TripAdSdkBannerConfig) tripAdSdkConfig).getImpId();
                adWidth = ((TripAdSdkBannerConfig) tripAdSdkConfig).getBannerAdW();
                adHeight = ((TripAdSdkBannerConfig) tripAdSdkConfig).getBannerAdH();
            } else if (tripAdSdkConfig instanceof TripAdSdkDialogConfig) {
                impId = ((TripAdSdkDialogConfig) tripAdSdkConfig).getImpId();
                adWidth = AdDeviceInfoUtil.getWindowWidth();
                adHeight = AdDeviceInfoUtil.getWindowHeight();
            } else if (tripAdSdkConfig instanceof TripAdSdkSplashConfig) {
                impId = ((TripAdSdkSplashConfig) tripAdSdkConfig).getImpId();
                adWidth = AdDeviceInfoUtil.getWindowWidth();
                adHeight = AdDeviceInfoUtil.getWindowHeight();
            }

            impsObject.put("impid", impId);//c端请求id
            impsObject.put("width", adWidth);//广告位的大小
            impsObject.put("height", adHeight);//广告位的大小
            jsonArray.put(impsObject);
        } catch (Exception e) {

        }
        return jsonArray;
    }
}
