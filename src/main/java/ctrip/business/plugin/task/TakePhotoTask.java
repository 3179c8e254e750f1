/*
 * Starts a camera capture from a JSON parameter string and returns the captured image paths to the
 * caller as a JSONObject. The string is parsed into AlbumFilterParams, and that becomes an
 * AlbumFilterConfig that picks the system camera unless crop ratios or a mask image are set.
 * CameraStartManager is then started on the UI thread. When the camera reports a
 * TakePhotoResultInfo, the build* helpers assemble an object with an "images" entry holding
 * originImage and filterImage and an "imagesInfo" array, and it is handed to the callback.
 */
package ctrip.business.plugin.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig.RATIO_STATE;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.crn.module.NativePhotoModule.CallbackImageInfo;
import ctrip.business.plugin.model.SelectAlbumParams.AlbumFilterParams;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single result channel; there is no separate error method, so paths that fail before the
     * camera starts simply never call it.
     */
    public interface OnTakePhotoTaskCallback {
        void onResultCallback(JSONObject object);
    }

    /**
     * A parse failure is printed and leaves transParams null. The private overload then returns
     * without calling back, so a bad string produces no result at all.
     */
    public static void takePhoto(final Activity activity, String params,
                                 final OnTakePhotoTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect, true, 41597,
                new Class[]{Activity.class, String.class, OnTakePhotoTaskCallback.class}).isSupported) {
            return;
        }
        AlbumFilterParams transParams = null;
        try {
            transParams = JSON.parseObject(params, AlbumFilterParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        takePhoto(activity, transParams, callback);
    }

    private static void takePhoto(final Activity activity, AlbumFilterParams params,
                                  final OnTakePhotoTaskCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, params, callback}, null, changeQuickRedirect, true, 41598,
                new Class[]{Activity.class, AlbumFilterParams.class, OnTakePhotoTaskCallback.class}).isSupported) {
            return;
        }
        // A null activity or params ends the call silently; the callback is never invoked in this
        // case.
        if (activity == null || params == null) {
            return ;
        }
        final AlbumFilterConfig filterConfig = new AlbumFilterConfig();
        filterConfig.setBizType(params.biztype);
        // Converts the requested ratio names into RATIO_STATE values; a null or empty list leaves
        // the config's ratio state unset.
        ArrayList<RATIO_STATE> ratios = NativePhotoModule.transToRatioList(params.ratios);
        // The system camera is used only when neither ratios nor a mask image are configured
        boolean isSystemCamera = true;
        // Example: ratios that convert to one RATIO_STATE select the custom camera; no ratios and
        // an empty mask URL leave isSystemCamera true.
        if (ratios != null && ratios.size() > 0) {
            filterConfig.setRatioState(ratios);
            isSystemCamera = false;
        }

        if (!TextUtils.isEmpty(params.cameraMaskImageUrl)) {
            filterConfig.setCameraMaskImageUrl(params.cameraMaskImageUrl);
            isSystemCamera = false;
        }
        // Set after both checks so that either a ratio or a mask can turn the system camera off.
        filterConfig.setSystemCamera(isSystemCamera);
        filterConfig.setImageTakePreConfig(params.imageTakePreConfigs);

        // The camera start is posted to the UI thread so takePhoto may be called from any thread;
        // filterConfig and callback are final so the Runnable can capture them.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41604,
                        new Class[0]).isSupported) {
                    return;
                }
                CameraStartManager.start(activity, filterConfig, new CameraFilterCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(TakePhotoResultInfo resultInfo) {
                        if (PatchProxy.proxy(new Object[]{resultInfo}, this, changeQuickRedirect, false, 41605,
                                new Class[]{TakePhotoResultInfo.class}).isSupported) {
                            return;
                        }
                        // The base CameraFilterCallback handling runs before the caller is
                        // notified.
                        super.onResult(resultInfo);
                        if (callback != null) {
                            callback.onResultCallback(buildCallbackJSONObject(resultInfo));
                        }

                    }
                });
            }
        });

    }

    /**
     * Builds the single imagesInfo entry; resultInfo must be non-null here. originalImagePath
     * falls back to the camera path when no original path is set, so both fields carry a path
     * whenever a camera path exists.
     */
    private static CallbackImageInfo buildCallbackImageInfoItem(TakePhotoResultInfo resultInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultInfo}, null, changeQuickRedirect, true,
                41602, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (CallbackImageInfo) proxyResult.result;
        }
        CallbackImageInfo ret = new CallbackImageInfo();
        ret.imagePath = resultInfo.getCameraImagePath();
        ret.originalImagePath = TextUtils.isEmpty(resultInfo.getOriginalImagePath()) ? resultInfo.getCameraImagePath() : resultInfo.getOriginalImagePath();
        return ret;
    }

    /**
     * Each put block catches its own JSONException, so a failure while writing "images" still lets
     * "imagesInfo" be written, and the reverse. imagesInfo is built by serialising a one-item list
     * with JsonUtils and parsing it back into a JSONArray.
     */
    private static JSONObject buildCallbackJSONObject(TakePhotoResultInfo resultInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultInfo}, null, changeQuickRedirect, true,
                41599, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject imageJSON = new JSONObject();
        try {
            imageJSON.put("originImage", buildOriginImageJSONObject(resultInfo));
            imageJSON.put("filterImage", buildFilterImageJSONObject(resultInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject imagesJson = new JSONObject();
        try {
            imagesJson.put("images", imageJSON);
            imagesJson.put("imagesInfo", new JSONArray(JsonUtils.toJson(Collections.singletonList(buildCallbackImageInfoItem(resultInfo)))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagesJson;
    }

    /**
     * Holds only the camera image path under "imagePath"; a null resultInfo yields an empty
     * object.
     */
    private static JSONObject buildFilterImageJSONObject(TakePhotoResultInfo resultInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultInfo}, null, changeQuickRedirect, true,
                41601, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject obj = new JSONObject();
        if (resultInfo != null) {
            try {
                obj.put("imagePath", resultInfo.getCameraImagePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Like the filter image object, this carries the camera image path, not the original path, so
     * originImage and filterImage hold the same value.
     */
    private static JSONObject buildOriginImageJSONObject(TakePhotoResultInfo resultInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resultInfo}, null, changeQuickRedirect, true,
                41600, new Class[]{TakePhotoResultInfo.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject obj = new JSONObject();
        if (resultInfo != null) {
            try {
                obj.put("imagePath", resultInfo.getCameraImagePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
