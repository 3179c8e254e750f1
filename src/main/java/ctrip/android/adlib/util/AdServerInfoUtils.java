/*
 * Builds the coded-key JSON sections of an ad request from SDK-wide state read through
 * AdAppConfigUtil, AdDeviceInfoUtil and AdRomUtils, plus the ad config the caller passes in. Each
 * public method returns one section: user, device, app, extensions, geo or impressions. The device
 * section embeds the geo section when asked. The class keeps no state of its own, so the methods
 * can be called in any order. Each public method catches exceptions and returns a partial, empty
 * or null result instead of throwing, so callers must handle the null cases noted below.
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
public class AdServerInfoUtils {
    private static final String TAG = "AdServerInfoUtils";


    /**
     * 将用户信息转换为JsonObject
     */
    public JSONObject getUserJSONObject(TripAdSdkConfig config) {
        // There are three outcomes: null if any step throws, an empty object when no user info is
        // set, or a filled object. Optional fields are skipped when they are unset. For strings
        // that means empty or null, and for gender or age it means -1.
        JSONObject jsonObject = new JSONObject();
        try {
            //用户信息
            AdUserInfoModel userInfo = AdAppConfigUtil.getUserInfo();
            if (null == userInfo) {
                return jsonObject;
            }
            if (!AdStringUtil.emptyOrNull(userInfo.uid)) {
                jsonObject.put("u1", userInfo.uid);
            }
            if (!AdStringUtil.emptyOrNull(userInfo.cid)) {
                jsonObject.put("u2", userInfo.cid);
            }
            if (!AdStringUtil.emptyOrNull(userInfo.vid)) {
                jsonObject.put("u3", userInfo.vid);
            }

            // Only -1 is treated as unset here, so 0 and every other value is sent.
            if (userInfo.gender != -1) {
                jsonObject.put("u5", userInfo.gender);
            }

            if (userInfo.age != -1) {
                jsonObject.put("u6", userInfo.age);
            }

            if (AdStringUtil.isNotEmpty(userInfo.locale)) {
                jsonObject.put("locale", userInfo.locale);
            }

            // Written without a check; org.json's put removes the key when the value is null, so
            // the key is simply absent in that case.
            jsonObject.put("u8", userInfo.keywords);
            JSONArray datas = new JSONArray();
            // Each user data entry becomes an {id, name, value} object through getDataItem. A
            // JSONException from it reaches the catch and turns the whole result into null.
            if (userInfo.data != null && userInfo.data.size() > 0) {
                for (AdUserInfoModel.Data datum : userInfo.data) {
                    datas.put(getDataItem(datum.id, datum.name, datum.value));
                }
            }

            if (config != null) {
                // Both values must be non-empty, or neither item is added. Each item uses the
                // constant key as its id and name. For example, siteId "S1" appends
                // {"id":"siteId","name":"siteId","value":"S1"}, followed by the matching siteType
                // item.
                if (!AdStringUtil.emptyOrNull(config.siteId) && !AdStringUtil.emptyOrNull(config.siteType)) {
                    datas.put(getDataItem(SITE_ID, SITE_ID, config.siteId));
                    datas.put(getDataItem(SITE_TYPE, SITE_TYPE, config.siteType));
                }
            }

            // Left out entirely, rather than sent as an empty array, when neither user data nor
            // site items were collected.
            if (datas.length() > 0) {
                jsonObject.put("u7", datas);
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
        // Same result as the config overload, minus the site items.
        return getUserJSONObject(null);
    }

    /**
     * 构建设备信息json数据
     * sdk 获取
     * @param isGetGeo 上游传递的是否需要geo信息
     */
    public JSONObject getDeviceJSONObject(boolean isGetGeo) {
        // Exceptions are swallowed, so a failure partway returns the keys put before it and drops
        // the rest, including geo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("d0", AdAppConfigUtil.getAppUserAgent());//普通的ua
            jsonObject.put("d36", AdAppConfigUtil.getRsaIpv4Str());
            jsonObject.put("d37", AdAppConfigUtil.getRsaIpv6Str());
            // Decided only by the tablet flag; every device not flagged as a pad is reported as
            // "PHONE".
            jsonObject.put("d4", AdAppConfigUtil.isIsPad() ? "TABLE" : "PHONE");
            jsonObject.put("d8", "android");
            jsonObject.put("d9", AdAppConfigUtil.getOSVersion());
            jsonObject.put("d10", AdAppConfigUtil.getPhoneHardware());
            jsonObject.put("d12", AdDeviceInfoUtil.getWindowWidth());
            jsonObject.put("d11", AdDeviceInfoUtil.getWindowHeight());
            jsonObject.put("d13", AdDeviceInfoUtil.getDpi());
            jsonObject.put("d14", AdDeviceInfoUtil.getDensity());
            jsonObject.put("d15", AdAppConfigUtil.getSystemLanguage());
            jsonObject.put("d16", AdAppConfigUtil.getCarrier());
            jsonObject.put("d27", AdAppConfigUtil.getNetworkType());
            jsonObject.put("d38", AdAppConfigUtil.getRSADid());
            jsonObject.put("d22", AdAppConfigUtil.getDidMd5());
            jsonObject.put("d41", AdAppConfigUtil.getRSAMac());
            jsonObject.put("d23", AdAppConfigUtil.getMacMd5());//mac地址的MD5摘要
            jsonObject.put("d42", AdAppConfigUtil.getRSAWifiMac());//wifimac地址，手机连接Wifi网络时有此参数
            jsonObject.put("d43", AdAppConfigUtil.getRSASSID());//无线热点ssid，手机连接Wifi网络时有此参数
            jsonObject.put("d40", AdAppConfigUtil.getRSAndroidId());//安卓android id
            jsonObject.put("d24", AdAppConfigUtil.getAndroidIDMd5());
            jsonObject.put("d39", AdAppConfigUtil.getRSAOaid());//移动安全联盟：OAID
            jsonObject.put("d25", AdAppConfigUtil.getOaidMd5());//移动安全联盟：OAID的MD5摘要
            jsonObject.put("d26", AdAppConfigUtil.orientation);
            jsonObject.put("d29", AdAppConfigUtil.getBuildTime());
            jsonObject.put("d32", AdAppConfigUtil.getStartTime());
            jsonObject.put("d30", AdRomUtils.getSystemProperty());
            jsonObject.put("d48", AdAppConfigUtil.getRSAPhoneMake());//厂商
            jsonObject.put("d49", AdAppConfigUtil.getRSAPhoneMode());//手机型号
            jsonObject.put("d50", AdAppConfigUtil.getRSAPhoneBrand());//手机品牌
            jsonObject.put("d31", AdAppConfigUtil.getTimeZone());
            // Location is read only on request. A null geo model or a failed geo build leaves the
            // key out instead of failing the device object.
            if (isGetGeo) {
                JSONObject geoJSONObject = getGeoJSONObject(AdAppConfigUtil.getAdGeo());
                if (geoJSONObject != null) {
                    jsonObject.put("d1", geoJSONObject);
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
        // Defaults to including the geo section.
        return getDeviceJSONObject(true);
    }

    /**
     * 构建item数据
     */
    private JSONObject getDataItem(String id, String name, String value) throws JSONException {
        // Does not catch its JSONException. A failed item therefore aborts the caller's whole user
        // object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("value", value);
        return jsonObject;
    }

    /**
     * Used as both the id and the name of the site data items.
     */
    private final static String SITE_TYPE = "siteType";
    private final static String SITE_ID = "siteId";

    /**
     * 构造App数据
     */
    public JSONObject getAppJSONObject() {
        // Catches only JSONException, so a runtime exception from a getter still reaches the
        // caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", AdAppConfigUtil.getAppId()); //应用的唯一标识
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
        // Returns null if anything throws, otherwise an array, which is empty when neither source
        // has entries. Configured extensions come first, then the caller's entries in the map's
        // key iteration order. Names are not merged, so a name present in both sources yields two
        // entries.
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
                    // A null map value makes put drop the value key, which leaves {"name": key}
                    // alone.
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
        // A null geo yields null, not an empty object, and the device builder relies on this to
        // omit its geo key. The g12 timestamp records when this object is built, not when the
        // location was obtained.
        try {
            JSONObject geoJsonObject = new JSONObject();
            if (null == geo) {
                return null;
            }
            // Each coordinate is turned into its decimal string (latitude 31.2 becomes "31.2") and
            // passed through AdFileUtil.encrypt. If that call throws, the method returns null.
            geoJsonObject.put("g13", AdFileUtil.encrypt(String.valueOf(geo.latitude)));//纬度，加密后上报
            geoJsonObject.put("g14", AdFileUtil.encrypt(String.valueOf(geo.longitude)));//经度，加密后上报
            geoJsonObject.put("g2", geo.type);
            geoJsonObject.put("g3", geo.coordinateType);
            geoJsonObject.put("g4", geo.country);
            geoJsonObject.put("g5", geo.region);
            geoJsonObject.put("g6", geo.city);
            // An id of -1 counts as unknown and is omitted; the other ids below follow the same
            // rule.
            if (geo.countryId != -1) {
                geoJsonObject.put("g7", geo.countryId);
            }
            if (geo.regionId != -1) {
                geoJsonObject.put("g8", geo.regionId);
            }
            if (geo.cityId != -1) {
                geoJsonObject.put("g9", geo.cityId);
            }
            if (geo.destId != -1) {
                geoJsonObject.put("g10", geo.destId);
            }
            //时间戳：毫秒级long
            geoJsonObject.put("g12", System.currentTimeMillis());
            return geoJsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
    * 构造imps的json数据
    */
    public JSONArray getImpsJSONArray(TripAdSdkConfig tripAdSdkConfig) {
        // The result is never null. It holds one impression object, or nothing if an exception
        // hits before the object is appended.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject impsObject = new JSONObject();
            impsObject.put("id", 0);//固定值0

            // These defaults apply when the config is null or of another type, giving impid "" and
            // a 0x0 size.
            String impId = "";
            int adWidth = 0;
            int adHeight = 0;
            // A banner takes its size from the config, while dialog and splash use the window
            // size. For example, a splash on a 1080x2340 window yields
            // {"id":0,"impid":…,"width":1080,"height":2340}.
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
