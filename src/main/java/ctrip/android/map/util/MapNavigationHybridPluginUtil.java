/*
 * Bridges requests from the hybrid layer into the native map chooser. A JSON string is parsed with
 * fastjson into a params object, converted into a navigation or POI-marker model, and handed to
 * MapNavigationUtilV2 to show its dialog. The map the user picks goes back through
 * OnMapNavigationCallback as a JSONObject with a selectMap field. If parsing throws or yields
 * null, no dialog appears and the callback is never called. The failure is logged through
 * MapNavigationUtilV2 under a tag that names the entry method.
 */
package ctrip.android.map.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapNavigationHybridParams;
import ctrip.android.map.model.MapNavigationModel;
import ctrip.android.map.model.MapPoiMarkerHybridParams;
import ctrip.android.map.model.MapPoiMarkerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MapNavigationHybridPluginUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the JSONObject built by the selection listeners below, once for each selection they
     * report; it is never called when parsing fails.
     */
    public interface OnMapNavigationCallback {
        void onCallback(JSONObject jsonObject);
    }

    /**
     * Builds the origin and destination points, each read in its own coordinate system through
     * CtripMapLatLng.getMapTypeFromString. It then copies the titles, Google place data, navigate
     * mode and user-location flag onto the model.
     */
    private static MapNavigationModel convertToMapNavigationModel(MapNavigationHybridParams hybridParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hybridParams}, null, changeQuickRedirect, true, 11925,
                new Class[]{MapNavigationHybridParams.class}, MapNavigationModel.class);
        if (result.isSupported) {
            return (MapNavigationModel) result.result;
        }
        AppMethodBeat.i(24231);
        // Reads fields of hybridParams here, so the method needs a non-null argument;
        // showMapNavigationForHybrid calls it only after its own null check.
        String coordinateType = hybridParams.coordinateType;
        String coordinateType2 = hybridParams.coordinateType2;
        // A null or empty destination type falls back to the origin's type, so a request that
        // gives only coordinateType uses it for both ends.
        if (TextUtils.isEmpty(coordinateType2)) {
            coordinateType2 = coordinateType;
        }
        MapNavigationModel mapNavigationModel = null;
        if (hybridParams != null) {
            CtripMapLatLng ctripMapLatLng = new CtripMapLatLng(CtripMapLatLng.getMapTypeFromString(coordinateType), hybridParams.fromLatitude, hybridParams.fromLongitude);
            CtripMapLatLng ctripMapLatLng2 = new CtripMapLatLng(CtripMapLatLng.getMapTypeFromString(coordinateType2), hybridParams.toLatitude, hybridParams.toLongitude);
            mapNavigationModel = new MapNavigationModel(ctripMapLatLng, hybridParams.fromAddressTitle, ctripMapLatLng2, hybridParams.toAddressTitle, hybridParams.navigateMode, hybridParams.navigateFromUserLocation);
            mapNavigationModel.setNavigateFromUserLocation(hybridParams.navigateFromUserLocation);
            mapNavigationModel.setFromGoogleAddressTitle(hybridParams.fromGoogleAddressTitle);
            mapNavigationModel.setToGoogleAddressTitle(hybridParams.toGoogleAddressTitle);
            mapNavigationModel.setFromGooglePlaceId(hybridParams.fromGooglePlaceId);
            mapNavigationModel.setToGooglePlaceId(hybridParams.toGooglePlaceId);
        }
        AppMethodBeat.o(24231);
        return mapNavigationModel;
    }

    /**
     * Builds a single-point marker model from the params; null params return null.
     */
    private static MapPoiMarkerModel convertToMapPoiMarkerModel(MapPoiMarkerHybridParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 11927,
                new Class[]{MapPoiMarkerHybridParams.class}, MapPoiMarkerModel.class);
        if (result.isSupported) {
            return (MapPoiMarkerModel) result.result;
        }
        AppMethodBeat.i(24265);
        MapPoiMarkerModel mapPoiMarkerModel = null;
        if (params != null) {
            mapPoiMarkerModel = new MapPoiMarkerModel();
            mapPoiMarkerModel.setCtripMapLatLng(new CtripMapLatLng(CtripMapLatLng.getMapTypeFromString(params.coordinateType), params.latitude, params.longitude));
            mapPoiMarkerModel.setAddressTitle(params.addressTitle);
            mapPoiMarkerModel.setContent(params.content);
            mapPoiMarkerModel.setGoogleAddressTitle(params.googleAddressTitle);
            mapPoiMarkerModel.setGooglePlaceId(params.googlePlaceId);
        }
        AppMethodBeat.o(24265);
        return mapPoiMarkerModel;
    }

    public static void showMapNavigationForHybrid(Activity activity, String jsonStr, final OnMapNavigationCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, jsonStr, callback}, null, changeQuickRedirect, true, 11924,
                new Class[]{Activity.class, String.class, OnMapNavigationCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(24203);
        MapNavigationHybridParams mapNavigationHybridParams = null;
        String errorMessage = null;
        try {
            // A parse exception is caught and its text kept for the error log. If parsing returns
            // null without throwing, the logged message is null.
            mapNavigationHybridParams = JSON.parseObject(jsonStr, MapNavigationHybridParams.class);
        } catch (Exception e) {
            errorMessage = e.toString();
        }
        if (mapNavigationHybridParams != null) {
            // The model is built right away; the listener below runs later, when the dialog
            // reports the chosen map.
            MapNavigationUtilV2.getInstance(activity).popMapNavigationDialog(convertToMapNavigationModel(mapNavigationHybridParams), new MapNavigationUtilV2.OnMapSelectedCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void selectedMapCallback(String mapName) {
                    if (PatchProxy.proxy(new Object[]{mapName}, this, changeQuickRedirect, false, 11928,
                            new Class[]{String.class}, void.class).isSupported) {
                        return;
                    }
                    AppMethodBeat.i(24167);
                    // A null callback drops the selection. put with a null mapName removes the key
                    // instead of storing it, so the page may receive an empty object. A
                    // JSONException is ignored and the object is still delivered.
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("selectMap", mapName);
                        } catch (JSONException unused) {
                        }
                        callback.onCallback(jsonObject);
                    }
                    AppMethodBeat.o(24167);
                }
            });
        } else {
            // Reached only when parsing threw or returned null.
            MapNavigationUtilV2.logNavigateLocationError("MapNavigationHybridPluginUtil_showMapNavigationForHybrid", errorMessage);
        }
        AppMethodBeat.o(24203);
    }

    public static void showMapPoiForHybrid(Activity activity, String jsonStr, final OnMapNavigationCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, jsonStr, callback}, null, changeQuickRedirect, true, 11926,
                new Class[]{Activity.class, String.class, OnMapNavigationCallback.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(24250);
        MapPoiMarkerHybridParams mapPoiMarkerHybridParams = null;
        String errorMessage = null;
        try {
            mapPoiMarkerHybridParams = JSON.parseObject(jsonStr, MapPoiMarkerHybridParams.class);
        } catch (Exception e) {
            errorMessage = e.toString();
        }
        if (mapPoiMarkerHybridParams != null) {
            // Unlike the navigation path, the activity is passed to the dialog method as well as
            // to getInstance.
            MapNavigationUtilV2.getInstance(activity).popMapPoiMarkerDialog(activity, convertToMapPoiMarkerModel(mapPoiMarkerHybridParams), new MapNavigationUtilV2.OnMapSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onMapSelected(MapNavigationUtilV2.MapSelectedModel mapSelectedModel) {
                    if (PatchProxy.proxy(new Object[]{mapSelectedModel}, this, changeQuickRedirect, false, 11929,
                            new Class[]{MapNavigationUtilV2.MapSelectedModel.class}, void.class).isSupported) {
                        return;
                    }
                    AppMethodBeat.i(24182);
                    // A null selection model is ignored just like a null callback, so the page
                    // hears nothing in either case.
                    if (callback != null && mapSelectedModel != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("selectMap", mapSelectedModel.mapName);
                        } catch (JSONException unused) {
                        }
                        callback.onCallback(jsonObject);
                    }
                    AppMethodBeat.o(24182);
                }
            });
        } else {
            MapNavigationUtilV2.logNavigateLocationError("MapNavigationHybridPluginUtil_showMapPoiForHybrid", errorMessage);
        }
        AppMethodBeat.o(24250);
    }
}
