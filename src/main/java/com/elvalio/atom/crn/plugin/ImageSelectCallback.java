/*
 * Turns the image picker's outcome into a reply to the JS callback. onPickSuccess builds one JSON
 * object per picked image. It sends them with a success map under callbackId and then releases the
 * picker. onPickCancel sends the same reply shape with an empty array. If building the JSON fails,
 * the reply is a failed map carrying the exception's message instead.
 */
package com.elvalio.atom.crn.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;

/**
 * Replies to a JS selectAndUploadImages call: the picker has already uploaded the chosen images,
 * so each one's local path and uploaded URL go back to JS as {"images":[...]}. A cancel replies
 * with an empty list.
 */
public class ImageSelectCallback implements ctrip.business.pic.picupload.ImagePickerCallback {

    private final CRNImagePlugin plugin;
    private final Callback callback;
    private final String callbackId;
    private final String maskUrl;
    private final boolean canEdit;
    private final Activity activity;
    /**
     * Only used to call cleanUp after a successful pick has been replied to; null skips the
     * cleanup.
     */
    private final ImagePicker picker;

    public ImageSelectCallback(CRNImagePlugin plugin, Callback callback, String callbackId, String maskUrl,
                               boolean canEdit, Activity activity, ImagePicker picker) {
        this.plugin = plugin;
        this.callback = callback;
        this.callbackId = callbackId;
        this.maskUrl = maskUrl;
        this.canEdit = canEdit;
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> infos) {
        JSONObject result = new JSONObject();
        JSONArray images = new JSONArray();
        try {
            // A null list gives {"images":[]}, the same reply a cancel gives.
            if (infos != null) {
                for (ImagePicker.ImageInfo info : infos) {
                    JSONObject image = new JSONObject();
                    // These four keys are the fields JS reads for each image; values are copied
                    // from the ImageInfo as they are.
                    image.put("localPath", info.nativePath);
                    image.put("remoteUrl", info.servicePath);
                    image.put("uploadedFileName", info.uploadedFileName);
                    image.put("isFromCamera", info.isFromCamera);
                    images.put(image);
                }
            }
            result.put("images", images);
        } catch (JSONException e) {
            // The early return means no success reply is sent and the picker is not cleaned up for
            // this pick.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, e.getMessage()));
            return;
        }
        // The status map goes first and the payload second; the JSONObject is converted to a
        // bridge map before sending.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callbackId),
                ReactNativeJson.convertJsonToMap(result));
        // Cleanup runs only after the reply is sent, so every ImageInfo field has already been
        // copied into the JSON.
        if (picker != null) {
            picker.cleanUp();
        }
    }

    @Override
    public void onPickCancel() {
        JSONObject result = new JSONObject();
        try {
            // A cancel is still a success status, so JS tells it apart from a pick only by the
            // empty images list.
            result.put("images", new JSONArray());
        } catch (JSONException e) {
            // cannot happen for a fresh object
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callbackId),
                ReactNativeJson.convertJsonToMap(result));
    }
}
