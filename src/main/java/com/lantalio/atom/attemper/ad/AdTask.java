/*
 * Builds and sends the splash-ad request on a thread pool and passes the response to AdCallback.
 * run fills an AdParam with two JSON strings. b carries a query of screen size, OS, brand, model,
 * timestamp and uuid; c carries app and user identifiers, network type, advertising id and cached
 * location. ifAgreedToPrivacyRunTask starts the request only once the privacy prompt is no longer
 * needed. getSizePixels is shared with AdPreloadTask.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ADDownloadUtil;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.RomChecker;
import com.lantalio.json.JsonUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.AndroidUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.acra.ACRA;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

public class AdTask extends Task {
    /**
     * Read by AdCallback; when true, the first download of an ad image is not logged.
     */
    private boolean backFromHome = false;

    public AdTask(boolean backFromHome) {
        // Resets the shared image URL so it stays null unless this task's AdCallback downloads a
        // new image.
        ADDownloadUtil.sAdImageUrl = null;
        this.backFromHome = backFromHome;
    }

    public boolean isBackFromHome() {
        return backFromHome;
    }

    /**
     * run is invoked with a null intent, which it never reads, so this alone starts the request.
     */
    public void ifAgreedToPrivacyRunTask() {
        if (!PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
            QLog.i("attemper-isNeedShowPrivacy");
            run(null);
        }
    }

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    QLog.e("splashAd request start");
                    AdParam param = new AdParam();

                    String dateFormat = "yyyy-MM-dd HH:mm:ss";
                    String time = DateFormat.format(dateFormat, new Date()).toString();
                    String sizePixels = getSizePixels();
                    String version = Build.VERSION.RELEASE;
                    String brand = Build.BRAND;
                    String rawModel = Build.MODEL;
                    // Model and timestamp are URL-encoded because they are joined into the
                    // extParam query; the timestamp's space and colons become "+" and "%3A". Brand
                    // and OS version are added unencoded.
                    String modelStr = URLEncoder.encode(rawModel, "UTF-8");
                    String timestampStr = URLEncoder.encode(time, "UTF-8");
                    String uuidStr = UCUtils.getInstance().getUuid();
                    JSONObject jsonObject = new JSONObject();
                    String versionStr = "0.1";
                    // The value starts with '&', e.g.
                    // "&size=1080x1920&terminal=android&os_version=...".
                    jsonObject.put("extParam","&size=" + sizePixels + "&terminal=android&os_version=" + version
                            + "&brand=" + brand + "&model=" + modelStr + "&sdk_version="+versionStr+"&timestamp=" + timestampStr
                            + "&uuid=" + uuidStr);
                    param.b = jsonObject.toJSONString();

                    JSONObject bodyObject = new JSONObject();
                    bodyObject.put("pid",GlobalEnv.getInstance().getPid());
                    bodyObject.put("vid",GlobalEnv.getInstance().getVid());
                    bodyObject.put("cid",GlobalEnv.getInstance().getCid());
                    // 无网络时不传netType
                    String networkType = getNetworkType();
                    // getNetworkType also returns null for connected networks that are neither
                    // Wi-Fi nor a recognised mobile type, so netType is left out for those too.
                    if (!TextUtils.isEmpty(networkType)) {
                        bodyObject.put("netType", networkType);
                    }
                    bodyObject.put("uid",GlobalEnv.getInstance().getUid());
                    // Falls back to the IMEI when no advertising id is available.
                    String adid = AndroidUtils.getADID(QApplication.getContext());
                    if (TextUtils.isEmpty(adid)) {
                        adid = AndroidUtils.getIMEI(QApplication.getContext());
                    }
                    bodyObject.put("adid",adid);
                    bodyObject.put("model",Build.MODEL);
                    bodyObject.put("gid",GlobalEnv.getInstance().getGid());
                    bodyObject.put("un",GlobalEnv.getInstance().getUserName());
                    String latitude = "";
                    String longitude = "";
                    // The GPS cache is initialised before reading the newest cached location; lat
                    // and lgt are added only when a location exists.
                    LocationFacade.initGPSCache(QApplication.getContext());
                    QLocation location = LocationFacade.getNewestCacheLocation();
                    if (location != null) {
                        latitude = location.getLatitude() + "";
                        longitude = location.getLongitude() + "";
                        bodyObject.put("lat",TextUtils.isEmpty(latitude) ? "" : latitude);
                        bodyObject.put("lgt",TextUtils.isEmpty(longitude) ? "" : longitude);
                    }

                    param.c = bodyObject.toJSONString();

                    // The whole AdParam is serialised, so b and c travel as JSON strings nested
                    // inside the outer JSON body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJsonString(param));
                    Request request = new Request.Builder().url("https://splash.example/front/splash/ad")
                            .post(body).build();
                    Call call = new QOkHttpClient().newCall(request);
                    AdCallback callback = new AdCallback(AdTask.this);
                    // Status 1 is set before enqueue, so the callback's status is the last one
                    // written.
                    callback.onStart();
                    call.enqueue(callback);
                } catch (Exception e) {
                    // Failures before enqueue, such as an encoding error, are reported and logged
                    // and leave the status unchanged.
                    ACRA.getErrorReporter().handleException(e);
                    QLog.e("SplashAd", e);
                }

            }

        });
    }

    /**
     * Returns "wifi", "4g" for LTE, or "2g/3g" for the listed subtypes and subtype names. Returns
     * null when there is no active network, it is not connected, or nothing matches.
     */
    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) QApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
            return null;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // subName is checked only when the numeric subtype is not in the switch, e.g. a
            // network reporting an unlisted number but named "WCDMA".
            int subType = info.getSubtype();
            String subName = info.getSubtypeName();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "2g/3g";
            }
            if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000")) {
                return "2g/3g";
            }
        }
        return null;
    }

    /**
     * Builds "widthxheight", e.g. "1080x2340". On MIUI the real metrics are used; if either side
     * is zero or less, it falls back to the default metrics and reports the case to ACRA without
     * throwing.
     */
    protected static String getSizePixels() {
        DisplayMetrics metrics;
        if (RomChecker.isMiui()) {
            metrics = QunarUtils.getRealMetrics();
            if (QunarUtils.getWidthByMetrics(metrics) <= 0 || QunarUtils.getHeightByMetrics(metrics) <= 0) {
                metrics = QunarUtils.getDefaultMetrics();
                ACRA.getErrorReporter().handleException(new RuntimeException("开屏广告实际宽高取值异常"));
            }
        } else {
            metrics = QunarUtils.getDefaultMetrics();
        }
        String size = QunarUtils.getWidthByMetrics(metrics) + "x" + QunarUtils.getHeightByMetrics(metrics);
        return size;

    }

}
