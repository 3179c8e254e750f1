/*
 * Turns the image picker's outcome into a CRN plugin callback for JS. On success each picked image
 * becomes one JSON object in photoList, and the whole result is converted to a React Native map
 * sent along with the success map. A JSON error or a cancel instead replies with the failed map
 * and the call's id.
 */
package com.elvalio.atom.crn.plugin;

import com.facebook.react.bridge.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;

/**
 * Replies to a JS selectImages call with the chosen photos' local paths and thumbnails as
 * {"photoList":[...]}; a cancel replies with the failed map.
 */
public class ImagePickerCallback implements ctrip.business.pic.picupload.ImagePickerCallback {

    private final CRNImagePlugin plugin;
    private final Callback callback;
    /**
     * Included in both the success map and the failed map of the reply.
     */
    private final String callbackId;
    private final ImagePicker picker;

    public ImagePickerCallback(CRNImagePlugin plugin, Callback callback, String callbackId, ImagePicker picker) {
        this.plugin = plugin;
        this.callback = callback;
        this.callbackId = callbackId;
        this.picker = picker;
    }

    @Override
    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> infos) {
        JSONObject result = new JSONObject();
        JSONArray photos = new JSONArray();
        try {
            if (infos != null) {
                for (ImagePicker.ImageInfo info : infos) {
                    JSONObject photo = new JSONObject();
                    photo.put("photoPath", info.imagePath);
                    photo.put("thumbnailPath", info.thumbnailPath);
                    photo.put("originImagePath", info.originImagePath);
                    photo.put("isFromCamera", info.isFromCamera);
                    photos.put(photo);
                }
            }
            result.put("photoList", photos);
        } catch (JSONException e) {
            // Returns after the failure reply so JS gets exactly one callback.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, e.getMessage()));
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callbackId),
                ReactNativeJson.convertJsonToMap(result));
    }

    @Override
    public void onPickCancel() {
        // The cancel message carries the code -201 at its front.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "(-201)用户取消"));
    }
}
