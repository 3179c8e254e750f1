/*
 * Bridges a web page's location requests to CTLocationManager and returns the results through
 * callBackToH5. Each JavaScript-exposed method checks permissionIsGranted, logs the URL and parses
 * it into an H5URLCommand, and most then post their work to mHandler. startLocate starts a request
 * whose listener turns coordinate, address, city and failure events into JSON payloads, mostly via
 * locateCallBackV2. Running requests are kept in locationHistoryMap under the page's sequenceId so
 * stopLocate and clear can cancel them; a city result or a failure drops the entry. The
 * cached-data methods read CTLocationUtil's stored values and start no new locate.
 */
package ctrip.android.view.h5v2.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5LocateEventListener;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on H5Plugin's mHandler, mContext, parentActivity and urlCommand, and is registered by
 * init as the web view's locate event listener.
 */
public class H5BaseLocatePlugin extends H5Plugin implements H5LocateEventListener {

    // /////////////////////////////////////定位//////////////////////////////////////////////////
    public String TAG = "Locate_a";

    /**
     * Each constant's name string is what the page receives in the "type" field of a locate
     * callback, for example "geo" for coordinate results.
     */
    public enum CTLocateCallbackType {
        LocateCallbackType_Geo("geo"),
        LocateCallbackType_Address("address"),
        LocateCallbackType_CtripCity("CtripCity"),
        LocateCallbackType_Address_CtripCity("Address_CtripCity"),
        LocateCallbackType_Error("unknown");

        CTLocateCallbackType(String name) {
            this.name = name;
        }

        public String name;
    }

    /**
     * Maps a page-supplied sequenceId to the opaque client handle returned by startLocating, which
     * is later passed back to cancelLocating. Writers lock on this plugin instance. A repeated
     * sequenceId overwrites the earlier handle, so only the latest request under that id can be
     * cancelled by id.
     */
    public HashMap<String, Object> locationHistoryMap = new HashMap<>();
    /**
     * 新建获取定位client
     *
     * @param sequenceId
     * @param client
     */
    private void addNewLocationClient(String sequenceId, Object client) {
        // Shares its lock with removeLocationClientBySequenceId. Requests with an empty or null
        // sequenceId, or with a null handle, are not recorded, so stopLocate and clear cannot
        // reach them.
        synchronized (this) {
            if (StringUtil.emptyOrNull(sequenceId)) {
                return;
            }
            if (client == null) {
                return;
            }
            locationHistoryMap.put(sequenceId, client);
        }
    }

    /**
     * Filters events by callback tag, serializes the object that matches the event type, and sends
     * {"type", "value", "sequenceId"} to the page.
     */
    private void locateCallBackV2(String callbackTagName, String sequenceId, CTCoordinate2D coordinate2D, CTGeoAddress geoAddress, CTCtripCity ctripCity, CTLocateCallbackType type) {
        // locate_v72 回调只接收合并的地址和城市结果，其他回调不接收合并结果
        if (callbackTagName != null && callbackTagName.contains("locate_v72")) {
            // A tag such as "locate_v72_x" drops separate address and city events, while any other
            // tag drops only the merged event. Geo events pass both filters.
            if (type == CTLocateCallbackType.LocateCallbackType_Address
                    || type == CTLocateCallbackType.LocateCallbackType_CtripCity) {
                return;
            }
        } else {
            if (type == CTLocateCallbackType.LocateCallbackType_Address_CtripCity) {
                return;
            }
        }

        // value stays null when the matching object is null. JSONObject.put with a null value
        // removes the key, so such a payload carries no "value" key.
        JSONObject value = null;
        switch (type) {
            case LocateCallbackType_Geo:
                if (coordinate2D != null) {
                    // 坐标
                    value = coordinate2D.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Address:
                if (geoAddress != null) {
                    value = geoAddress.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_CtripCity:
                if (ctripCity != null) {
                    value = ctripCity.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Address_CtripCity:
                // Builds an object with optional "address" and "ctripCity" keys. If both inputs
                // are null, an empty object is sent.
                try {
                    // 地址和城市
                    value = new JSONObject();
                    if (geoAddress != null) {
                        value.put("address", geoAddress.toJSONObjectForHybrid());
                    }
                    if (ctripCity != null) {
                        value.put("ctripCity", ctripCity.toJSONObjectForHybrid());
                    }
                } catch (JSONException e) {
                    // On failure the partly filled object is still sent as the value.
                    e.printStackTrace();
                }
                break;
        }

        JSONObject dic = new JSONObject();
        String error = null;
        try {
            dic.put("type", type.name);
            dic.put("value", value);
            dic.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            // The exception text becomes the error argument, and the partly built dic is still
            // delivered with it.
            error = e.getLocalizedMessage();
            e.printStackTrace();
        }

        callBackToH5(callbackTagName, error, dic);
    }

    /**
     * 从定位列表中移出之前的定位请求
     *
     * @param sequenceId
     */
    private void removeLocationClientBySequenceId(String sequenceId) {
        // Called after a city result or a failure, the two events this plugin treats as ending a
        // request, so finished handles do not stay in the map.
        synchronized (this) {
            locationHistoryMap.remove(sequenceId);
        }
    }

    // /////////////////////生命周期//////////////////////////////////

    @Override
    public void init(H5WebView webView) {
        // Makes the web view route locate events to this plugin's startLocate.
        webView.setLocateEventListener(this);
    }

    @Override
    public void clear() {
        // Cancels every tracked request and then empties the map, so nothing stays registered with
        // CTLocationManager after teardown. This loop does not take the lock.
        super.clear();
        for (Object aLocationHistoryMap : locationHistoryMap.values()) {
            CTLocationManager.getInstance(mContext).cancelLocating(aLocationHistoryMap);
        }
        locationHistoryMap.clear();
    }

    @JavascriptInterface
    public void getCachedLocationData(final String url) {
        // Each bridge method returns before logging or calling back when the permission check
        // fails, so the page gets no response.
        if (!permissionIsGranted(TAG, "getCachedLocationData")) {
            return;
        }
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        // The command is final so the Runnable can capture it. The lookup and callback run on
        // mHandler's thread, not on the JavaScript bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = getCachedLocationData();
                callBackToH5(command.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Returns an object with up to three keys, "cachedCtripCity", "cachedGeo" and "cachedAddress",
     * each present only when that value is cached. With nothing cached the result is an empty
     * object.
     */
    public static JSONObject getCachedLocationData() {
        CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
        CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
        JSONObject jsonObject = new JSONObject();
        try {
            if (ctripCity != null) {
                jsonObject.put("cachedCtripCity", ctripCity.toJSONObjectForHybrid());
            }
            if (coordinate != null) {
                jsonObject.put("cachedGeo", coordinate.toJSONObjectForHybrid());
            }
            if (address != null) {
                jsonObject.put("cachedAddress", address.toJSONObjectForHybrid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @JavascriptInterface
    public void getCachedCtripCity(final String url) {
        if (!permissionIsGranted(TAG, "getCachedCtripCity")) {
            return;
        }
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stays null when no city is cached, so the page then gets a null result. This
                // uses toJSONObject, not the hybrid format, and adds "CachedLatitude" and
                // "CachedLongitude" only when a coordinate is also cached.
                JSONObject json = null;
                CTCtripCity city = CTLocationUtil.getCachedCtripCity();
                if (city != null) {
                    json = city.toJSONObject();
                    try {
                        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
                        if (coordinate != null) {
                            json.putOpt("CachedLatitude", coordinate.latitude);
                            json.putOpt("CachedLongitude", coordinate.longitude);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBackToH5(command.getCallbackTagName(), json);
            }
        });
    }

    @JavascriptInterface
    public void locate(String url) {
        if (!permissionIsGranted(TAG, "locate")) {
            return;
        }
        writeLog(url);
        H5URLCommand command = new H5URLCommand(url);
        // Kept in the inherited urlCommand field for later use by H5Plugin code.
        urlCommand = command;
        JSONObject dict = command.getArgumentsDict();
        boolean isCheckPermission = dict.optBoolean("checkPermission", false);
        // With no parentActivity no locate starts and no callback is sent.
        if (parentActivity != null) {
            if (isCheckPermission
                    && PermissionChecker
                    .checkSelfPermission(parentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocate(command);
            } else {
                startLocate(command);
            }
        }
    }

    @JavascriptInterface
    public void stopLocate(final String url) {
        if (!permissionIsGranted(TAG, "stopLocate")) {
            return;
        }
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject dict = command.getArgumentsDict();
                // A missing sequenceId becomes "", which normally matches no entry. The null
                // callback is sent whether or not anything was cancelled, and the entry stays in
                // the map.
                String sequenceId = dict.optString("sequenceId", "");

                Object locationClient = locationHistoryMap.get(sequenceId);
                if (locationClient != null) {
                    CTLocationManager.getInstance(mContext).cancelLocating(locationClient);
                }
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void setSimulatedLocation(final String url) {
        if (!permissionIsGranted(TAG, "setSimulatedLocation")) {
            return;
        }
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject dict = command.getArgumentsDict();
                dict.optString("coordinateType", "");
                // Missing values default to 0. The constructor takes longitude first. The mock
                // coordinate is stored only if isValidLocation accepts it, and the page gets the
                // same null callback either way.
                Double latitude = dict.optDouble("latitude", 0);
                Double longitude = dict.optDouble("longitude", 0);
                CTCoordinate2D coordinate = new CTCoordinate2D(longitude, latitude);
                if (CTLocationUtil.isValidLocation(coordinate)) {
                    CTLocationUtil.setMockCoordinate(coordinate);
                }

                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @Override
    public void startLocate(final H5URLCommand command) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dict = command.getArgumentsDict();
                    // The timeout is read in seconds; startLocating receives milliseconds below.
                    final int timeout = dict.optInt("timeout", 0);
                    boolean isForceLocate = dict.optBoolean("isForceLocate");
                    // A null sequenceId is echoed back as-is, which drops the key from payloads,
                    // and it keeps the request out of locationHistoryMap.
                    final String sequenceId = dict.optString("sequenceId", null);
                    final String customerAlertMessage = dict.optString("customerAlertMessage", "");
                    String bizType = dict.optString("bizType","");
                    // Defaults to "0" and is combined with isForceLocate by parseLocationType.
                    String locationType = dict.optString("locationType", "0");

                    int timeoutMills = 15 * 1000;// 15s
                    // Only values from 2 through 59 are used. For example, 10 gives 10000 ms,
                    // while 0, 1 or 60 keep the 15000 ms default.
                    if (timeout > 1 && timeout < 60) {
                        timeoutMills = timeout * 1000;
                    }

                    final boolean isNeedCtripCity = dict.optBoolean("isNeedCtripCity", false);
                    final String tagName = command.getCallbackTagName();

                    CTLocationType type = CTLocationManager.getInstance().parseLocationType(locationType,isForceLocate);

                    // 定位
                    Object newLocateClient = CTLocationManager.getInstance(parentActivity).startLocating(bizType, timeoutMills, isForceLocate,
                            new CTLocationListener() {
                                @Override
                                public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                                    locateCallBackV2(tagName, sequenceId, coordinate2D, null, null, CTLocateCallbackType.LocateCallbackType_Geo);
                                }

                                @Override
                                public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
                                    // The coordinate comes from the address object, but an Address
                                    // event serializes only the address.
                                    locateCallBackV2(tagName, sequenceId, ctGeoAddress.coordinate, ctGeoAddress, null, CTLocateCallbackType.LocateCallbackType_Address);
                                }

                                @Override
                                public void onLocationCtripCity(CTCtripCity ctCtripCity) {
                                    LogUtil.d("Location", ctCtripCity.toJSONObject().toString());

                                    // The cached coordinate and address are passed along, but a
                                    // CtripCity event serializes only the city, so they do not
                                    // change the payload. The entry is then removed because the
                                    // city result ends the request.
                                    locateCallBackV2(tagName, sequenceId, CTLocationUtil.getCachedCoordinate(), CTLocationUtil.getCachedGeoAddress(), ctCtripCity, CTLocateCallbackType.LocateCallbackType_CtripCity);
                                    removeLocationClientBySequenceId(sequenceId);
                                }

                                @Override
                                public void onLocationFail(CTLocation.CTLocationFailType failType) {
                                    // Kept when failType matches no case below. For example, a
                                    // timeout sends "(-203)…" as the error, with {"sequenceId"} as
                                    // data.
                                    String message = "定位失败";
                                    switch (failType) {
                                        case CTLocationFailTypeNotEnabled:
                                            message = "(-201)定位未开启";
                                            break;
                                        case CTLocationFailTypeCoordinate:
                                            message = "(-202)获取经纬度失败";
                                            break;
                                        case CTLocationFailTypeTimeout:
                                            message = "(-203)定位超时";
                                            break;
                                        case CTLocationFailTypeGeoAddress:
                                            message = "(-204)逆地址解析失败";
                                            break;
                                        case CTLocationFailTypeCtripCity:
                                            message = "(-205)获取Ctrip城市信息失败";
                                            break;
                                        case CTLocationFailTypeManualTypeNotAllow:
                                            message = "(-207)Manual类型biztype不对";
                                            break;
                                        case CTLocationFailTypePrivacyRestrictedMode:
                                            message = "(-208)隐私限制模式";
                                            break;
                                        case CTLocationFailTypeAuthorizationNotStart:
                                            message = "(-209)无权限";
                                            break;
                                    }
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("sequenceId", sequenceId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callBackToH5(tagName, message, object);
                                    // Removal after a failure keeps stopLocate and clear from
                                    // cancelling a request that has already ended.
                                    removeLocationClientBySequenceId(sequenceId);
                                }

                                @Override
                                public void onLocationGeoAddressAndCtripCity(CTGeoAddress ctGeoAddress, CTCtripCity ctCtripCity) {
                                    // This merged event leaves the map entry in place; only the
                                    // city or failure callbacks remove it.
                                    locateCallBackV2(tagName, sequenceId, ctGeoAddress.coordinate, ctGeoAddress, ctCtripCity, CTLocateCallbackType.LocateCallbackType_Address_CtripCity);
                                }
                            }, isNeedCtripCity, false, null, customerAlertMessage,type);
                    // The handle is recorded only after startLocating returns, and only when a
                    // sequenceId was given.
                    addNewLocationClient(sequenceId, newLocateClient);
                } catch (Exception e) {
                    // Any exception here, from argument parsing or from startLocating, is only
                    // printed, and the page gets no callback for this request.
                    e.printStackTrace();
                }
            }
        });
    }
}
