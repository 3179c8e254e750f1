/*
 * Supplies the advertising SDK with device and user context, and turns ad landing URLs into app
 * scheme links. initCTAD registers an AdInfoProvider whose callbacks take the OAID, location, user
 * profile and user agent from the static helpers below. It then sets the SDK environment and
 * impression id. The user agent is computed once and kept in sUserAgent for later calls.
 */
package com.lantalio.splash;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.scheme.SchemeUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.spider.module.ad.AdInfoProvider;
import com.lantalio.tools.log.QLog;

import ctrip.android.adlib.AdSdk;
import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.location.LocationDetail;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import qunar.sdk.location.GPSStorageUtils;
import qunar.sdk.location.QLocation;

public class AdSplashHelper {

    public static final String AD_SOURCEID = "8892";

    public static final String AD_IMPID = "";//广告曝光一次唯一性标识

    /**
     * Web URLs are wrapped as a hybrid browser route, with the URL-encoded target appended after
     * url=.
     */
    private static final String PARAM_HY_URL = "://hy?type=browser&url=";
    private static final String PARAM_SLANT = "://";

    public static void initCTAD() {
        // The SDK calls these callbacks whenever it needs the data, so each one reads the current
        // cache and location state rather than values captured here.
        AdSdk.init(QApplication.getContext(), new AdInfoProvider() {

            @Override
            public String getOaid() {
                return AdSplashHelper.getOaid();
            }

            @Override
            public AdGeoModel getAdGeo() {
                return getAdGeoModel();
            }

            @Override
            public AdUserInfoModel getUserInfo() {
                return getAdUserInfoModel();
            }

            @Override
            public List<AdExtensionModel> getExtensions() {
                return null;
            }

            @Override
            public String getSourceId() {
                return AD_SOURCEID;
            }

            @Override
            public String getUA() {
                String userAgentString = getUserAgent();
                // An empty result, or a Dalvik agent string such as the http.agent fallback
                // yields, is returned as empty instead of being passed on as a browser agent.
                if (TextUtils.isEmpty(userAgentString) || userAgentString.startsWith("Dalvik")) {
                    userAgentString = "";
                }
                return userAgentString;
            }

            @Override
            public AdGeoModel getUserCustomizeGeo() {
                return null;
            }
        });

        AdSdk.setEnvType(Env.getEnvType());
        AdSdk.setImpId(AD_IMPID);
    }

    public static String obtainJumpUrl(String url) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Links already in the app scheme pass through untouched.
        if (url.startsWith(SchemeUtils.BASE_SCHEME)) {
            return url;
        }

        StringBuilder schemeBuilder = new StringBuilder();
        schemeBuilder.append(SchemeUtils.BASE_SCHEME);
        if (url.toLowerCase().startsWith("http")) {
            schemeBuilder.append(PARAM_HY_URL);
            try {
                schemeBuilder.append(URLEncoder.encode(url, "utf-8"));
            } catch (Exception e) {
                // If encoding fails, the result ends at url= with no target appended.
                QLog.e(e);
            }
        } else {
            // Any other link is joined directly to the scheme: flight/list becomes BASE_SCHEME +
            // ://flight/list.
            schemeBuilder.append(PARAM_SLANT);
            schemeBuilder.append(url);
        }

        return schemeBuilder.toString();
    }

    /**
     * Maps the cached gender to the SDK code: 1 stays 1, 2 becomes 0, and an empty or any other
     * value gives 2.
     */
    private static int getUserGender() {
        if (TextUtils.isEmpty(UCDataCache.getUserInfo().gender)) {
            return 2;
        } else if ("1".equals(UCDataCache.getUserInfo().gender)) {
            return 1;
        } else if ("2".equals(UCDataCache.getUserInfo().gender)) {
            return 0;
        }
        return 2;
    }

    public static String getOaid() {
        // Logs Get_Oaid with the value when it is present and Get_Oaid_Failed otherwise. The OAID
        // is returned in both cases, so it may be empty.
        String OAID = InitDataManager.getInstance().getAdOaid();
        if (!TextUtils.isEmpty(OAID)) {
            LogEngine.getInstance().log("Get_Oaid", OAID);
        } else {
            LogEngine.getInstance().log("Get_Oaid_Failed", OAID);
        }
        return OAID;
    }

    public static AdUserInfoModel getAdUserInfoModel() {
        AdUserInfoModel userInfoModel = new AdUserInfoModel();
        // Age is set only when cached; a non-numeric value makes parseInt throw to the caller.
        if (!TextUtils.isEmpty(UCDataCache.getUserInfo().age)) {
            userInfoModel.age = Integer.parseInt(UCDataCache.getUserInfo().age);
        }
        userInfoModel.gender = getUserGender();
        userInfoModel.openId = UCDataCache.getUserInfo().platOpenId;// 三方唯一 ID
        userInfoModel.cid = GlobalEnv.getInstance().getCid();
        return userInfoModel;
    }

    public static AdGeoModel getAdGeoModel() {
        AdGeoModel adGeo = null;

        // Prefers the last location from CTLocationUtil, which carries its own source type and
        // region names. Otherwise the locally stored GPS fix is used with source type 3 and only
        // the country. Returns null when neither exists.
        LocationDetail ctLocation = CTLocationUtil.getLastLocation();
        if (ctLocation != null) {
            adGeo = new AdGeoModel(ctLocation.getLatitude(), ctLocation.getLongitude(), 1, ctLocation.location.sourceType.getValue(), ctLocation.country, ctLocation.province, ctLocation.city);
        } else {
            // 退回到本地保存的最近一次 GPS 定位
            QLocation location = GPSStorageUtils.getLastGPS(QApplication.getContext());
            if (location != null) {
                adGeo = new AdGeoModel(location.getLatitude(), location.getLongitude(), 1, 3, location.getCountry(), null, null);
            }
        }
        return adGeo;
    }


    /**
     * Shared cache for all callers; once it is non-empty, getUserAgent returns it without
     * computing again.
     */
    private static String sUserAgent = null;

    /**
     * 获取userAgent
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }
        // WebSettings.getDefaultUserAgent needs API 17. When it throws, or on older releases, the
        // JVM http.agent property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(QApplication.getContext());
            } catch (Exception e) {
                sUserAgent = System.getProperty("http.agent");
            }
        } else {
            sUserAgent = System.getProperty("http.agent");
        }

        // As a last resort this builds the platform segment from release, locale, model and build
        // id, such as 9; en-us; MODEL Build/ID.
        if (TextUtils.isEmpty(sUserAgent)) {
            StringBuffer sb = new StringBuffer();

            // Major version number
            Locale locale = Locale.getDefault();
            String version = Build.VERSION.RELEASE;
            // An empty release string is replaced by 1.0.
            if (version.length() > 0) {
                sb.append(version);
            } else {
                sb.append("1.0");
            }
            sb.append("; ");
            String language = locale.getLanguage();
            if (language != null) {
                sb.append(language.toLowerCase());
                String country = locale.getCountry();
                // The country follows the language after a hyphen, and both are lower-cased.
                if (country != null) {
                    sb.append("-");
                    sb.append(country.toLowerCase());
                }
            } else {
                sb.append("");
            }
            if ("".equals(Build.VERSION.CODENAME)) {
                String model = Build.MODEL;
                if (model.length() > 0) {
                    sb.append("; ");
                    sb.append(model);
                }
            }
            String id = Build.ID;
            if (id.length() > 0) {
                sb.append(" Build/");
                sb.append(id);
            }
            Resources res = QApplication.getContext().getResources();
            // The system web_user_agent template is looked up by name in the android package and
            // filled with sb and Mobile as its two format arguments.
            sUserAgent = String.format(res.getText(
                    res.getIdentifier("android:string/web_user_agent",
                            "string", "android")).toString(), sb, "Mobile ");
        }
        return sUserAgent;
    }
}
