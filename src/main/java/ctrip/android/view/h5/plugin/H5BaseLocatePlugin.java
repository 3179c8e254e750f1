/*
 * Bridges location requests from a web page inside an H5WebView to CTLocationManager and reports
 * results back to the page as JSON through callBackToH5. The page-facing methods parse the command
 * string into an H5URLCommand and post the work to mHandler. startLocate starts a locating session
 * whose listener routes coordinate, address, city and failure events through locateCallBackV2 or
 * straight to callBackToH5. Each running session's client handle is kept in locationHistoryMap
 * under the page's sequenceId, so stopLocate can cancel one session and clear can cancel all of
 * them. The other entry points read cached location values or set a mock coordinate, then answer
 * at once. Every method first calls PatchProxy.proxy and skips its own body when that result
 * reports isSupported.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the WebView's locate event listener in init, so the WebView routes locate
 * events to startLocate.
 */
public class H5BaseLocatePlugin extends H5Plugin implements H5LocateEventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are page-supplied sequenceIds and values are the opaque handles returned by
     * startLocating, later passed to cancelLocating. Entries are added only through
     * addNewLocationClient. Single entries are removed after a failure or city callback, and clear
     * removes all of them.
     */
    public HashMap<String, Object> locationHistoryMap;
    public String TAG;

    /**
     * The name string is what the page receives as "type"; for example, a coordinate result
     * carries type "geo".
     */
    public enum CTLocateCallbackType {
        LocateCallbackType_Geo("geo"),
        LocateCallbackType_Address("address"),
        LocateCallbackType_CtripCity("CtripCity"),
        LocateCallbackType_Address_CtripCity("Address_CtripCity"),
        LocateCallbackType_Error("unknown");

        public static ChangeQuickRedirect changeQuickRedirect;
        public String name;

        CTLocateCallbackType(String name) {
            this.name = name;
        }
    }

    /**
     * All three constructors set the same TAG and a fresh empty map. The other two also pass their
     * host on to H5Plugin.
     */
    public H5BaseLocatePlugin() {
        this.TAG = "Locate_a";
        this.locationHistoryMap = new HashMap<>();
    }

    public H5BaseLocatePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
        this.TAG = "Locate_a";
        this.locationHistoryMap = new HashMap<>();
    }

    public H5BaseLocatePlugin(H5WebView webView) {
        super(webView);
        this.TAG = "Locate_a";
        this.locationHistoryMap = new HashMap<>();
    }

    /**
     * Synchronized on this instance together with removeLocationClientBySequenceId. Nothing is
     * stored when sequenceId is null or empty, or when client is null. Such sessions can't be
     * found by stopLocate and aren't cancelled by clear.
     */
    private synchronized void addNewLocationClient(String sequenceId, Object client) {
        if (!PatchProxy.proxy(new Object[]{sequenceId, client}, this, changeQuickRedirect, false, 28730, new Class[]{String.class, Object.class}).isSupported && !StringUtil.emptyOrNull(sequenceId) && client != null) {
            this.locationHistoryMap.put(sequenceId, client);
        }
    }

    /**
     * HashMap.remove with an absent or null key does nothing, so repeated or unknown ids are
     * harmless.
     */
    private synchronized void removeLocationClientBySequenceId(String sequenceId) {
        if (!PatchProxy.proxy(new Object[]{sequenceId}, this, changeQuickRedirect, false, 28731, new Class[]{String.class}).isSupported) {
            this.locationHistoryMap.remove(sequenceId);
        }
    }

    /**
     * Serializes one locate event into {type, value, sequenceId} and sends it to the page's
     * callback tag. Which event types reach the page depends on the tag name.
     */
    private void locateCallBackV2(String tagName, String sequenceId, CTCoordinate2D coordinate, CTGeoAddress address, CTCtripCity mCtripCity, CTLocateCallbackType locateType) {
        if (PatchProxy.proxy(new Object[]{tagName, sequenceId, coordinate, address, mCtripCity, locateType}, this, changeQuickRedirect, false, 28734, new Class[]{String.class, String.class, CTCoordinate2D.class, CTGeoAddress.class, CTCtripCity.class, CTLocateCallbackType.class}).isSupported) {
            return;
        }
        // "locate_v72" callers skip the separate address and city callbacks; other callers skip the combined one
        boolean shouldReturn = false;
        // A null tag takes the else branch. For example, tag "locate_v72_a" with an Address event
        // returns here but lets a Geo event through, while a null tag drops only the combined
        // event.
        if (tagName != null && tagName.contains("locate_v72")) {
            if (locateType == CTLocateCallbackType.LocateCallbackType_Address || locateType == CTLocateCallbackType.LocateCallbackType_CtripCity) {
                shouldReturn = true;
            }
            if (shouldReturn) {
                return;
            }
        } else if (locateType == CTLocateCallbackType.LocateCallbackType_Address_CtripCity) {
            return;
        }
        String errorString = null;
        JSONObject value = null;
        // value stays null when the matching object is null. It also stays null for
        // LocateCallbackType_Error, which has no case here.
        switch (locateType) {
            case LocateCallbackType_Geo:
                if (coordinate != null) {
                    value = coordinate.toJSONObjectForHybrid();
                    break;
                }
                break;
            case LocateCallbackType_Address:
                if (address != null) {
                    value = address.toJSONObjectForHybrid();
                    break;
                }
                break;
            case LocateCallbackType_CtripCity:
                if (mCtripCity != null) {
                    value = mCtripCity.toJSONObjectForHybrid();
                    break;
                }
                break;
            case LocateCallbackType_Address_CtripCity:
                // If both address and city are null, the page gets an empty object as value.
                value = new JSONObject();
                try {
                    if (address != null) {
                        value.put("address", address.toJSONObjectForHybrid());
                    }
                    if (mCtripCity != null) {
                        value.put("ctripCity", mCtripCity.toJSONObjectForHybrid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // org.json's put with a null value removes the key, so "value" or "sequenceId" are simply
        // absent when null. errorString is set only if building this object throws.
        JSONObject result = new JSONObject();
        try {
            result.put("type", locateType.name);
            result.put("value", value);
            result.put("sequenceId", sequenceId);
        } catch (JSONException e5) {
            errorString = e5.getLocalizedMessage();
            e5.printStackTrace();
        }
        callBackToH5(tagName, errorString, result);
    }

    @Override
    public void startLocate(final H5URLCommand urlCommand) {
        if (PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect, false, 28732, new Class[]{H5URLCommand.class}).isSupported) {
            return;
        }
        // The work runs later on mHandler's thread, so locate returns before any session starts.
        this.mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28744, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject args = urlCommand.getArgumentsDict();
                    int timeout = args.optInt("timeout", 0);
                    boolean isForceLocate = args.optBoolean("isForceLocate");
                    // Defaults to null when absent. Such a session is never recorded, so it can't
                    // be stopped by sequenceId.
                    final String sequenceId = args.optString("sequenceId", null);
                    String customerAlertMessage = args.optString("customerAlertMessage", "");
                    final String bizType = args.optString("bizType", "");
                    String locationTypeString = args.optString("locationType", "0");
                    // Seconds become milliseconds only for 2 to 59. For example, 10 gives 10000,
                    // while 0 (the default), 1 or 60 all give 15000.
                    int timeout2 = (timeout <= 1 || timeout >= 60) ? 15000 : timeout * 1000;
                    boolean isNeedCtripCity = args.optBoolean("isNeedCtripCity", false);
                    final String tagName = urlCommand.getCallbackTagName();
                    // The location type string defaults to "0" and is combined with the force flag
                    // by the manager.
                    CTLocationType locationType = CTLocationManager.getInstance().parseLocationType(locationTypeString, isForceLocate);
                    // The anonymous listener captures tagName and sequenceId, so every event it
                    // raises is tagged with this request's id.
                    Object client = CTLocationManager.getInstance(H5BaseLocatePlugin.this.h5Activity).startLocating(bizType, timeout2, isForceLocate, new CTLocationListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                            if (PatchProxy.proxy(new Object[]{coordinate2D}, this, changeQuickRedirect, false, 28745, new Class[]{CTCoordinate2D.class}).isSupported) {
                                return;
                            }
                            // Coordinate-only event; address and city are passed as null.
                            H5BaseLocatePlugin.this.locateCallBackV2(tagName, sequenceId, coordinate2D, null, null, CTLocateCallbackType.LocateCallbackType_Geo);
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
                            if (PatchProxy.proxy(new Object[]{geoAddress}, this, changeQuickRedirect, false, 28746, new Class[]{CTGeoAddress.class}).isSupported) {
                                return;
                            }
                            // The address object carries its own coordinate, which is passed along
                            // though only the address is serialized for this type.
                            H5BaseLocatePlugin.this.locateCallBackV2(tagName, sequenceId, geoAddress.coordinate, geoAddress, null, CTLocateCallbackType.LocateCallbackType_Address);
                        }

                        @Override
                        public void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity mCtripCity) {
                            if (PatchProxy.proxy(new Object[]{geoAddress, mCtripCity}, this, changeQuickRedirect, false, 28748, new Class[]{CTGeoAddress.class, CTCtripCity.class}).isSupported) {
                                return;
                            }
                            // Combined event; locateCallBackV2 forwards it only to "locate_v72"
                            // tags.
                            H5BaseLocatePlugin.this.locateCallBackV2(tagName, sequenceId, geoAddress.coordinate, geoAddress, mCtripCity, CTLocateCallbackType.LocateCallbackType_Address_CtripCity);
                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 28749, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                return;
                            }
                            // This generic message is kept for any fail type not matched below.
                            String errorString = "定位失败";
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                    // Codes -201 to -205 come from the constant holder; -207 to
                                    // -209 are written inline below.
                                    errorString = CTLocationFailType2Message.NOTENABLED_TYPE;
                                    break;
                                case CTLocationFailTypeCoordinate:
                                    errorString = CTLocationFailType2Message.COORDINATE_TYPE;
                                    break;
                                case CTLocationFailTypeTimeout:
                                    errorString = CTLocationFailType2Message.TIMEOUT_TYPE;
                                    break;
                                case CTLocationFailTypeCtripCity:
                                    errorString = CTLocationFailType2Message.CTRIPCITY_TYPE;
                                    break;
                                case CTLocationFailTypeGeoAddress:
                                    errorString = CTLocationFailType2Message.GEOADDRESS_TYPE;
                                    break;
                                case CTLocationFailTypeManualTypeNotAllow:
                                    errorString = "(-207)Manual类型biztype不对";
                                    break;
                                case CTLocationFailTypePrivacyRestrictedMode:
                                    errorString = "(-208)隐私限制模式";
                                    break;
                                case CTLocationFailTypeAuthorizationNotStart:
                                    errorString = "(-209)无权限";
                                    break;
                            }
                            // The failure payload holds only sequenceId; the message travels as
                            // the separate error argument.
                            JSONObject reuslt = new JSONObject();
                            try {
                                reuslt.put("sequenceId", sequenceId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            H5BaseLocatePlugin.this.callBackToH5(tagName, errorString, reuslt);
                            // The entry is dropped after reporting, without calling
                            // cancelLocating, since this session has already ended in failure.
                            H5BaseLocatePlugin.this.removeLocationClientBySequenceId(sequenceId);
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity mCtripCity) {
                            if (PatchProxy.proxy(new Object[]{mCtripCity}, this, changeQuickRedirect, false, 28747, new Class[]{CTCtripCity.class}).isSupported) {
                                return;
                            }
                            LogUtil.d("Location", mCtripCity.toJSONObject().toString());
                            // The city event supplies only the city, so the cached coordinate and
                            // address fill the other arguments. For this type only the city
                            // reaches the page.
                            H5BaseLocatePlugin.this.locateCallBackV2(tagName, sequenceId, CTLocationUtil.getCachedCoordinate(), CTLocationUtil.getCachedGeoAddress(), mCtripCity, CTLocateCallbackType.LocateCallbackType_CtripCity);
                            // The city event is treated as the end of the session, so its entry is
                            // removed here, while coordinate and address events leave it in place.
                            H5BaseLocatePlugin.this.removeLocationClientBySequenceId(sequenceId);
                        }
                    }, isNeedCtripCity, false, null, customerAlertMessage, locationType);
                    // The handle is recorded only after startLocating returns, under the same
                    // sequenceId the listener uses for removal.
                    H5BaseLocatePlugin.this.addNewLocationClient(sequenceId, client);
                } catch (Exception e) {
                    // Any exception in argument parsing or starting the session is only printed;
                    // the page gets no callback for this request.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init(H5WebView webView) {
        if (!PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 28729, new Class[]{H5WebView.class}).isSupported) {
            // Without this registration the WebView has no listener to call startLocate on.
            webView.setLocateEventListener(this);
        }
    }

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28733, new Class[0]).isSupported) {
            return;
        }
        // The superclass clears first. Then every recorded session is cancelled and the map
        // emptied, so no stale handles remain.
        super.clear();
        for (Object lastClient : this.locationHistoryMap.values()) {
            CTLocationManager.getInstance(this.mContext).cancelLocating(lastClient);
        }
        this.locationHistoryMap.clear();
    }

    @JavascriptInterface
    public void locate(String command) {
        if (!PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 28735, new Class[]{String.class}).isSupported) {
            writeLog(command);
            H5URLCommand urlCommand = new H5URLCommand(command);
            this.urlCommand = urlCommand;
            // Defaults to false when the page omits it.
            boolean checkPermission = urlCommand.getArgumentsDict().optBoolean("checkPermission", false);
            // With no h5Activity, nothing starts and no callback is sent.
            if (this.h5Activity != null) {
                if (!checkPermission || PermissionChecker.checkSelfPermission(this.h5Activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    startLocate(urlCommand);
                } else {
                    startLocate(urlCommand);
                }
            }
        }
    }

    @JavascriptInterface
    public void stopLocate(String command) {
        if (!PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 28739, new Class[]{String.class}).isSupported) {
            writeLog(command);
            final H5URLCommand urlCommand = new H5URLCommand(command);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28752, new Class[0]).isSupported) {
                        return;
                    }
                    JSONObject args = urlCommand.getArgumentsDict();
                    // A missing id becomes "", which is never stored, so the lookup finds no
                    // client.
                    String sequenceId = args.optString("sequenceId", "");
                    // This read isn't synchronized, unlike add and remove. The entry is left in
                    // the map after cancelling; clear removes it later.
                    Object client = H5BaseLocatePlugin.this.locationHistoryMap.get(sequenceId);
                    if (client != null) {
                        CTLocationManager.getInstance(H5BaseLocatePlugin.this.mContext).cancelLocating(client);
                    }
                    // The page is answered with null data whether or not a session was found and
                    // cancelled.
                    H5BaseLocatePlugin.this.callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            });
        }
    }

    @JavascriptInterface
    public void setSimulatedLocation(String command) {
        if (!PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 28740, new Class[]{String.class}).isSupported) {
            writeLog(command);
            final H5URLCommand urlCommand = new H5URLCommand(command);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28753, new Class[0]).isSupported) {
                        return;
                    }
                    JSONObject args = urlCommand.getArgumentsDict();
                    args.optString("coordinateType", "");
                    // Missing fields default to 0.0, so the validity check below decides whether
                    // such input is used.
                    Double latitude = Double.valueOf(args.optDouble("latitude", 0.0));
                    Double longitude = Double.valueOf(args.optDouble("longitude", 0.0));
                    // The constructor takes longitude first, then latitude.
                    CTCoordinate2D coordinate = new CTCoordinate2D(longitude.doubleValue(), latitude.doubleValue());
                    // An invalid coordinate is silently ignored; the page still receives the same
                    // null-data callback below.
                    if (CTLocationUtil.isValidLocation(coordinate)) {
                        CTLocationUtil.setMockCoordinate(coordinate);
                    }
                    H5BaseLocatePlugin.this.callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            });
        }
    }

    @JavascriptInterface
    public void getCachedLocationData(String command) {
        if (!PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 28736, new Class[]{String.class}).isSupported) {
            writeLog(command);
            final H5URLCommand urlCommand = new H5URLCommand(command);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28750, new Class[0]).isSupported) {
                        return;
                    }
                    // Builds the payload through the static helper, which needs no plugin
                    // instance.
                    JSONObject data = H5BaseLocatePlugin.getCachedLocationData();
                    H5BaseLocatePlugin.this.callBackToH5(urlCommand.getCallbackTagName(), data);
                }
            });
        }
    }

    /**
     * Collects the location utility's cached city, coordinate and address under "cachedCtripCity",
     * "cachedGeo" and "cachedAddress". Each key is present only when that value is cached, so with
     * nothing cached the result is an empty object. It returns the proxy's result instead when
     * PatchProxy reports support.
     */
    public static JSONObject getCachedLocationData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28737, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        CTCtripCity mCtripCity = CTLocationUtil.getCachedCtripCity();
        CTCoordinate2D mCoordinate = CTLocationUtil.getCachedCoordinate();
        CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
        JSONObject result = new JSONObject();
        try {
            if (mCtripCity != null) {
                result.put("cachedCtripCity", mCtripCity.toJSONObjectForHybrid());
            }
            if (mCoordinate != null) {
                result.put("cachedGeo", mCoordinate.toJSONObjectForHybrid());
            }
            if (address != null) {
                result.put("cachedAddress", address.toJSONObjectForHybrid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void getCachedCtripCity(String command) {
        if (!PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 28738, new Class[]{String.class}).isSupported) {
            writeLog(command);
            final H5URLCommand urlCommand = new H5URLCommand(command);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28751, new Class[0]).isSupported) {
                        return;
                    }
                    CTCtripCity mCtripCity = CTLocationUtil.getCachedCtripCity();
                    // Stays null when no city is cached, so the page then receives null data.
                    JSONObject result = null;
                    if (mCtripCity != null) {
                        // This uses toJSONObject rather than the hybrid form used by the other
                        // callbacks, so the field layout may differ.
                        result = mCtripCity.toJSONObject();
                        try {
                            CTCoordinate2D cachedCoord = CTLocationUtil.getCachedCoordinate();
                            if (cachedCoord != null) {
                                // putOpt adds the cached latitude and longitude next to the city
                                // fields only when a cached coordinate exists.
                                result.putOpt("CachedLatitude", Double.valueOf(cachedCoord.latitude));
                                result.putOpt("CachedLongitude", Double.valueOf(cachedCoord.longitude));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    H5BaseLocatePlugin.this.callBackToH5(urlCommand.getCallbackTagName(), result);
                }
            });
        }
    }

    /**
     * Holds the failure messages for codes -201 to -205, used by onLocationFail. The private
     * constructor keeps it from being instantiated.
     */
    private class CTLocationFailType2Message {
        private static final String CTRIPCITY_TYPE = "(-205)获取Ctrip城市信息失败";
        private static final String GEOADDRESS_TYPE = "(-204)逆地址解析失败";
        private static final String NOTENABLED_TYPE = "(-201)定位未开启";
        private static final String COORDINATE_TYPE = "(-202)获取经纬度失败";
        private static final String TIMEOUT_TYPE = "(-203)定位超时";

        private CTLocationFailType2Message() {
        }
    }
}
